// Stand-in for android-viewflow (org.taptwo.android.widget.CircleFlowIndicator): one circle per
// item of a ViewFlow, the current one filled, centred horizontally.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

    private final float radius;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private int count;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes are not read for the circles: this stub always uses a 4 dp radius, a
        // filled white active circle and grey outlines, where the library's indicator takes
        // colours and radius from its attributes.
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setStrokeWidth(Math.max(1, density));
        inactivePaint.setColor(0xFF888888);
    }

    /** Called by the ViewFlow when its position or its number of items changes. */
    public void onSwitched(int position, int count) {
        boolean resized = count != this.count;
        this.position = position;
        this.count = count;
        if (resized) requestLayout();
        invalidate();
    }

    private float spacing() {
        return 4 * radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float stroke = inactivePaint.getStrokeWidth();
        int w = getPaddingLeft() + getPaddingRight()
                + (count > 0 ? (int) Math.ceil((count - 1) * spacing() + 2 * radius + stroke) : 0);
        int h = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + stroke);
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - (count - 1) * spacing()) / 2;
        float y = getPaddingTop() + contentHeight / 2;
        float strokeRadius = radius - inactivePaint.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++, x += spacing()) {
            if (i == position) {
                canvas.drawCircle(x, y, radius, activePaint);
            } else {
                canvas.drawCircle(x, y, strokeRadius, inactivePaint);
            }
        }
    }
}
