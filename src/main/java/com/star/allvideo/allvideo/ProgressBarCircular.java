/*
 * Draws a three-quarter arc that spins by redrawing itself on every animation frame while visible,
 * moving its start angle forward each time. One paint holds both the stroke width and the colour,
 * so setBackgroundColor recolours the arc and never the view's background.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress indicator: an arc that turns while the view is shown. setBackgroundColor
 * sets the arc's colour.
 */
public class ProgressBarCircular extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mStartAngle = 0;

    public ProgressBarCircular(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is six density-independent pixels wide, for example 12 px at density 2.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.BLUE);
    }

    @Override
    public void setBackgroundColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole line inside the view: a 100 px view with a
        // 12 px stroke draws its arc on the box from 6 to 94.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, mStartAngle, 270, false, mPaint);
        // The arc turns 10 degrees per frame and wraps at 360, so one full turn takes 36 frames.
        mStartAngle = (mStartAngle + 10) % 360;
        // A hidden view posts no next frame, so the spin stops until something invalidates the
        // view again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
