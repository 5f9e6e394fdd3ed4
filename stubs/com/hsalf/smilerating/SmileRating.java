// Stand-in for the SmileRating view (com.hsalf.smilerating), which no registry here serves: five
// smiles from worst (0) to best (4), drawn as faces from red to green; a tap picks one. See README.md.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {
    private static final int[] COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedSmile = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // An x of 200 on a 360-wide view picks 2. Unlike the library, there is no drag or
            // selection listener, only performClick.
            selectedSmile = Math.max(0, Math.min(4, (int) (event.getX() * 5 / getWidth())));
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 5f;
        float radius = Math.min(cell, getHeight()) * 0.4f;
        for (int i = 0; i < 5; i++) {
            float cx = cell * i + cell / 2, cy = getHeight() / 2f;
            float r = i == selectedSmile ? radius : radius * 0.8f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selectedSmile || selectedSmile < 0 ? COLORS[i] : Color.LTGRAY);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(cx - r / 3, cy - r / 4, r / 9, paint);
            canvas.drawCircle(cx + r / 3, cy - r / 4, r / 9, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 10);
            // the mouth bends from a frown (0) to a smile (4)
            float bend = (i - 2) * r / 6;
            RectF mouth = new RectF(cx - r / 2, cy + r / 4 - Math.abs(bend), cx + r / 2, cy + r / 4 + Math.abs(bend));
            if (bend == 0) {
                canvas.drawLine(cx - r / 2, cy + r / 3, cx + r / 2, cy + r / 3, paint);
            } else {
                canvas.drawArc(mouth, bend > 0 ? 0 : 180, 180, false, paint);
            }
        }
    }
}
