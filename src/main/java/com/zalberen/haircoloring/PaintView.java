/*
 * Lets the user brush a soft-edged mask over a photo so that a recolored copy shows through the
 * brushed areas, with pinch zoom and a magnifier. Strokes from onTouchPaint are kept as paths with
 * a Hair or Eraser mode and burned into canvasBitmap. onDraw paints mainbitmap, then paintbitmap
 * with the strokes punched out, then a stroke preview and the magnifier. Recolor requests run in a
 * background task that replaces mainbitmap and restores strokes hidden by changeTopBitmap. Working
 * bitmaps all take the size of HairColorBaseActivity.bitmap, and static fields of
 * FragmentHairColorChanger steer and receive the drawing, while touch mapping needs view bounds
 * that onDraw stores first.
 */
package com.zalberen.haircoloring;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.example.colorrgb_ndk.RGBColorChangeR;
import com.zalberen.fragmentshair.FragmentHairColorChanger;
import com.zalberen.fragmentshair.HairColorBaseActivity;
import com.zalberen.haircoloring.util.ZoomView;

import java.util.ArrayList;

/**
 * Layers run bottom to top: mainbitmap, resultBitmap (paintbitmap minus canvasBitmap), the preview
 * bitmap, then the magnifier, so painting reveals mainbitmap.
 */
public class PaintView extends ImageView {
    /**
     * Holds the view corners (0,0) and (width,height) after onDraw maps them through the image
     * matrix; onTouchPaint divides by their span, and they stay all zero until the first
     * non-feather frame.
     */
    private float[] m_transformedPoints = new float[4];
    /**
     * Zoom carried between pinch gestures: each ACTION_POINTER_UP multiplies in pinchScale and
     * raises anything under 1 back to 1.
     */
    float baseZoom = 1.0f;
    /**
     * Ratio of finger spacing now to spacing at gesture start, reset to 1 when a second finger
     * lands.
     */
    float pinchScale = 1.0f;
    /**
     * Last brush point in bitmap coordinates, used as the quadTo control point and the ring
     * center; a zero coordinate means no active point, so onDraw hides the ring and ACTION_MOVE
     * adds no segment.
     */
    float lastTouchX = 200f;
    float lastTouchY = 200f;
    /**
     * Blur radius for drawPaint's mask filter; drawpaint and reDraw apply it and drop the filter
     * when it is 0 or less.
     */
    public int progress = 10;
    /**
     * Path of the current stroke; it is stored in drawnPaths on lift and then replaced, never
     * reused.
     */
    private Path drawPath;
    /**
     * Preview copy of the current stroke, drawn translucent in onDraw and burned into the stroke
     * bitmaps on lift when strokes are not hidden.
     */
    private Path visiblepath;
    private Paint drawPaint;
    private Paint visiblepaint;
    /**
     * Both ring paints start fully transparent and get alpha 255 on ACTION_DOWN, so no ring
     * appears before the user touches.
     */
    private Paint erase_circle_paint;
    private Paint erase_circle_paint1;

