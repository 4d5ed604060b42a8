/*
 * Shows one drawable through an image matrix that is rebuilt from nothing on every change. The
 * drawable is centred on its own middle, turned by the shared FunctionSwitch.Angle, fitted inside
 * the view, multiplied by the user's zoom and moved by the user's drag, then shifted by
 * FunctionSwitch.col and row unless mIsRation is set. Touch events go to a ScaleGestureDetector
 * and then to a GestureDetector: a pinch changes mScale through setScale, and a drag changes
 * mTransX and mTransY. Both end in applyMatrix. Layout and a new drawable also call applyMatrix,
 * so changes to FunctionSwitch take effect only at one of these calls.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;

/**
 * 可缩放、拖动的大图：画面按设备上报的角度与偏移摆正后居中显示，
 * 单击回调 onClickCallBack，双击恢复 1 倍并回调 onDoubleClickCallBack
 */
public class TransformativeImageView extends ImageView {

    /**
     * Tap callbacks. The single-tap one fires only once the GestureDetector has ruled out a double
     * tap, so a double tap never also reports a click.
     */
    public interface onTouchCallBack {
        void onClickCallBack();

        void onDoubleClickCallBack();
    }

    /**
     * May be null; both tap handlers check it before calling.
     */
    private onTouchCallBack mCallBack;
    /**
     * Reused for every rebuild and reset first each time, so nothing from an earlier pose builds
     * up before it goes to setImageMatrix.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Zoom relative to the fitted size: 1 means the turned drawable just fits the view. setScale
     * keeps it above a floor, but initLastScaleValue writes 1 directly.
     */
    private float mScale = 1f;
    private float mMinScale = 1f;
    /**
     * Drag offset in view pixels, added after scaling, so a finger movement moves the picture by
     * the same amount at any zoom; there are no bounds on it.
     */
    private float mTransX;
    private float mTransY;
    private boolean mIsCanNarrow = true;
    private boolean mIsRation;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public TransformativeImageView(Context context) {
        this(context, null);
    }

    public TransformativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix set in applyMatrix is only used while the scale type is MATRIX.
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mCallBack != null) {
                    mCallBack.onClickCallBack();
                }
                // onTouchEvent consumes every event, so the click is raised here to keep any
                // OnClickListener and accessibility click working.
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoom and drag are reset before the callback, so the callback already sees the
                // picture back at 1x and centred.
                initLastScaleValue();
                if (mCallBack != null) {
                    mCallBack.onDoubleClickCallBack();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous position minus the current one, so it is subtracted.
                // For example, a finger moving 10 px right gives distanceX = -10 and mTransX grows
                // by 10, and the picture follows the finger.
                mTransX -= distanceX;
                mTransY -= distanceY;
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so it is multiplied into the
                // running zoom. For example, mScale 2 and factor 1.1 give 2.2. Only the lower end
                // is clamped, in setScale.
                setScale(mScale * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, scale first. Returning true keeps the rest of each
        // gesture coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public void setOnTouchCallBack(onTouchCallBack callBack) {
        mCallBack = callBack;
    }

    /** 缩放到 n 倍 */
    public void scaleSmale(int n) {
        // The drag is cleared so the new zoom is centred.
        mTransX = 0;
        mTransY = 0;
        // Goes through the clamp in setScale. For example, n = 0 with mMinScale 1 ends at 1.
        setScale(n);
    }

    /** 最小缩放倍数 */
    public void setMixScale(float minScale) {
        // Only later setScale calls see the new floor; the current mScale is not clamped again
        // here.
        mMinScale = minScale;
    }

    /** 是否允许缩小到 1 倍以下 */
    public void setIsCanNarrow(boolean isCanNarrow) {
        mIsCanNarrow = isCanNarrow;
        // Only when narrowing is turned off while the picture is below 1x is it raised at once to
        // the new floor.
        if (!isCanNarrow && mScale < 1f) {
            setScale(1f);
        }
    }

    /** 恢复 1 倍 */
    public void initLastScaleValue() {
        // Sets 1 directly, skipping the clamp in setScale, so a floor above 1 is not applied here.
        mScale = 1f;
        mTransX = 0;
        mTransY = 0;
        applyMatrix();
    }

    /** 为 true 时图片正放，不用设备上报的角度与偏移（如占位图） */
    public void setRation(boolean isRation) {
        mIsRation = isRation;
        // The layout pass that follows calls onLayout, which rebuilds the matrix with or without
        // the device angle and offsets.
        requestLayout();
    }

    private void setScale(float scale) {
        // Example: with mMinScale 0.5, the floor is 0.5 when narrowing is allowed and 1 when it is
        // not. The floor is then never below 0.1, so scale 0.05 with mMinScale 0 becomes 0.1.
        float min = mIsCanNarrow ? mMinScale : Math.max(mMinScale, 1f);
        mScale = Math.max(scale, Math.max(min, 0.1f));
        applyMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view's size is only known after layout, and before the first layout applyMatrix
        // returns early on a zero width.
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable changes the fitted size, so the matrix is rebuilt for it.
        applyMatrix();
    }

    /** 居中铺满，按设备角度旋转、按行列偏移，再按当前倍数缩放与拖动 */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Until both sizes are known there is nothing to fit. The early return leaves the previous
        // matrix in place.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int angle = mIsRation ? 0 : FunctionSwitch.Angle;
        // Quarter turns swap the drawable's width and height for fitting: 90 or -90 gives true, 0
        // or 180 gives false.
        boolean turned = angle % 180 != 0;
        float dw = turned ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
        float dh = turned ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight();
        // Example: a 640x480 drawable at 90 degrees gives dw 480 and dh 640. In a 1080x1920 view,
        // fit = min(2.25, 3.0) = 2.25, so the turned picture is 1080x1440 at 1x.
        float fit = Math.min(viewWidth / dw, viewHeight / dh);
        mBaseMatrix.reset();
        // The drawable's centre is moved to the origin first, so the rotation and the scaling both
        // happen about its middle.
        mBaseMatrix.postTranslate(-drawable.getIntrinsicWidth() / 2f, -drawable.getIntrinsicHeight() / 2f);
        mBaseMatrix.postRotate(angle);
        mBaseMatrix.postScale(fit * mScale, fit * mScale);
        // The centre is moved to the view's centre plus the drag. The order matters: doing this
        // before postScale would scale the offsets as well.
        mBaseMatrix.postTranslate(viewWidth / 2f + mTransX, viewHeight / 2f + mTransY);
        if (!mIsRation) {
            // Added after scaling, so these offsets are plain view pixels (col along x, row along
            // y) and do not grow with zoom.
            mBaseMatrix.postTranslate(FunctionSwitch.col, FunctionSwitch.row);
        }
        setImageMatrix(mBaseMatrix);
    }
}
