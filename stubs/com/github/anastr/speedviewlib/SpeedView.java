/*
 * Stand-in for the gauge view of the speedviewlib library (com.github.anastr:speedviewlib), which
 * no registry here serves. Only what the app calls: a View that keeps its maximum and shows the
 * speed that speedTo moved it to, drawn as a plain half-circle gauge with a needle.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxSpeed = 100f;
    private float speed;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /** Moves the needle to speed, kept between 0 and the maximum. */
    public void speedTo(float speed) {
        // In this stub the needle is set at once and getSpeed returns the new value straight away.
        // speedviewlib's speedTo instead animates the needle there over time.
        this.speed = Math.max(0f, Math.min(speed, maxSpeed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight() * 2f);
        RectF arc = new RectF((getWidth() - size) / 2f, 0, (getWidth() + size) / 2f, size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 10f);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, 180f, 180f, false, paint);
        float sweep = maxSpeed > 0 ? 180f * speed / maxSpeed : 0f;
        paint.setColor(Color.rgb(0x20, 0xa9, 0x47));
        canvas.drawArc(arc, 180f, sweep, false, paint);
        double angle = Math.toRadians(180f + sweep);
        float cx = arc.centerX(), cy = arc.centerY(), r = size / 2f;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(size / 40f);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), paint);
    }
}
