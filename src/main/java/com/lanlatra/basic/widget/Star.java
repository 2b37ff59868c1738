/*
 * Draws five star glyphs across the view's width and turns a finished tap into a whole-number
 * mark. The stored mark is the one state shared by setMark, touch handling and drawing. setMark
 * clamps the mark into 0..5 and requests a redraw. Touches become a mark only when a listener is
 * set. onDraw lights the stars below the rounded mark.
 */
package com.lanlatra.basic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a mark from 0 to 5. A tap sets the mark to the tapped star and tells the
 * listener, when one is set; without one the stars only show.
 */
public class Star extends View {
    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mark;
    private OnStarChangeListener listener;

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        // Out-of-range marks are clamped: setMark(7) stores 5 and setMark(-1) stores 0.
        this.mark = Math.max(0f, Math.min(COUNT, mark));
        invalidate();
    }

    public void setStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or before layout gives the view a width, events get View's default
        // handling and the mark cannot change. The width check also keeps the division below from
        // dividing by zero.
        if (listener == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        // Down and move events are still consumed (true below), so the gesture's UP event reaches
        // this branch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With width 500, a tap at x=230 gives ceil(2.3)=3 stars. A tap at x=0 gives 0, and an
            // x past the width is clamped to 5.
            setMark((float) Math.ceil(event.getX() * COUNT / getWidth()));
            // The listener receives the clamped mark, not the raw ceil result.
            listener.onStarChange(mark);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each glyph's text size is one fifth of the width, but never taller than the view.
        float size = Math.min(getWidth() / (float) COUNT, getHeight());
        paint.setTextSize(size);
        for (int i = 0; i < COUNT; i++) {
            // Lit stars come from rounding the mark, so 2.5 lights 3 stars and 2.4 lights 2.
            paint.setColor(i < Math.round(mark) ? Color.rgb(0xFF, 0xA0, 0x00) : Color.rgb(0xE0, 0xE0, 0xE0));
            // x is the left edge of each fifth; the baseline at 0.9 of the size keeps the glyph
            // within the top band.
            canvas.drawText("★", i * getWidth() / (float) COUNT, size * 0.9f, paint);
        }
    }
}
