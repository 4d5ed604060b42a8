/*
 * TextureView that shrinks its measured size to the largest box of the set aspect ratio that fits
 * the size its parent offers. It also shifts itself by the device-reported offsets in
 * FunctionSwitch. setAspectRatio and setmIsOffsetEable store their values and request a new
 * layout, and onMeasure applies both on every pass.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;

/**
 * 保持 setAspectRatio 所给宽高比的 TextureView，可按设备偏移平移
 */
public class AutoFitTextureView extends TextureView {

    /**
     * A 0 in either ratio field means no ratio is set, so the view takes the full offered size.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;
    private boolean mIsOffsetEable = true;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    public void setmIsOffsetEable(boolean isOffsetEable) {
        mIsOffsetEable = isOffsetEable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height);
        } else if (width < height * mRatioWidth / mRatioHeight) {
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            // Otherwise height limits the size; for example, 2000x900 at 16:9 gives 1600x900.
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
        // The translation is reapplied on each measure, so changes to FunctionSwitch.col or row
        // show only after the next layout pass.
        setTranslationX(mIsOffsetEable ? FunctionSwitch.col : 0);
        setTranslationY(mIsOffsetEable ? FunctionSwitch.row : 0);
    }
}
