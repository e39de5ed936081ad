/*
 * A TextureView that keeps its measured size at a set width-to-height ratio inside the space its
 * parent offers. setAspectRatio stores the ratio and asks for a new layout. onMeasure then picks
 * the largest size with that ratio that fits within both offered bounds.
 */
package com.obnenia.app.qrcodescanner.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {

    /**
     * Ratio terms; while either is zero, onMeasure keeps the default measurement.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;


    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoFitTextureView(final Context context) {
        this(context, null);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAspectRatio(final int width, final int height) {
        // Zero is accepted and clears the ratio.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division truncates. With 1080x1920 offered and ratio 3:4, 1920*3/4 is 1440,
        // which exceeds 1080, so width limits the result to 1080x1440.
        if (width < height * mRatioWidth / mRatioHeight) {
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }
}
