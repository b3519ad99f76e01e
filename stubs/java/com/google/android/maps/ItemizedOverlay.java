// Stand-in for Google Maps for Android v1 (com.google.android.maps): an overlay drawing one
// marker per item and finding the item under a tap.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the bounds of the drawable so that it is centred on its point. */
    protected static Drawable boundCenter(Drawable drawable) {
        int w = Math.max(0, drawable.getIntrinsicWidth());
        int h = Math.max(0, drawable.getIntrinsicHeight());
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return drawable;
    }

    /** Reads the items again through size() and createItem(int). */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    public final Item getItem(int position) {
        return items.get(position);
    }

    /** Called when the marker of the item at index was tapped. */
    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing in this stub, whereas the library's ItemizedOverlay also
        // draws a skewed shadow of each marker during that pass.
        if (shadow || defaultMarker == null) return;
        Projection projection = mapView.getProjection();
        Rect bounds = defaultMarker.copyBounds();
        Rect sorted = new Rect(bounds);
        sorted.sort();
        defaultMarker.setBounds(sorted);
        Point p = new Point();
        for (Item item : items) {
            if (item == null || item.getPoint() == null) continue;
            projection.toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
        defaultMarker.setBounds(bounds);
    }

    @Override
    public boolean onTap(GeoPoint tapped, MapView mapView) {
        if (defaultMarker == null || tapped == null) return false;
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(tapped, null);
        Point p = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item == null || item.getPoint() == null) continue;
            projection.toPixels(item.getPoint(), p);
            Rect hit = defaultMarker.copyBounds();
            hit.sort();
            hit.offset(p.x, p.y);
            if (hit.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
