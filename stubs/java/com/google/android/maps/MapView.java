// Stand-in for Google Maps for Android v1 (com.google.android.maps): a plain map host with no
// tiles (a light background), so the app's map screens can run. It draws its overlays, hands
// taps to them, and places child views on map points.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends ViewGroup {

    private static final int BACKGROUND = 0xFFEDEAE2;

    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private boolean builtInZoomControls;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** The key is not needed: nothing is fetched. */
    public MapView(Context context, String apiKey) {
        super(context);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(true);
    }

    /** The live list of overlays, drawn in order; taps go to the last one first. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public int getZoomLevel() {
        return controller.getZoom();
    }

    public GeoPoint getMapCenter() {
        return controller.getCenter();
    }

    public void setBuiltInZoomControls(boolean on) {
        // Only records the flag: no zoom controls ever appear in this stub, unlike the library's
        // MapView, which shows them when this is on.
        builtInZoomControls = on;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, true);
        }
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return isClickable();
        // Only a finger lift is handled here: drags never pan the map, unlike the library's
        // MapView, which scrolls under a drag.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            Overlay[] snapshot = overlays.toArray(new Overlay[0]);
            for (int i = snapshot.length - 1; i >= 0; i--) {
                if (snapshot[i].onTap(p, this)) {
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point p = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params
                    : new LayoutParams(0, 0, null, LayoutParams.TOP_LEFT);
            if (lp.point != null) {
                projection.toPixels(lp.point, p);
            } else {
                p.set(0, 0);
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = p.x;
            int top = p.y;
            int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) left -= w / 2;
            else if (horizontal == Gravity.RIGHT) left -= w;
            if (vertical == Gravity.CENTER_VERTICAL) top -= h / 2;
            else if (vertical == Gravity.BOTTOM) top -= h;
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
                LayoutParams.TOP_LEFT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
    }

    /** Places a child on a map point; alignment says which of its points sits there. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
