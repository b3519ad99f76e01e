/*
 * Keeps a list of map markers for an itemItemizedOverlay, along with the item, coordinates and tab
 * group it was built with. addOverlay fills the list, and createItem and size serve it back when
 * populate runs.
 */
package com.garbera.acar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.garbera.acar.model.item_com;

import java.util.ArrayList;

public class MyItemizedOverlay extends itemItemizedOverlay<OverlayItem> {

	public ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	public Context c;  // initialized in the constructor
	item_com current_item;
	double mylat;
	double mylong;
	TabGroupActivity tabGroupActivity;
	
	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView,item_com current_item,double mylat,double mylong,TabGroupActivity tabg) {
		// boundCenter sets the marker bounds so the image is centred on its point.
		super(boundCenter(defaultMarker),mapView,current_item,mylat,mylong,tabg);
		c = mapView.getContext();
		this.current_item=current_item;
		this.mylat=mylat;
		this.mylong=mylong;
		this.tabGroupActivity=tabg;
		
	}

	public void addOverlay(OverlayItem overlay) {
		// populate must follow each add so the overlay reads size and createItem again.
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


	@Override
	protected boolean onBalloonTap(int index) {
		
		// Returning true marks the balloon tap as handled, with no further action.
		return true;
	}
	
	
}
