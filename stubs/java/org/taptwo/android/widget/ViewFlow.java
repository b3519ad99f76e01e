// Stand-in for android-viewflow (org.taptwo.android.widget.ViewFlow): shows one view of its
// adapter at a time, filling the ViewFlow; a horizontal fling moves to the next or previous one.
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

    private Adapter adapter;
    private int position;
    private View current;
    private CircleFlowIndicator indicator;
    private final GestureDetector gestures;
    private MotionEvent lastFed;
    private long lastFedTime;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                // Any fling that is more horizontal than vertical moves exactly one position,
                // whatever its speed, and the new view appears at once; the library's ViewFlow
                // follows the finger while dragging and scrolls between views with an animation.
                return moveBy(vx < 0 ? 1 : -1);
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        this.adapter = adapter;
        show(initialPosition);
    }

    @Override
    public View getSelectedView() {
        return current;
    }

    @Override
    public int getSelectedItemPosition() {
        return current == null ? INVALID_POSITION : position;
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void setSelection(int position) {
        show(position);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        tellIndicator();
    }

    private boolean moveBy(int delta) {
        int target = position + delta;
        if (current == null || target < 0 || target >= getCount()) return false;
        show(target);
        return true;
    }

    /** Shows the view at pos, clamped to the adapter; an empty adapter shows nothing. */
    private void show(int pos) {
        removeAllViewsInLayout();
        current = null;
        int count = getCount();
        if (count > 0) {
            position = Math.max(0, Math.min(pos, count - 1));
            current = adapter.getView(position, null, this);
            if (current != null) {
                ViewGroup.LayoutParams lp = current.getLayoutParams();
                if (lp == null) lp = generateDefaultLayoutParams();
                addViewInLayout(current, -1, lp, true);
            }
        } else {
            position = pos;
        }
        requestLayout();
        invalidate();
        tellIndicator();
    }

    private void tellIndicator() {
        if (indicator != null) indicator.onSwitched(Math.max(0, getSelectedItemPosition()), getCount());
    }

    /** Gives each event to the gesture detector once, though both methods below may see it. */
    private boolean feed(MotionEvent ev) {
        if (ev == lastFed && ev.getEventTime() == lastFedTime) return false;
        lastFed = ev;
        lastFedTime = ev.getEventTime();
        return gestures.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True only when a fling just changed the view: the child then gets a cancel.
        return feed(ev) && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        feed(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        int w = 0;
        int h = 0;
        if (current != null) {
            current.measure(getChildMeasureSpec(widthMeasureSpec, padW, LayoutParams.MATCH_PARENT),
                    getChildMeasureSpec(heightMeasureSpec, padH, LayoutParams.MATCH_PARENT));
            w = current.getMeasuredWidth();
            h = current.getMeasuredHeight();
        }
        w = resolveSize(Math.max(w + padW, getSuggestedMinimumWidth()), widthMeasureSpec);
        h = resolveSize(Math.max(h + padH, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(w, h);
        if (current != null) {
            current.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - padW), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - padH), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (current != null) {
            current.layout(getPaddingLeft(), getPaddingTop(),
                    r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }
}
