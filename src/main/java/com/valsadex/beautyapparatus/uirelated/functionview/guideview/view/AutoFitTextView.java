/*
 * Shrinks the font one pixel at a time while measuring, until the text fits the available width
 * times the line limit. It never goes below 8px and starts each pass from the size set at
 * construction.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 文字过长时缩小字号，使一行文字放得下
 */
public class AutoFitTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;
    private float mMaxTextSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once from the XML or theme size; the setTextSize calls in onMeasure do not change
        // this upper bound.
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An unspecified width gives no limit to fit against, so measuring passes straight to the
        // parent.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0) {
            float size = mMaxTextSize;
            getPaint().setTextSize(size);
            String text = getText().toString();
            // For example, 200px available and two lines allow up to 400px of text measured on one
            // line.
            while (size > MIN_TEXT_SIZE_PX && getPaint().measureText(text) > available * getMaxLines()) {
                size -= 1f;
                getPaint().setTextSize(size);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
