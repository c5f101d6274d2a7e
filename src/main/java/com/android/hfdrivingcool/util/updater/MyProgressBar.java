/*
 * Paints the current progress as a white percentage label centered over the normal bar. Each
 * setProgress call rebuilds the label, and onDraw measures it and draws it after the bar.
 */
package com.android.hfdrivingcool.util.updater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

    private String text_progress;
    private Paint mPaint;


    public MyProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setTextProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        mPaint.getTextBounds(text_progress, 0, text_progress.length(), rect);
        // Text bounds are measured from the origin on the baseline, so subtracting their center
        // from the view center centers the text: height 40 with bounds -10 to 0 gives a baseline y
        // of 25.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(text_progress, x, y, mPaint);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);

    }

    private void setTextProgress(int progress) {
        // The percent is truncated: progress 1 of max 3 gives 33.33, shown as "33%".
        text_progress = String.valueOf((int) (progress * 1.0f / (float) getMax() * 100f)) + "%";

    }
}
