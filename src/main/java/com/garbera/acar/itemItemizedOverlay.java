/*
 * Base class for map overlays that turns a marker tap into one shared balloon view. onTap fills
 * the balloon's title and snippet from the tapped item. It then adds the balloon to the MapView
 * anchored at the item's point, or moves it there, shows it and pans the map to it. The balloon is
 * inflated on the first tap. Its close icon hides it, and a tap on its body calls the subclass's
 * onBalloonTap with the index last tapped. Its info button pushes the itinerary screen onto the
 * given tab group, using the user's and the shop's coordinates.
 */
package com.garbera.acar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.garbera.acar.model.item_com;

/**
 * Overlay whose markers show a balloon with the item's title and snippet when tapped. The
 * balloon's info button opens the itinerary to the shop, when the overlay has one.
 */
public abstract class itemItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	/**
	 * This is the shop the info button routes to; null hides that button.
	 */
	private item_com item;
	/**
	 * The user's position, sent with the itinerary as text extras.
	 */
	private double mylat;
	private double mylong;
	/**
	 * The group that receives the itinerary screen as a new child.
	 */
	private TabGroupActivity tabGroupActivity;
	private View balloonView;
	private TextView title;
	private TextView snippet;
	// index of the item whose balloon is shown
	private int currentIndex;

	public itemItemizedOverlay(Drawable defaultMarker, MapView mapView, item_com item, double mylat, double mylong, TabGroupActivity tabGroupActivity) {
		super(defaultMarker);
		this.mapView = mapView;
		this.item = item;
		this.mylat = mylat;
		this.mylong = mylong;
		this.tabGroupActivity = tabGroupActivity;
	}

	/**
	 * Called when the balloon of the item at index is tapped.
	 */
	protected abstract boolean onBalloonTap(int index);

	@Override
	protected final boolean onTap(int index) {
		currentIndex = index;
		Item overlayItem = getItem(index);
		GeoPoint point = overlayItem.getPoint();

		// The balloon is created on the first tap, because it needs the map's context, and is
		// reused for every later tap.
		if (balloonView == null) createBalloon();

		title.setText(overlayItem.getTitle());
		snippet.setText(overlayItem.getSnippet());

		// BOTTOM_CENTER puts the balloon's bottom centre on the marker's point, so the balloon
		// sits above the marker.
		MapView.LayoutParams params = new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		// A balloon hidden by the close icon is still a child of the map, so only its layout
		// params change.
		if (balloonView.getParent() == null) {
			mapView.addView(balloonView, params);
		} else {
			balloonView.setLayoutParams(params);
		}
		balloonView.setVisibility(View.VISIBLE);

		mapView.getController().animateTo(point);
		// Returning true marks the tap as handled by this overlay.
		return true;
	}

	private void createBalloon() {
		LayoutInflater inflater = (LayoutInflater) mapView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		balloonView = inflater.inflate(R.layout.balloon_overlay, null);
		title = (TextView) balloonView.findViewById(R.id.balloon_item_title);
		snippet = (TextView) balloonView.findViewById(R.id.balloon_item_snippet);

		ImageView close = (ImageView) balloonView.findViewById(R.id.close_img_button);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				balloonView.setVisibility(View.GONE);
			}
		});

		LinearLayout layout = (LinearLayout) balloonView.findViewById(R.id.balloon_main_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// currentIndex is the index stored by the last onTap, since one balloon serves
				// every item.
				onBalloonTap(currentIndex);
			}
		});

		Button info = (Button) balloonView.findViewById(R.id.info_btn);
		// Without a shop (the shop sheet's own map) there is no itinerary to open.
		if (item == null) {
			info.setVisibility(View.GONE);
		} else {
			info.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(tabGroupActivity, DrawMapActivity.class);
					// The doubles are sent as strings; for example, 45.8992 becomes "45.8992".
					i.putExtra("mylat", "" + mylat);
					i.putExtra("mylong", "" + mylong);
					i.putExtra("lati", item.Gps_Lat);
					i.putExtra("longi", item.Gps_Long);
					i.putExtra("item_name", item.Name);
					// A fresh id each time opens each itinerary as a new child on the tab's stack.
					tabGroupActivity.startChildActivity("DrawMapActivity" + Math.random(), i);
				}
			});
		}
	}

}