    private Paint circlePaint, rectPaint;
    private Paint colorpaint;
    private int strokeWidth = 22;
    /**
     * The ring radius in onDraw is half this value with integer division, so 22 gives 11 and the
     * outer ring 15.
     */
    private int visibleStrokeWidth = 22;
    private Canvas drawCanvas, resultCanvas;
    Canvas compositeCanvas;
    private Canvas featherCanvas;
    /**
     * canvasBitmap is the stroke mask (only its alpha matters), resultBitmap is paintbitmap with
     * that mask punched out, and featherBitmap is rebuilt in the feather branch of onDraw.
     */
    public Bitmap canvasBitmap, resultBitmap, cropedBitmap, featherBitmap;
    Bitmap compositeBitmap;
    /**
     * Bottom layer that shows through painted areas; the recolor tasks replace it.
     */
    public Bitmap mainbitmap;
    public Bitmap mainbitmapcpy;
    /**
     * Top layer covering mainbitmap wherever nothing is painted.
     */
    public Bitmap paintbitmap;
    /**
     * maskBitmap is paintbitmap minus strokeMaskBitmap; strokeMaskBitmap gets only strokes
     * committed on lift, not the live path drawn while strokes are hidden. Both feed
     * compositeBitmap, the magnifier's source.
     */
    Bitmap maskBitmap;
    Bitmap strokeMaskBitmap;
    private float mX = 200, mY = 200;
    private Paint canvasPaint;
    private Paint touch_circle_paint;
    private Paint touch_circle_paint1;
    Context context;
    private float density;
    /**
     * Set once to diff times density on the first normal frame; with density 2 this is 180, which
     * puts the first ring at height 360.
     */
    private float pixels;
    float startSpacing = 1f;
    PointF startMidPoint = new PointF();
    Matrix savedMatrix = new Matrix();
    Matrix startMatrix = new Matrix();
    PointF pointerMidPoint = new PointF();
    /**
     * multiTouch is set by a second finger and cleared only on ACTION_UP, so after a pinch the
     * remaining finger cannot paint until every finger lifts.
     */
    boolean multiTouch = false;
    boolean zooming = false;
    /**
     * While true, onDraw burns drawPath into canvasBitmap every frame and ACTION_UP skips its own
     * draw; changeTopBitmap sets it and the recolor tasks clear it.
     */
    private boolean hidepaintstoke;
    private boolean magnifyShow;
    private float diff = 90;
    /**
     * When false, touches neither start nor finish strokes and onDraw draws no preview; pinch zoom
     * still works.
     */
    public boolean painting = true;
    Paint magnifyPaint;
    BitmapShader magnifyShader;
    private Matrix shaderMatrix = new Matrix();
    private Canvas magnify_canvas2;
    private Bitmap magnify_bmp2;
    private Matrix magnify_matrix = new Matrix();
    private float widthScreen, heightScreen;
    private int rectWidht = 100, rectHeight = 100;
    /**
     * Snapshot of the strokes taken by changeTopBitmap while canvasBitmap is cleared; the recolor
     * tasks draw it back and set it to null.
     */
    private Bitmap bitmap_stroked;
    Canvas maskCanvas;
    Canvas strokeMaskCanvas;
    /**
     * Parallel lists: path i was drawn in mode i, "Hair" or "Eraser"; any other string is skipped
     * on replay.
     */
    ArrayList<Path> drawnPaths;
    ArrayList<String> drawnPathModes;
    private boolean brushing;
    private SharedPreferences sharedPreferences;
    /**
     * Read from shared preferences; while true, the next recolor runs without a progress dialog
     * and clears this field.
     */
    boolean firstTime;


