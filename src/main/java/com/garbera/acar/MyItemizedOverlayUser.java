/*
 * Map overlay that holds the user's marker in a public list. Each addOverlay call appends an item
 * and calls populate, which makes ItemizedOverlay read size and createItem again.
 */
package com.garbera.acar;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Overlay of the user's position ("Ma position"). It shows no balloon.
 */
public class MyItemizedOverlayUser extends ItemizedOverlay<OverlayItem> {

	public ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();

	public MyItemizedOverlayUser(Drawable defaultMarker, MapView mapView) {
		// boundCenter sets the drawable's bounds so that it is centred on its point.
		super(boundCenter(defaultMarker));
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}

}
