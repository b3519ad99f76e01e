/*
 * Shows a map with markers at a start and a destination read from the launching intent, then asks
 * a directions service for a driving route between them. onCreate builds the map and markers and
 * starts the request with this activity as listener; onDirectionsAvailable answers by adding a
 * DirectionsOverlay, which draws the route as a red line each time the map redraws. The back
 * button casts the parent activity to a TabGroupActivity, so this activity must be hosted inside
 * one.
 */
package com.garbera.acar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.garbera.acar.jsambells.directions.ParserAbstract;
import com.garbera.acar.jsambells.directions.RouteAbstract;
import com.garbera.acar.jsambells.directions.google.DirectionsAPI;
import com.garbera.acar.jsambells.directions.google.DirectionsAPIRoute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawMapActivity extends MapActivity implements ParserAbstract.IDirectionsListener {
	protected MapView map;
	 private MapController mc;
	private float fromLat;
	private float fromLong;
	private float toLat;
	private float toLong;
	 private String item_name;
	 
	 

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_itin);

		Button btn = (Button) findViewById(R.id.btn_retour);

		Bundle bundle = getIntent().getExtras();
	
		// Without extras the four coordinates stay 0 and item_name stays null; a missing or
		// non-numeric coordinate string makes parseFloat throw, so onCreate fails.
		if (bundle != null) {
			fromLat = Float.parseFloat(bundle.getString("mylat"));
			fromLong = Float.parseFloat(bundle.getString("mylong"));
			toLat = Float.parseFloat(bundle.getString("lati"));
			toLong = Float.parseFloat(bundle.getString("longi"));
			item_name = bundle.getString("item_name");
		}

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cast throws if the hosting parent is not a TabGroupActivity; the parent then
				// handles going back.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
			}
		});

		String API_KEY = "YOUR_MAPS_API_KEY";

		map = new MapView(this, API_KEY);

		map.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));

		map.setClickable(true);
		map.setEnabled(true);
		map.setBuiltInZoomControls(true);

		// add the mapview
		AbsoluteLayout ll = (AbsoluteLayout) findViewById(R.id.main);

		ll.addView(map);
		List<GeoPoint> waypoints = new ArrayList<GeoPoint>();

		// GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and the cast
		// truncates: 2.5 becomes 2500000.
		GeoPoint startGP = new GeoPoint((int) (fromLat * 1E6),(int) (fromLong * 1E6));
		GeoPoint destGP = new GeoPoint((int) (toLat * 1E6),(int) (toLong * 1E6));
		
		// mark start and destination points
    	Drawable drawable=this.getResources().getDrawable(R.drawable.marker);
		int markerWidth = drawable.getIntrinsicWidth();
	    int markerHeight = drawable.getIntrinsicHeight();
	    drawable.setBounds(0, markerHeight, markerWidth, 0);
		// Both markers share one overlay and one drawable; the start is labelled "Ma position" and
		// the destination carries item_name.
		MyItemizedOverlayUser itemizedOverlay = new MyItemizedOverlayUser(drawable,map);
		OverlayItem overlayItem = new OverlayItem(startGP, "Ma position", "");
		itemizedOverlay.addOverlay(overlayItem);
		OverlayItem overlayItem1 = new OverlayItem(destGP, item_name, "");
		itemizedOverlay.addOverlay(overlayItem1);
		map.getOverlays().add(itemizedOverlay);
		mc = map.getController();
		// The view centres on the destination at zoom 16 before any route arrives.
		mc.animateTo(destGP);
		mc.setZoom(16);
		
		// show route
		waypoints.add(startGP);
		waypoints.add(destGP);
		DirectionsAPI directions = new DirectionsAPI();
		// The reply comes back through onDirectionsAvailable or onDirectionsNotAvailable on this
		// activity; the waypoint list holds exactly start, then destination.
		directions.getDirectionsThruWaypoints(waypoints, ParserAbstract.Mode.DRIVING, this);

	}

	protected boolean isRouteDisplayed() {

		return false;
	}

	/**
	 * An inner class rather than a static one, so draw can reach the outer map field.
	 */
	public class DirectionsOverlay extends Overlay {
		static final String TAG = "DirectionsOverlay";

		Paint pathPaint;
		private DirectionsAPIRoute mRoute;
		

		public DirectionsOverlay() {
			pathPaint = new Paint();
			pathPaint.setAntiAlias(true);
		}

		public DirectionsOverlay setRoute(DirectionsAPIRoute route) {
			mRoute = route;
			return this;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			// Draws only in the non-shadow pass, and only once setRoute has supplied a route.
			if (mRoute != null && !shadow) {
				Path thePath = new Path();

				pathPaint.setStrokeWidth(3.0F);
				pathPaint.setARGB(200, 255, 0, 0);

				Point screen = new Point();
				RouteAbstract.RoutePathSmoothness smoothness;
				// Below zoom 5 the coarser ROUGH path is used; at 5 and above the FINE one.
				if (mapView.getZoomLevel() < 5)
					smoothness = RouteAbstract.RoutePathSmoothness.ROUGH;
				else
					smoothness = RouteAbstract.RoutePathSmoothness.FINE;

				List<GeoPoint> path = mRoute.getGeoPointPath(smoothness);
				GeoPoint p;
				Iterator<GeoPoint> itr = path.listIterator();
				// The first point starts the path and each later point adds a segment from the one
				// before; an empty list draws nothing. The single Point is overwritten by every
				// projection call.
				if (itr.hasNext()) {
					mapView.getProjection().toPixels(itr.next(),
							screen);
					thePath.moveTo(screen.x, screen.y);
					while (itr.hasNext()) {
						p = itr.next();
						map.getProjection().toPixels(p, screen);
						thePath.lineTo(screen.x, screen.y);
					}
					pathPaint.setStyle(Paint.Style.STROKE);
					canvas.drawPath(thePath, pathPaint);
				}
			}
			super.draw(canvas, mapView, shadow);
		}

	}

	/**
	 * Each call adds another overlay on top of any earlier one; the cast expects a route built by
	 * DirectionsAPI.
	 */
	public void onDirectionsAvailable(RouteAbstract route, ParserAbstract.Mode mode) {

		DirectionsOverlay directions = new DirectionsOverlay();

		directions.setRoute((DirectionsAPIRoute) route);
		map.getOverlays().add(directions);
		map.requestLayout();
	}

	/**
	 * When no directions arrive the map keeps only the two markers.
	 */
	public void onDirectionsNotAvailable() {
		
	}

}