    /**
     * Needs HairColorBaseActivity.bitmap loaded before inflation: every working bitmap takes its
     * size, and mainbitmap and paintbitmap start as mutable copies of it, so the layers line up
     * pixel for pixel. setupDrawing runs first to create the paints and path lists.
     */
    public PaintView(Context context, AttributeSet attr) {
        super(context, attr);
        hidepaintstoke = false;
        this.context = context;
        setupDrawing();
        int canvasW = HairColorBaseActivity.bitmap.getWidth();
        int canvasH = HairColorBaseActivity.bitmap.getHeight();
        mainbitmap = HairColorBaseActivity.bitmap.copy(Config.ARGB_8888, true);
        paintbitmap = HairColorBaseActivity.bitmap.copy(Config.ARGB_8888, true);
        canvasBitmap = Bitmap.createBitmap(canvasW, canvasH, Config.ARGB_8888);
        resultBitmap = Bitmap.createBitmap(canvasW, canvasH, Config.ARGB_8888);
        cropedBitmap = Bitmap.createBitmap(canvasW, canvasH, Config.ARGB_8888);
        featherBitmap = Bitmap.createBitmap(canvasW, canvasH, Config.ARGB_8888);
        compositeBitmap = Bitmap.createBitmap(canvasW, canvasH, Config.ARGB_8888);
        magnify_bmp2 = Bitmap.createBitmap(canvasW, canvasH, Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        resultCanvas = new Canvas(resultBitmap);
        featherCanvas = new Canvas(featherBitmap);
        compositeCanvas = new Canvas(compositeBitmap);
        magnify_canvas2 = new Canvas(magnify_bmp2);
        magnifyPaint = new Paint();
        // This shader over the source is replaced on each magnified frame by one over
        // compositeBitmap.
        magnifyShader = new BitmapShader(HairColorBaseActivity.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        magnifyPaint.setShader(magnifyShader);
        maskBitmap = Bitmap.createBitmap(mainbitmap.getWidth(), mainbitmap.getHeight(), Config.ARGB_8888);
        strokeMaskBitmap = Bitmap.createBitmap(mainbitmap.getWidth(), mainbitmap.getHeight(), Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        strokeMaskCanvas = new Canvas(strokeMaskBitmap);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        firstTime = sharedPreferences.getBoolean("FirsTime_Hair", true);
        // CENTER until the first touch, when onTouchPaint switches to MATRIX so that
        // setImageMatrix takes effect.
        setScaleType(ScaleType.CENTER);
    }

    /**
     * Midpoint of pointers 0 and 1; it is only called while a second finger is down.
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * drawPaint keeps the default opaque black color, so only its alpha, shaped by the round caps
     * and the blur, marks the mask.
     */
    private void setupDrawing() {
        drawPath = new Path();
        visiblepath = new Path();
        drawPaint = new Paint();
        visiblepaint = new Paint();
        touch_circle_paint = new Paint();
        drawnPaths = new ArrayList<>();
        drawnPathModes = new ArrayList<>();
        touch_circle_paint.setColor(Color.RED);
        touch_circle_paint.setAntiAlias(true);
        touch_circle_paint.setStrokeCap(Paint.Cap.ROUND);
        touch_circle_paint.setStrokeJoin(Paint.Join.ROUND);
        touch_circle_paint.setStyle(Paint.Style.FILL_AND_STROKE);
        touch_circle_paint.setStrokeWidth(4);

        erase_circle_paint = new Paint();
        erase_circle_paint.setAntiAlias(true);
        erase_circle_paint.setStrokeCap(Paint.Cap.ROUND);
        erase_circle_paint.setStrokeJoin(Paint.Join.ROUND);
        erase_circle_paint.setColor(Color.YELLOW);
        erase_circle_paint.setStyle(Paint.Style.STROKE);
        erase_circle_paint.setStrokeWidth(4);
        erase_circle_paint.setAlpha(0);

        touch_circle_paint1 = new Paint();
        touch_circle_paint1.setAntiAlias(true);
        touch_circle_paint1.setStrokeCap(Paint.Cap.ROUND);
        touch_circle_paint1.setStrokeJoin(Paint.Join.ROUND);
        touch_circle_paint1.setColor(Color.BLACK);
        touch_circle_paint1.setStyle(Paint.Style.STROKE);
        touch_circle_paint1.setAlpha(0);

        erase_circle_paint1 = new Paint();
        erase_circle_paint1.setAntiAlias(true);
        erase_circle_paint1.setStrokeCap(Paint.Cap.ROUND);
        erase_circle_paint1.setStrokeJoin(Paint.Join.ROUND);
        erase_circle_paint1.setColor(Color.BLACK);
        erase_circle_paint1.setStyle(Paint.Style.STROKE);
        erase_circle_paint1.setStrokeWidth(4);
        erase_circle_paint1.setAlpha(0);

        drawPaint.setStrokeWidth(strokeWidth);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        // The blur radius starts at progress, 10, which softens the stroke edges.
        drawPaint.setMaskFilter(new BlurMaskFilter(progress, Blur.NORMAL));

        visiblepaint.setStrokeWidth(strokeWidth);
        visiblepaint.setStyle(Paint.Style.STROKE);
        visiblepaint.setStrokeJoin(Paint.Join.ROUND);
        visiblepaint.setStrokeCap(Paint.Cap.ROUND);
        visiblepaint.setColor(Color.WHITE);
        // The preview stroke is white at alpha 100 of 255, so the photo stays visible under it.
        visiblepaint.setAlpha(100);

        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(5);

        rectPaint = new Paint(circlePaint);
        rectPaint.setStrokeWidth(5);
        rectPaint.setStyle(Paint.Style.STROKE);

        canvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT keeps the destination only where the source is transparent, so drawing the
        // stroke mask with it cuts painted pixels out of the layer below.
        canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        colorpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only this paint's alpha affects the bitmap drawn in getsavingBitmap; the color does not
        // tint an ARGB bitmap.
        colorpaint.setColor(Color.RED);

    }

    /**
     * Distance between pointers 0 and 1; fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Swaps the top layer and hides the strokes: they move into bitmap_stroked and canvasBitmap is
     * cleared, so the new layer shows whole until a recolor task draws them back.
     */
    public void changeTopBitmap(Bitmap second) {
        paintbitmap = second;
        hidepaintstoke = true;
        bitmap_stroked = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    /**
     * CLEAR mode ignores the green color and empties canvasBitmap; drawnPaths is kept, so reDraw
     * brings the strokes back.
     */
    public void clearPaint() {
        drawCanvas.drawColor(Color.GREEN, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Rebuilds the brush blur after progress changes; it affects strokes drawn afterwards, not
     * pixels already in canvasBitmap.
     */
    public void drawpaint() {
        Log.e("ProgresssetMaskFilter", progress + "");
        drawPaint.setMaskFilter(progress > 0 ? new BlurMaskFilter(progress, Blur.NORMAL) : null);
        invalidate();
    }

    /**
     * Returns paintbitmap with the strokes cut out, transparent where painted, and uses the hidden
     * snapshot when changeTopBitmap has stashed one.
     */
    public Bitmap get_inverted_croped_image() {
        Bitmap invertedImage = Bitmap.createBitmap(
                canvasBitmap.getWidth(),
                canvasBitmap.getHeight(),
                canvasBitmap.getConfig());
        Canvas canvas = new Canvas(invertedImage);
        canvas.drawBitmap(paintbitmap, 0, 0, null);
        canvas.drawBitmap(bitmap_stroked == null ? canvasBitmap : bitmap_stroked, 0, 0, canvasPaint);
        return invertedImage;
    }

    public Bitmap getsavingBitmap() {
        // resultBitmap is paintbitmap minus the strokes, so at full alpha the copy shows the
        // edited mainbitmap only inside the brushed areas.
        Bitmap savingBitmap = mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas savingCanvas = new Canvas(savingBitmap);
        // The overlay's opacity comes from colorpaint, which setColorAlpha sets in the range 0 to
        // 255.
        savingCanvas.drawBitmap(resultBitmap, 0.0f, 0.0f, colorpaint);
        return savingBitmap;
    }

    /**
     * Chooses one of two pipelines by the static feathertemp flag, then, if AandB is set, covers
     * everything with the unedited source bitmap. Both branches allocate bitmaps while drawing.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The feather branch starts from fresh transparent bitmaps each frame, so nothing from
        // earlier frames carries over.
        if (FragmentHairColorChanger.feathertemp) {
            resultBitmap = Bitmap.createBitmap(HairColorBaseActivity.bitmap.getWidth(), HairColorBaseActivity.bitmap.getHeight(), Config.ARGB_8888);
            featherBitmap = Bitmap.createBitmap(HairColorBaseActivity.bitmap.getWidth(), HairColorBaseActivity.bitmap.getHeight(), Config.ARGB_8888);

            resultCanvas = new Canvas(resultBitmap);
            featherCanvas = new Canvas(featherBitmap);
            canvas.drawBitmap(mainbitmap, getImageMatrix(), null);

            // Each case sets the mode for its featherCanvas draw and then restores DST_OUT, so the
            // resultCanvas draw that follows cuts the mask out; drawPaint is left in DST_OUT after
            // this branch.
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            for (int i = 0; i < drawnPaths.size(); i++) {
                switch (drawnPathModes.get(i)) {
                    // Eraser paths clear the mask and Hair paths add to it; any other mode skips
                    // both the path draw and the result draws.
                    case "Eraser":
                        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        featherCanvas.drawPath(drawnPaths.get(i), drawPaint);
                        Log.e("abcd", "EraserEraserEraserEraser");
                        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        break;
                    case "Hair":
                        drawPaint.setXfermode(null);
                        featherCanvas.drawPath(drawnPaths.get(i), drawPaint);
                        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        break;
                    default:
                        continue;
                }
                // Each pass draws finalFullBitmap and then cuts out the mask accumulated so far.
                resultCanvas.drawBitmap(FragmentHairColorChanger.finalFullBitmap, 0, 0, null);
                resultCanvas.drawBitmap(featherBitmap, 0, 0, drawPaint);

            }
            // A copy of the mask is stored in a static field of FragmentHairColorChanger on every
            // feather frame.
            FragmentHairColorChanger.finalFeatherPathDrawBmp = featherBitmap.copy(Bitmap.Config.ARGB_8888, true);
            canvas.drawBitmap(resultBitmap, getImageMatrix(), null);
        } else {


            // density is 0 only before the first normal frame, so this one-time setup also places
            // the ring at half the view width and twice pixels down.
            if (density == 0) {
                density = getResources().getDisplayMetrics().density;
                pixels = diff * density;
                lastTouchX = getWidth() / 2;
                lastTouchY = pixels * 2.0f;
            }
            // Maps the view corners through the image matrix; onTouchPaint uses them to undo the
            // matrix on touch points.
            m_transformedPoints[0] = 0;
            m_transformedPoints[1] = 0;
            m_transformedPoints[2] = getWidth();
            m_transformedPoints[3] = getHeight();

            getImageMatrix().mapPoints(
                    m_transformedPoints);
            // Layer order: mainbitmap, then paintbitmap with canvasBitmap cut out, so mainbitmap
            // shows only where strokes are.
            canvas.drawBitmap(mainbitmap, getImageMatrix(), null);
            // compositeBitmap rebuilds the same picture off-screen, with strokeMaskBitmap as the
            // cut, for the magnifier.
            compositeCanvas.drawBitmap(mainbitmap, 0.0f, 0.0f, null);
            resultCanvas.drawBitmap(paintbitmap, 0, 0, null);
            maskCanvas.drawBitmap(paintbitmap, 0.0f, 0.0f, null);
            // While strokes are hidden, the live path goes straight into canvasBitmap each frame,
            // since ACTION_UP will not draw it.
            if (hidepaintstoke) {
                drawCanvas.drawPath(drawPath, drawPaint);
                Log.e("DRAWCANVAS", "DRAWCANVS");
            }
            resultCanvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
            maskCanvas.drawBitmap(strokeMaskBitmap, 0, 0, canvasPaint);
            canvas.drawBitmap(resultBitmap, getImageMatrix(), null);
            compositeCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, null);
            if (painting) {
                // The preview bitmap is allocated per frame and drawn through the image matrix,
                // because the path and ring are in bitmap coordinates.
                Bitmap previewBitmap = Bitmap.createBitmap(mainbitmap.getWidth(), mainbitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas previewCanvas = new Canvas(previewBitmap);
                previewCanvas.drawPath(visiblepath, visiblepaint);
                compositeCanvas.drawPath(visiblepath, visiblepaint);
                // The ring hides during multi-touch or at a zero point; zeroing the point here
                // keeps it hidden until the next ACTION_DOWN sets one.
                if (lastTouchX != 0 && lastTouchY != 0 && !multiTouch) {
                    previewCanvas.drawCircle(lastTouchX, lastTouchY, visibleStrokeWidth / 2, erase_circle_paint);
                    previewCanvas.drawCircle(lastTouchX, lastTouchY, visibleStrokeWidth / 2 + 4, erase_circle_paint1);
                } else {
                    lastTouchX = 0;
                    lastTouchY = 0;
                }
                canvas.drawBitmap(previewBitmap, getImageMatrix(), null);
            }


            // compositeBitmap scaled 1.5 about the touch point fills a 240 by 240 square centered
            // on it, which is then shifted to the view's top-left. With the point at (300,400) the
            // square spans 180..420 by 280..520, and the offset (-180,-280) moves it to 0..240.
            if (magnifyShow == true) {
                shaderMatrix.reset();
                shaderMatrix.postScale(1.5f, 1.5f, lastTouchX, lastTouchY);
                magnifyPaint.setShader(new BitmapShader(compositeBitmap, TileMode.CLAMP, TileMode.CLAMP));
                magnifyPaint.getShader().setLocalMatrix(shaderMatrix);
                magnify_bmp2.eraseColor(Color.TRANSPARENT);

                magnify_canvas2.drawRect(lastTouchX - 120, lastTouchY - 120, lastTouchX + 120, lastTouchY + 120, magnifyPaint);
                Path framePath = new Path();

                // The white dot marks the touch point at the center of the magnified square.
                magnify_canvas2.drawCircle(lastTouchX, lastTouchY, 5f, circlePaint);
                canvas.drawBitmap(magnify_bmp2, -lastTouchX + 120f, -lastTouchY + 120f, null);
                framePath.addRect(0, 0, 240, 240, Direction.CW);
                canvas.drawPath(framePath, rectPaint);
            }
        }
        // While AandB is set, the unedited source covers every layer drawn before it.
        if (FragmentHairColorChanger.AandB) {
            canvas.drawBitmap(HairColorBaseActivity.bitmap, getImageMatrix(), null);
        }
    }


    /**
     * Handles one gesture event and returns true in every case. One finger paints in bitmap
     * coordinates; a second finger switches to pinch zoom and pan of the image matrix, and the
     * gesture paints no more until every finger lifts.
     */
    public boolean onTouchPaint(MotionEvent event) {
        // MATRIX mode makes setImageMatrix take effect; savedMatrix starts from the current matrix
        // on each event.
        setScaleType(ScaleType.MATRIX);
        savedMatrix.set(getImageMatrix());
        // Map the touch position from view space into bitmap space using the bounds mapped in onDraw
        float touchX = (event.getX() - m_transformedPoints[0])
                / ((m_transformedPoints[2] - m_transformedPoints[0])) * (getWidth());
        // Inverts the matrix's scale and offset: with view width 600 and bounds mapped to
        // -300..900, x 400 becomes (400+300)/1200*600 = 350, and 350*2-300 = 400 checks back.
        float touchY = ((event.getY()) - m_transformedPoints[1])
                / ((m_transformedPoints[3] - m_transformedPoints[1])) * (getHeight());
        int action = event.getAction();
        int evCode = action & MotionEvent.ACTION_MASK;
        switch (evCode) {
            // A second finger cancels the brush and magnifier and records the starting spacing,
            // midpoint and matrix that every ACTION_MOVE rebuilds from; the stroke begun on
            // ACTION_DOWN is then dropped on lift.
            case MotionEvent.ACTION_POINTER_DOWN:

                magnifyShow = false;
                zooming = true;
                multiTouch = true;
                brushing = false;
                pinchScale = 1.0f;
                startSpacing = spacing(event);
                midPoint(startMidPoint, event);
                midPoint(pointerMidPoint, event);
                startMatrix.set(savedMatrix);
                Log.d("ACTION_POINTER_DOWN", "ACTION_POINTER_DOWN");
                return true;
            case MotionEvent.ACTION_DOWN:
                if (painting) {
                    // Makes the brush rings visible and starts both paths at the mapped point.
                    erase_circle_paint.setAlpha(255);
                    touch_circle_paint1.setAlpha(255);
                    erase_circle_paint1.setAlpha(255);
                    magnifyShow = true;
                    brushing = true;
                    drawPath.moveTo(touchX, touchY);
                    visiblepath.moveTo(touchX, touchY);
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    mX = touchX;
                    mY = touchY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Folds this pinch into baseZoom: 1.5 times a pinch of 0.5 gives 0.75, which is
                // raised to 1. ZoomView.smoothZoom receives the result.
                zooming = false;
                baseZoom *= pinchScale;
                if (baseZoom < 1.0f) {
                    baseZoom = 1.0f;
                    ZoomView.smoothZoom = 1.0f;
                } else
                    ZoomView.smoothZoom = baseZoom;
                // Reapplies the current width, which also invalidates the view.
                setstrokewidth(strokeWidth);
                // Zeroing the point hides the ring and keeps ACTION_MOVE from adding segments.
                lastTouchX = 0;
                lastTouchY = 0;
                return true;
            case MotionEvent.ACTION_UP:
                if (painting) {
                    if (brushing) {
                        magnifyShow = false;
                        drawPath.lineTo(touchX, touchY);
                        // drawnPaths and drawnPathModes are appended together and must stay
                        // index-aligned; onDraw and reDraw read mode i for path i. The mode is
                        // taken from hairMode at lift time.
                        drawnPaths.add(drawPath);
                        if (FragmentHairColorChanger.hairMode) {
                            drawnPathModes.add("Hair");
                        } else {
                            drawnPathModes.add("Eraser");
                        }
                        visiblepath.lineTo(touchX, touchY);

                        // visiblepath mirrors drawPath, so the stroke is burned into both masks
                        // with drawPaint's blur and mode; while strokes are hidden, onDraw draws
                        // them instead.
                        if (!hidepaintstoke) {
                            drawCanvas.drawPath(visiblepath, drawPaint);
                            strokeMaskCanvas.drawPath(visiblepath, drawPaint);
                        }
                        visiblepath.reset();
                        // A new Path is needed because the old one now lives in drawnPaths;
                        // resetting it would erase the stored stroke, so the reset below touches
                        // only the fresh path.
                        drawPath = new Path();
                    } else {
                        visiblepath.reset();
                        drawPath = new Path();
                    }
                    drawPath.reset();
                }
                // Clearing multiTouch here, and only here, lets the next gesture paint again.
                multiTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move restarts from startMatrix, so scale and pan are relative to the
                // gesture start and do not compound: translate by the midpoint's travel, then
                // scale about the starting midpoint.
                if (multiTouch && zooming) {
                    savedMatrix.set(startMatrix);
                    PointF midPoint1 = new PointF();
                    midPoint(midPoint1, event);
                    savedMatrix.postTranslate(
                            midPoint1.x - startMidPoint.x,
                            midPoint1.y - startMidPoint.y);
                    float pointsSpacing = spacing(event);
                    // A spacing of 5 or less is ignored; otherwise a start of 200 and a current
                    // 300 give pinchScale 1.5.
                    if (pointsSpacing > 5f) {
                        pinchScale = pointsSpacing / startSpacing;
                        savedMatrix.postScale(pinchScale, pinchScale,
                                pointerMidPoint.x,
                                pointerMidPoint.y);
                        setImageMatrix(savedMatrix);
                        Log.e("Erase22", "nhdncdc");
                        invalidate();
                    }
                }
                if (!multiTouch && painting) {
                    if (lastTouchX != 0 && lastTouchY != 0) {
                        if (brushing) {
                            magnifyShow = true;
                            // Each move adds a quadratic segment with the previous point as
                            // control and the new point as end.
                            drawPath.quadTo(lastTouchX, lastTouchY, touchX, touchY);
                            visiblepath.quadTo(lastTouchX, lastTouchY, touchX, touchY);
                            lastTouchX = touchX;
                            lastTouchY = touchY;
                        }
                    }
                    invalidate();
                }
                Log.d("ACTION_MOVE", "ACTION_MOVE");
                return true;

            default:
                return true;
        }

        // Reached only after ACTION_DOWN and ACTION_UP, which change the paths or the ring state.
        invalidate();
        return true;
    }

    /**
     * Rebuilds canvasBitmap from scratch by replaying every recorded path at the current blur and
     * width, with Hair adding and Eraser clearing. It does not invalidate, does not rebuild
     * strokeMaskBitmap, and leaves drawPaint's mode as set by the last Hair or Eraser path.
     */
    public void reDraw() {
        drawPaint.setMaskFilter(progress > 0 ? new BlurMaskFilter(progress, Blur.NORMAL) : null);
        canvasBitmap = Bitmap.createBitmap(HairColorBaseActivity.bitmap.getWidth(), HairColorBaseActivity.bitmap.getHeight(), Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        for (int i = 0; i < drawnPaths.size(); i++) {
            switch (drawnPathModes.get(i)) {
                case "Eraser":
                    drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    break;
                case "Hair":
                    drawPaint.setXfermode(null);
                    break;
                default:
                    continue;
            }
            drawCanvas.drawPath(drawnPaths.get(i), drawPaint);
        }
    }

    /**
     * Replaces the stroke mask with a copy of the given bitmap; drawnPaths is unchanged, so a
     * later reDraw discards this image.
     */
    public void setCanvasBitmapPathDraw(Bitmap mbitmap) {
        this.canvasBitmap = mbitmap.copy(Config.ARGB_8888, true);
        drawCanvas = new Canvas(canvasBitmap);
        invalidate();
    }

    /**
     * Sets how later strokes affect the mask: CLEAR removes painted area and no mode adds it.
     * Either way the preview paint is reset to translucent white at the current width.
     */
    public void setEraser(boolean isErase) {
        drawPaint.setStyle(Paint.Style.STROKE);
        visiblepaint.setStrokeWidth(visibleStrokeWidth);
        visiblepaint.setColor(Color.WHITE);
        visiblepaint.setAlpha(100);
        if (isErase) {
            drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            drawPaint.setXfermode(null);
        }
    }

    /**
     * Recolors the source off the UI thread through RGBColorChangeR and installs the result as
     * mainbitmap, so the new color shows inside the painted areas.
     */
    public void setHairColorPallette(final ImageView mainImage, final ImageView hairImage, final int red, final int green, final int blue) {
        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog pd;
            private Bitmap recoloured;

            @Override
            protected Void doInBackground(Void... params) {
                // Both copies come from the source bitmap, so each recolor starts from the
                // original rather than from the previous result. onDraw reads mainbitmap, so the
                // result is made here and handed over in onPostExecute.
                recoloured = HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                mainbitmapcpy = HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                recoloured = RGBColorChangeR.setChangeInRGB(mainbitmapcpy, recoloured, red, green, blue);
                FragmentHairColorChanger.orgTempBitmap = recoloured.copy(Bitmap.Config.ARGB_8888, true);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // pd is null when onPreExecute skipped the dialog on the first run.
                if (pd != null)
                    pd.dismiss();
                // Swaps in the result, then restores strokes stashed by changeTopBitmap by drawing
                // them back into canvasBitmap and clears the stash.
                mainbitmap = recoloured;
                hidepaintstoke = false;
                if (bitmap_stroked != null) {
                    drawCanvas.drawBitmap(bitmap_stroked, 0, 0, null);
                    bitmap_stroked = null;
                }
                // A copy goes to a static field, while both image views receive the same
                // mainbitmap object.
                FragmentHairColorChanger.temporaryPathBitmap = mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
                mainImage.setImageBitmap(mainbitmap);
                hairImage.setImageBitmap(mainbitmap);
                invalidate();
            }

            @Override
            protected void onPreExecute() {
                // The first call after a fresh preference value shows no dialog and flips
                // firstTime, so later calls show one.
                if (!firstTime) {
                    pd = new ProgressDialog(context);
                    pd.setTitle("Processing...");
                    pd.setMessage("Please wait.");
                    pd.setCancelable(false);
                    pd.setIndeterminate(true);
                    pd.show();
                } else
                    firstTime = false;
            }
        }.execute();
    }

    /**
     * Same steps as setHairColorPallette.
     */
    public void setHairSelect(final ImageView mainImage, final ImageView hairImage, final int redColor, final int greenColor, final int blueColor) {
        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog pd;
            private Bitmap recoloured;

            @Override
            protected Void doInBackground(Void... params) {
                recoloured = HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                mainbitmapcpy = HairColorBaseActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                recoloured = RGBColorChangeR.setChangeInRGB(mainbitmapcpy, recoloured, redColor, greenColor, blueColor);
                FragmentHairColorChanger.orgTempBitmap = recoloured.copy(Bitmap.Config.ARGB_8888, true);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (pd != null)
                    pd.dismiss();
                mainbitmap = recoloured;
                hidepaintstoke = false;
                if (bitmap_stroked != null) {
                    drawCanvas.drawBitmap(bitmap_stroked, 0, 0, null);
                    bitmap_stroked = null;
                }
                FragmentHairColorChanger.temporaryPathBitmap = mainbitmap.copy(Bitmap.Config.ARGB_8888, true);
                mainImage.setImageBitmap(mainbitmap);
                hairImage.setImageBitmap(mainbitmap);
                invalidate();
            }

            @Override
            protected void onPreExecute() {
                if (!firstTime) {
                    pd = new ProgressDialog(context);
                    pd.setTitle("Processing...");
                    pd.setMessage("Please wait.");
                    pd.setCancelable(false);
                    pd.setIndeterminate(true);
                    pd.show();
                } else
                    firstTime = false;
            }
        }.execute();
    }

    /**
     * Replaces the top layer with a copy and keeps the strokes, unlike changeTopBitmap.
     */
    public void setImageBitmap1(Bitmap mbitmap) {
        this.paintbitmap = mbitmap.copy(Config.ARGB_8888, true);
        invalidate();
    }

    /**
     * Replaces the bottom layer with a copy; it shows through painted areas until a recolor task
     * replaces it.
     */
    public void setMainBitmap(Bitmap mbitmap) {
        this.mainbitmap = mbitmap.copy(Config.ARGB_8888, true);
        invalidate();
    }

    public void setColorAlpha(int alpha) {
        colorpaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Keeps the committed brush, the preview and the ring radius in step. Widths are in bitmap
     * pixels because paths are recorded in bitmap coordinates, so 30 gives rings of radius 15 and
     * 19; committed pixels keep their width until reDraw replays them.
     */
    public void setstrokewidth(int width) {
        drawPaint.setStrokeWidth(width);
        strokeWidth = width;
        visiblepaint.setStrokeWidth(width);
        visibleStrokeWidth = width;
        invalidate();
    }
}
