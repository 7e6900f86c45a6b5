/*
 * Draws a grey full ring, then a coloured arc over it from the top, clockwise, sweeping 3.6
 * degrees per percent, with the rounded percentage centred inside. Each setter changes a paint or
 * the clamped progress and then invalidates, so onDraw paints the latest values.
 */
package com.valtevel.woworker.customviews.progress_bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise to the progress (0-100), with the percentage in its middle. */
public class DonutProgress extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finished = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{ring, finished}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        ring.setColor(Color.LTGRAY);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        text.setColor(color);
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finished.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        // size is in sp; the scaled density turns it into pixels, so the user's font scale
        // applies.
        text.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped into 0-100: 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth();
        // The stroke is centred on the oval's edge, so insetting by its width keeps it inside the
        // view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, ring);
        // -90 degrees is twelve o'clock; 25% sweeps 90 degrees, to three o'clock.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, finished);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline until
        // the text's middle sits on the centre; 33.6 shows as 34%.
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
