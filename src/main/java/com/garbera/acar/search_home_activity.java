/*
 * Shows the search results for a keyword, taken from the launching intent, both as a list and as
 * markers on a Google map inside a parent TabGroupActivity. onCreate sets up the views and GPS
 * updates. If the network is available, it reads the last known position and starts a thread that
 * calls get_liste_item_service to fetch the JSON results, compute their distances and sort them.
 * The thread then messages the handler, which on the main thread dismisses the progress dialog and
 * calls init_map and get_list_item; both read the shared results, mylat and mylong.
 * MyLocationListener keeps the user marker and mylat/mylong current for later taps and for the
 * detail screen.
 */
package com.garbera.acar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.gson.Gson;
import com.garbera.acar.adapters.itemComparator;
import com.garbera.acar.adapters.item_Adapter;
import com.garbera.acar.model.List_item_result_item;
import com.garbera.acar.model.item_com;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class search_home_activity extends MapActivity {

	/**
	 * Registered with mlocListener in onCreate and unregistered in onDestroy, so GPS updates last
	 * as long as the activity does.
	 */
	private LocationManager locationManager;
	private LocationListener mlocListener;
	/**
	 * Last known position read in onCreate; when it is null, get_liste_item_service gives every
	 * result the fixed distance 10000.
	 */
	private Location location;
	private String provider;
	private ProgressDialog pd;

	private TextView liste_vide_label;
	/**
	 * Keyword from the intent extra "key"; it stays null when the intent has no extras.
	 */
	private String key;
	ListView list;
	List<item_com> results;
	item_Adapter myAdapter;
	MapView map;
	MapController mc;
	/**
	 * Counts the fixes received by MyLocationListener; only the first one recentres and zooms the
	 * map.
	 */
	private int nb_l;
	/**
	 * User position in degrees, 0 until a position is known; it is used for distances and markers,
	 * and is passed to the detail screen.
	 */
	double mylat;
	double mylong;
	/**
	 * The keyword is appended to this address as the URL-encoded query parameter "key".
	 */
	String url = "http://server.example/serveur_acar_iphone/cl_category_search_items_by_key.php";
	/**
	 * The map view's own overlay list, so adding an overlay here puts its markers on the map.
	 */
	List<Overlay> mapOverlays;
	/**
	 * Holds at most one user marker: each new position removes the old overlay before creating a
	 * new one.
	 */
	protected MyItemizedOverlayUser itemizedOverlayUser;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_home_view);
		
		// On API levels above 9 this policy would let an HTTP request run on the main thread; the
		// list's request runs on the loading thread started below.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// recup keyword categorie
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			key = extras.getString("key");
		}
		liste_vide_label = (TextView) findViewById(R.id.liste_vide);
		list = (ListView) findViewById(R.id.list);
		Button btn = (Button) findViewById(R.id.btn_retour);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The back button delegates to the parent tab group, so this activity must run as
				// a child of a TabGroupActivity or the cast fails.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
			}
		});

		// recup map
		nb_l = 0;
		map = (MapView) findViewById(R.id.mapview);
		mapOverlays = map.getOverlays();
		mc = map.getController();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();
		// A minimum time of 0 and a minimum distance of 0 make every GPS fix reach
		// onLocationChanged.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);

		// Maps & Liste

		final Button map_btn = (Button) findViewById(R.id.map_btn);
		final Button liste_btn = (Button) findViewById(R.id.liste_btn);
		final RelativeLayout layout_liste = (RelativeLayout) findViewById(R.id.layout_liste);
		final LinearLayout layout_map = (LinearLayout) findViewById(R.id.layout_map);

		// The list is shown first; the inverse background marks whichever of the two buttons is
		// selected.
		layout_liste.setVisibility(View.VISIBLE);
		layout_map.setVisibility(View.INVISIBLE);
		liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l_inverse);
		map_btn.setBackgroundResource(R.drawable.btn_map_b_l);
		liste_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l_inverse);
				map_btn.setBackgroundResource(R.drawable.btn_map_b_l);
				layout_liste.setVisibility(View.VISIBLE);
				layout_map.setVisibility(View.INVISIBLE);

			}
		});
		map_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GeoPoint takes integer microdegrees, e.g. 48.8566 * 1E6 = 48856600 after the int
				// cast, which truncates.
				GeoPoint geoPointAddress = new GeoPoint((int) (mylat * 1E6), (int) (mylong * 1E6));
				mc.animateTo(geoPointAddress);
				liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l);
				map_btn.setBackgroundResource(R.drawable.btn_map_b_l_inverse);
				layout_map.setVisibility(View.VISIBLE);
				layout_liste.setVisibility(View.INVISIBLE);

			}
		});
		// With no network, nothing is loaded and no thread is started, so results stays null; the
		// dialog's OK button ends the whole process with System.exit(0).
		if (!InternetUtil.isNetworkAvailable(getParent())) {
			final AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(getParent()).create();
			alertDialog.setTitle("Connexion au serveur de données impossible");
			alertDialog.setMessage("Vérifiez votre connexion Internet");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			alertDialog.show();
		} else {
			// Indeterminate and not cancelable; only the handler dismisses it once loading ends.
			pd = ProgressDialog.show(getParent(), "", "Chargement...", true, false);
			// The last known position is read first, because distances are computed from
			// mylat/mylong.
			Criteria criteria = new Criteria();
			// With empty criteria and enabledOnly set to false, the choice can fall on a provider
			// that is not enabled.
			provider = locationManager.getBestProvider(criteria, false);

			location = locationManager.getLastKnownLocation(provider);

			// Initialiser mes coordonénes

			if (location != null) {
				// Removing any earlier user overlay first keeps the map at a single "Ma position"
				// marker.
				if (itemizedOverlayUser != null) {
					map.getOverlays().remove(itemizedOverlayUser);
					map.invalidate();
					itemizedOverlayUser = null;
				}
				mylat = location.getLatitude();
				mylong = location.getLongitude();
				Drawable defaultMarker = getResources().getDrawable(R.drawable.marker_green);
				itemizedOverlayUser = new MyItemizedOverlayUser(defaultMarker, map);
				GeoPoint point = new GeoPoint((int) (mylat * 1E6), (int) (mylong * 1E6));
				OverlayItem overlayitem = new OverlayItem(point, "Ma position", "");
				itemizedOverlayUser.addOverlay(overlayitem);
				mapOverlays.add(itemizedOverlayUser);
				mc.animateTo(point);
				mc.setZoom(16);
			}

			// This thread loads the results; the Handler, bound to the main thread, then builds the
			// map and the list from them.
			new Thread(new Runnable() {
				public void run() {
					get_liste_item_service();
					// The message is sent once the service call returns, whether it succeeded or
					// not, so the dialog is always dismissed and the empty label can appear.
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	@Override
	protected void onResume() {
		
		// Redraws the rows and recentres the map on the latest mylat/mylong each time the activity
		// comes back to the front.
		list.invalidateViews();
		mc.animateTo(new GeoPoint((int) (mylat * 1E6), (int) (mylong * 1E6)));
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregisters the listener from onCreate, so fixes stop reaching this activity after it is
		// destroyed.
		locationManager.removeUpdates(mlocListener);
		super.onDestroy();
	}

	// handler webservice initialisation
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The results are loaded, by the thread, before init_map and get_list_item read them.
			pd.dismiss();

			// init_map runs before get_list_item; both check results for null and empty, because a
			// failed load leaves results unset.
			init_map();
			get_list_item();
		}
	};

	/**
	 * Returns the response body of a GET request, or null on a status other than 200 or on an
	 * IOException; the caller closes the stream.
	 */
	private InputStream retrieveStream(String url) { 

		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		InputStream content = null;

		try {
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			// Any other status gives null, e.g. a 404 logs "Error 404 for URL" followed by the
			// URL.
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(getClass().getSimpleName(), "Error " + statusCode + " for URL " + url);
				return null;
			}

			HttpEntity getResponseEntity = getResponse.getEntity();
			content = getResponseEntity.getContent();

		} catch (IOException e) {
			// Aborting the request releases its connection; content stays null, so null is
			// returned.
			getRequest.abort();
			Log.w(getClass().getSimpleName(), "Error for URL " + url, e);
		}

		return content;
	}

	// gestion de la liste
	public void get_liste_item_service() {
		// Runs on the loading thread. An encoding or parsing exception is caught and leaves
		// response null, so results is then not set and keeps its earlier value.
		InputStream s = null;
		try {
			s = retrieveStream(url + "?key=" + URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}

		Gson gson = new Gson();

		List_item_result_item response = null;
		// no stream when the request failed
		if (s != null) {
			Reader r = new InputStreamReader(s);

			try {
				// Gson maps the JSON onto List_item_result_item; its item list becomes results.
				response = gson.fromJson(r, List_item_result_item.class);
				r.close();
			} catch (Exception e) {
			}
		}

		if (response != null) {
			results = response.item;
			for (int i = 0; i < results.size(); i++) {
				item_com mi = results.get(i);
				if (location != null && mi.Gps_Lat != null && mi.Gps_Long != null && mi.Gps_Lat.length() > 0
						&& mi.Gps_Long.length() > 0) {
					// Utils.distance takes the user's position and the item's parsed coordinates
					// and returns an int that is stored on the item for sorting.
					int distance = Utils.distance(mylat, mylong, Double.parseDouble(mi.Gps_Lat),
							Double.parseDouble(mi.Gps_Long));
					results.get(i).distance = distance;
				} else {
					// Items with no coordinates, or all when no position is known, get a fixed
					// distance of 10000, so every item has a value when the list is sorted.
					results.get(i).distance = 10000;
				}
			}
			itemComparator comparator = new itemComparator();
			// Sorts results in place with itemComparator, after every item has been given a
			// distance.
			Collections.sort(results, comparator);
		}
	}

	public void get_list_item() {
		// A null or empty result hides the list and shows the empty label instead.
		if (results != null && results.size() > 0) {
			liste_vide_label.setVisibility(View.INVISIBLE);
			list.setVisibility(View.VISIBLE);
			// The parent tab group is passed as the adapter's context, as it is for the dialogs in
			// onCreate.
			myAdapter = new item_Adapter(getParent(), results);
			list.setAdapter(myAdapter);
			if (Build.VERSION.SDK_INT > 9) {
				list.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					// The detail intent carries each item field as an extra, plus the user
					// position as strings, e.g. mylat 45.5 becomes "45.5".
					Intent previewMessage = new Intent(getParent(), fiche_activity.class);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					item_com current_item = (item_com) myAdapter.getItem(position);
					previewMessage.putExtra("Id_item", current_item.Id_item);
					previewMessage.putExtra("Img01", current_item.Img01);
					previewMessage.putExtra("Gps_Lat", current_item.Gps_Lat);
					previewMessage.putExtra("Gps_Long", current_item.Gps_Long);
					previewMessage.putExtra("Name", current_item.Name);
					previewMessage.putExtra("Address1", current_item.Address1);
					previewMessage.putExtra("Address2", current_item.Address2);
					previewMessage.putExtra("City", current_item.City);
					previewMessage.putExtra("Country", current_item.Country);
					previewMessage.putExtra("Zipcode", current_item.Zipcode);
					previewMessage.putExtra("Keywords_fr", current_item.Keywords_fr);
					previewMessage.putExtra("Email", current_item.Email);
					previewMessage.putExtra("url", current_item.url);
					previewMessage.putExtra("Description_fr", current_item.Description_fr);
					previewMessage.putExtra("promotion", current_item.promotion);
					previewMessage.putExtra("DateDPromo", current_item.DateDPromo);
					previewMessage.putExtra("DateFPromo", current_item.DateFPromo);
					previewMessage.putExtra("Phone_work", current_item.Phone_work);
					previewMessage.putExtra("mylat", "" + mylat);
					previewMessage.putExtra("mylong", "" + mylong);

					// Appending Math.random() gives each launch a different id string, such as
					// "fiche_activity0.4173".
					parentActivity.startChildActivity("fiche_activity" + Math.random(), previewMessage);
				}

			});
		} else {
			liste_vide_label.setVisibility(View.VISIBLE);
			list.setVisibility(View.INVISIBLE);
		}
	}

	// Initialisation de la map
	public void init_map() {

		// All result markers share one drawable. Each item with both coordinates gets its own
		// MyItemizedOverlay, built with the item, the user position and the parent tab group.
		Drawable defaultMarker = this.getResources().getDrawable(R.drawable.marker);
		if (results != null && results.size() > 0) {
			for (item_com item : results) {

				if (item.Gps_Lat != null && item.Gps_Long != null) {
					if ((item.Gps_Lat.length() > 0) && (item.Gps_Long.length() > 0)) {

						MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(defaultMarker, map, item, mylat,
								mylong, (TabGroupActivity) getParent());
						// The coordinates are parsed as float here, whereas get_liste_item_service
						// parses them as double; both are scaled to microdegrees.
						float currentLatitude = Float.parseFloat(item.Gps_Lat);
						float currentLongitude = Float.parseFloat(item.Gps_Long);

						GeoPoint point = new GeoPoint((int) (currentLatitude * 1E6), (int) (currentLongitude * 1E6));

						// Each non-empty part is followed by a space, e.g. "1 rue X", "75001" and
						// "Paris" give "1 rue X 75001 Paris ".
						String adresse = "";
						if (item.Address1 != null && item.Address1.length() > 0) {
							adresse = adresse + item.Address1 + " ";
						}
						if (item.Address2 != null && item.Address2.length() > 0) {
							adresse = adresse + item.Address2 + " ";
						}
						if (item.Zipcode != null && item.Zipcode.length() > 0) {
							adresse = adresse + item.Zipcode + " ";
						}

						if (item.City != null && item.City.length() > 0) {
							adresse = adresse + item.City + " ";
						}
						OverlayItem overlayitem = new OverlayItem(point, item.Name, adresse);
						itemizedOverlay.addOverlay(overlayitem);
						mapOverlays.add(itemizedOverlay);

					}
				}

			}
		}
		// The user marker is added here only when neither onCreate nor the location listener has
		// created one yet. It then sits at mylat/mylong, which are 0, 0 if no position was
		// ever known.
		if (itemizedOverlayUser == null) {
			Drawable defaultMarker2 = getResources().getDrawable(R.drawable.marker_green);
			itemizedOverlayUser = new MyItemizedOverlayUser(defaultMarker2, map);
			GeoPoint point = new GeoPoint((int) (mylat * 1E6), (int) (mylong * 1E6));
			OverlayItem overlayitem = new OverlayItem(point, "Ma position", "");
			itemizedOverlayUser.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlayUser);
			mc.animateTo(point);
			mc.setZoom(16);
		}
	}

	/**
	 * On each fix, updates mylat/mylong and replaces the user marker; the list order and the
	 * distances computed at load time are not recalculated.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			// The float cast rounds the coordinates before they are stored in the double fields.
			mylat = (float) loc.getLatitude();
			mylong = (float) loc.getLongitude();
			if (loc != null) {
				if (itemizedOverlayUser != null) {
					map.getOverlays().remove(itemizedOverlayUser);
					map.invalidate();
					itemizedOverlayUser = null;
				}
				nb_l++;
				Drawable defaultMarker = getResources().getDrawable(R.drawable.marker_green);
				itemizedOverlayUser = new MyItemizedOverlayUser(defaultMarker, map);
				GeoPoint point = new GeoPoint((int) (mylat * 1E6), (int) (mylong * 1E6));
				OverlayItem overlayitem = new OverlayItem(point, "Ma position", "");
				itemizedOverlayUser.addOverlay(overlayitem);
				mapOverlays.add(itemizedOverlayUser);
				// Only the first fix animates and zooms to level 16; later fixes move the marker
				// without moving the view.
				if (nb_l == 1) {

					mc.animateTo(point);
					mc.setZoom(16);
				}
			}
		}

		/**
		 * Provider status changes are ignored; only position updates are handled.
		 */
		@Override
		public void onProviderDisabled(String arg0) {

		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	/**
	 * MapActivity requires this method; false tells the map framework that no route is displayed.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
