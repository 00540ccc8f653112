// Stand-in for the rarepebble ColorPickerView (not served): a view filled with the current colour;
// touching it picks a fully saturated hue from the touch x position.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private int color = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        float fraction = getWidth() > 0 ? event.getX() / getWidth() : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        color = Color.HSVToColor(Color.alpha(color), new float[] {360f * fraction, 1f, 1f});
        invalidate();
        return true;
    }
}
