/*
 * Stand-in for the Pikolo colour picker (com.cytavel.pikolo.HSLColorPicker): a hue wheel, with
 * saturation growing from the centre out at half lightness. A touch picks the colour under it,
 * keeps it and reports it through onItemSelected.
 */
package com.cytavel.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.pikolo.listeners.IntSelectionListener;

public class HSLColorPicker extends View {

    private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centre = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IntSelectionListener listener;
    private int color;

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(4);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setColorSelectionListener(IntSelectionListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++)
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        wheel.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
        centre.setShader(new RadialGradient(w / 2f, h / 2f, Math.max(1f, radius()),
                Color.GRAY, Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius(), wheel);
        canvas.drawCircle(cx, cy, radius(), centre);
        marker.setColor(color);
        canvas.drawCircle(cx, cy, radius() / 6f, marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        if (distance > radius())
            return false;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        setColor(hslToColor(hue, distance / radius(), 0.5f));
        if (listener != null)
            listener.onItemSelected(color);
        return true;
    }

    private static int hslToColor(float hue, float saturation, float lightness) {
        float value = lightness + saturation * Math.min(lightness, 1 - lightness);
        float hsvSaturation = value == 0 ? 0 : 2 * (1 - lightness / value);
        return Color.HSVToColor(new float[] {hue, hsvSaturation, value});
    }
}
