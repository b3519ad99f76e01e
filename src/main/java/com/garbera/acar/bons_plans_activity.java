/*
 * Shows promotion items near the user as a list and as map markers. onCreate wires two buttons
 * that switch between the list and map layouts, registers a GPS listener and, if the network is
 * available, calls execute_search. execute_search shows a progress dialog, places the user marker
 * from the last known location and starts a thread on run(). run() downloads, parses, measures and
 * sorts the items into results, then messages handler, which dismisses the dialog and builds the
 * map and list on the main thread. The listener, the distance step, map centring and the detail
 * screen extras all share mylat and mylong.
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
import com.garbera.acar.adapters.item_com_Adapter;
import com.garbera.acar.model.List_item_result;
import com.garbera.acar.model.item_com;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Extends MapActivity so the layout's MapView can be used, and implements Runnable so the activity
 * itself is the body of the loading thread started in execute_search.
 */
public class bons_plans_activity extends MapActivity implements Runnable {

	private View liste_vide_label; 
	private LocationManager locationManager;
	private LocationListener mlocListener;
	private String provider;
	private Location location;
	private MapView map;
	private List<Overlay> mapOverlays;
	private MapController mc;
	/**
	 * The single "Ma position" marker. execute_search and the location listener remove it and
	 * build a new one, and init_map creates it only while it is still null.
	 */
	public MyItemizedOverlayUser itemizedOverlayUser;
	/**
	 * Latitude and longitude in degrees, 0.0 until a last known location or a GPS fix sets them.
	 */
	private double mylat;
	private double mylong;

	private ListView list;

	/**
	 * Filled on the loading thread and read on the main thread only after handler receives its
	 * message; null until a response parses.
	 */
	private List<item_com> results;

	private ProgressDialog pd;

	private String url="http://server.example/serveur_acar_iphone/cl_category_display_proximity_liste.php";

	private item_com_Adapter myAdapter;
	
	/**
	 * Counts GPS fixes received; only the first one recentres and zooms the map.
	 */
	private int nb_l;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set the layout
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bons_plans_view);

		if (android.os.Build.VERSION.SDK_INT > 9) {
			// The HTTP request and JSON parsing run on the loading thread in run(). This policy
			// would keep StrictMode from rejecting a network call on the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		nb_l=0;
		
		map=(MapView)findViewById(R.id.mapview);		
		mapOverlays = map.getOverlays();
		mc = map.getController();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();
		// A minimum time and distance of 0 deliver every GPS fix to MyLocationListener. The
		// listener is unregistered in onDestroy.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
		
		liste_vide_label=(TextView) findViewById(R.id.liste_vide);
		final Button map_btn = ((Button)findViewById(R.id.map_btn));
		final Button liste_btn = ((Button)findViewById(R.id.liste_btn));
		final RelativeLayout layout_liste = (RelativeLayout)findViewById(R.id.layout_liste);
		final LinearLayout layout_map = (LinearLayout)findViewById(R.id.layout_map);
		list=(ListView) findViewById(R.id.list);
		// The screen opens on the list, so the list button starts with the inverse background that
		// marks the selected view.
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
				// Each switch to the map recentres on the current position, converted to
				// microdegrees: 48.8566 gives GeoPoint latitude 48856600.
				mc.animateTo(new GeoPoint((int)(mylat * 1E6),(int)(mylong * 1E6)));
				liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l);
				map_btn.setBackgroundResource(R.drawable.btn_map_b_l_inverse);
				layout_map.setVisibility(View.VISIBLE);
				layout_liste.setVisibility(View.INVISIBLE);
			}
		});

		// Dialogs use the parent activity as context. Without a network, no search starts, and OK
		// ends the process.
		if(!InternetUtil.isNetworkAvailable(bons_plans_activity.this.getParent())){
			AlertDialog alertDialog = new AlertDialog.Builder(bons_plans_activity.this.getParent()).create();
			alertDialog.setTitle("Connexion au serveur de données impossible");
			alertDialog.setMessage("Vérifiez votre connexion Internet");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					System.exit(0);
				}
			});
			alertDialog.show();
		}else{
			execute_search();
		}

	}
	/**
	 * Back asks for confirmation: "Oui" ends the process, "Non" only closes the dialog.
	 */
	public void onBackPressed() {	
		AlertDialog alertDialog = new AlertDialog.Builder(bons_plans_activity.this.getParent()).create();
		alertDialog.setMessage("Souhaitez-vous quitter l'application?");
		alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				System.exit(-1);
			}
		});
		alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	protected boolean isRouteDisplayed() {
		// No routes are displayed on this map
		return false;
	}

	public void execute_search(){
		// The dialog cannot be cancelled by the user (last argument false); only handler dismisses
		// it, once loading ends.
		pd = ProgressDialog.show(bons_plans_activity.this.getParent(), "", "Chargement...", true, false);
		// The position must be set before run() computes the distances.
		Criteria criteria = new Criteria();
		// Empty criteria and enabledOnly false may select a provider whose last known location is
		// null. In that case no user marker is placed here, and every item later gets distance
		// 10000.
		provider = locationManager.getBestProvider(criteria, false);
		location = locationManager.getLastKnownLocation(provider);

		if (location != null) {			
			// Drops the previous user marker so a repeated search leaves only one on the map.
			if(itemizedOverlayUser!=null){
				map.getOverlays().remove(itemizedOverlayUser);
				map.invalidate();
				itemizedOverlayUser= null;		
			}
			mylat =  location.getLatitude();
			mylong =  location.getLongitude();
			Drawable drawable = bons_plans_activity.this.getResources().getDrawable(R.drawable.marker_green);	
			itemizedOverlayUser = new MyItemizedOverlayUser(drawable,map);
			GeoPoint point = new GeoPoint((int)(mylat*1E6),(int)(mylong*1E6));
			OverlayItem overlayItem = new OverlayItem(point,"Ma position","");        	
			itemizedOverlayUser.addOverlay(overlayItem);
			mapOverlays.add(itemizedOverlayUser);
			mc.animateTo(point);	
			mc.setZoom(16);
		}
		// Each call starts a new thread running run().
		Thread thread = new Thread(this);
		thread.start();
	}
	@Override
	public void run() { 
		get_liste_item_service();
		// The message is sent even when loading failed, so the progress dialog is always dismissed
		// and the empty-list label can show.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onResume() {	
		// Redraws the list rows and recentres the map on the latest position each time the
		// activity returns to the foreground.
		list.invalidateViews();
		mc.animateTo(new GeoPoint((int)(mylat * 1E6),(int)(mylong * 1E6)));
		super.onResume();
	}
	@Override
	public void onDestroy() {	
		// Detaches the adapter and stops GPS updates so the listener stops firing after the
		// activity ends.
		list.setAdapter(null);
		locationManager.removeUpdates(mlocListener);
		super.onDestroy();
	}
	/**
	 * Returns the response body stream only for HTTP 200. A non-200 status returns null at once;
	 * an IOException aborts the request and also ends with null. The caller reads and closes the
	 * stream.
	 */
	private InputStream retrieveStream(String url)
	{		
		// On prépare la requête
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		InputStream getResponseStream = null;
		try {
			// On lance la requête
			HttpResponse getResponse = client.execute(getRequest);  
			// On vérifie le statut de la réponse
			final int statusCode = getResponse.getStatusLine().getStatusCode();		        
			if (statusCode != HttpStatus.SC_OK) 
			{ 
				Log.w(this.getClass().getSimpleName(), "Error " + statusCode + " for URL " +url);
				return null;
			}
			// Si tout est OK on récupère le flux de donénes 
			HttpEntity getResponseEntity = getResponse.getEntity();
			getResponseStream = getResponseEntity.getContent();
		} 
		catch (IOException e) 
		{
			/** Avertir le serveur que le client a abandonné la requete ***************/
			getRequest.abort();
			Log.w(this.getClass().getSimpleName(), "Error for URL " + url, e);
		}
		return getResponseStream;
	}
	/** Chargement de la liste des items ***** ******/
	public void get_liste_item_service() 
	{

		// A null stream ends loading with results unchanged; the handler message still follows in
		// run().
		InputStream source = retrieveStream(url);
		if (source == null) {
			return;
		}
		Gson gson = new Gson();						
		Reader reader = new InputStreamReader(source);
		List_item_result response = null;
		try 
		{
			// Any parsing exception is swallowed and leaves response null, so results keeps its
			// previous value. The reader is closed only when parsing succeeds.
			response = gson.fromJson(reader, List_item_result.class);				
			reader.close();
		} 
		catch (Exception e) 
		{
		}
		/** Traitement du resultat ********* ******************************************/        
		if (response != null) {
			results = response.promo;		
			// Every item gets a distance. An item with Gps_Lat "" or null, or any item when no
			// location is known, gets 10000 instead of a computed value.
			for(int k = 0; k < results.size(); k ++) {
				item_com mi = results.get(k);
				if(location!=null && mi.Gps_Lat!=null && mi.Gps_Long !=null && mi.Gps_Lat.length()>0 && mi.Gps_Long.length()>0){
					// Distances are computed from the last known location, which execute_search
					// reads before starting the thread that calls here; without one, 10000.
					int distance = Utils.distance(mylat, mylong, Double.parseDouble(mi.Gps_Lat),Double.parseDouble(mi.Gps_Long));				
					results.get(k).distance = distance;
				}	
				else
					results.get(k).distance = 10000;
			}	
			itemComparator comparator= new itemComparator();
			// Sorts in place with itemComparator; the list adapter and the map markers follow this
			// order.
			Collections.sort(results,comparator);
		}	
	}
	/** Afficher la liste des magasins ************************************************/
	public void get_list_item() 
	{
		// A null or empty result hides the list and shows the empty label instead.
		if(results!=null && results.size()>0){
			liste_vide_label.setVisibility(View.INVISIBLE);
			list.setVisibility(View.VISIBLE);	
			// A new adapter is created on every call, over the same results list.
			myAdapter = new item_com_Adapter(this, results);
			list.setAdapter(myAdapter);
			if (android.os.Build.VERSION.SDK_INT > 9) {
				list.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{		
					// The click copies the item's fields into the intent for fiche_activity, plus
					// the user position as strings: mylat 48.8566 is sent as "48.8566".
					Intent previewMessage = new Intent(bons_plans_activity.this.getParent(), fiche_activity.class);
					TabGroupActivity parentActivity = (TabGroupActivity)bons_plans_activity.this.getParent();
					item_com current_item = (item_com) myAdapter.getItem(position);
					previewMessage.putExtra("Id_item", current_item.Id_item);
					previewMessage.putExtra("Img01", current_item.Img01);
					previewMessage.putExtra("Img02", current_item.Img02);
					previewMessage.putExtra("Img03", current_item.Img03);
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
					previewMessage.putExtra("mylat", ""+mylat);
					previewMessage.putExtra("mylong", ""+mylong);									
					// The random suffix gives each opening a different id string, so repeated
					// clicks on the same item pass distinct ids to startChildActivity.
					parentActivity.startChildActivity("fiche_activity" + Math.random(),previewMessage);
				}
			});		
		}else{
			liste_vide_label.setVisibility(View.VISIBLE);
			list.setVisibility(View.INVISIBLE);
		}
	}
	public void init_map() {
		// Adds one overlay per item that has both coordinates. Each addition recentres at zoom 16,
		// so the map ends on the last such item in sorted order.
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
		if(results!=null && results.size()>0){
			for (item_com result : results) 
			{
				if(result.Gps_Lat!=null && result.Gps_Long !=null && result.Gps_Lat.length()>0 && result.Gps_Long.length()>0){
					MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(drawable,map,result,mylat,mylong,(TabGroupActivity)bons_plans_activity.this.getParent());	
					// Item coordinates go through float before the microdegree conversion, so they
					// keep fewer digits than the double user position.
					float lat = Float.parseFloat(result.Gps_Lat);
					float lng = Float.parseFloat(result.Gps_Long);
					GeoPoint point = new GeoPoint((int)(lat*1E6),(int)(lng*1E6));
					OverlayItem overlayItem = new OverlayItem(point,result.Name,result.promotion);  
					itemizedOverlay.addOverlay(overlayItem);
					mapOverlays.add(itemizedOverlay);
					mc.animateTo(point);
					mc.setZoom(16);
				}
			}
		}
		// Adds the user marker only when execute_search and the listener have not yet created one,
		// using mylat and mylong, which are 0.0 if no position has arrived.
		if(itemizedOverlayUser==null){
			Drawable drawabls = this.getResources().getDrawable(R.drawable.marker_green);

			itemizedOverlayUser = new MyItemizedOverlayUser(drawabls,map);
			GeoPoint point = new GeoPoint((int)(mylat*1E6),(int)(mylong*1E6));
			OverlayItem overlayItem = new OverlayItem(point,"Ma position","");        	
			itemizedOverlayUser.addOverlay(overlayItem);
			mapOverlays.add(itemizedOverlayUser);
			mc.animateTo(point);
			mc.setZoom(16);
		}
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and can
	 * touch the views.
	 */
	private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) 
	{
		// run() has loaded the results; the map and the list are built from them here.
		pd.dismiss();

		init_map();
		
		get_list_item();
	}
	};

	/*********************Localisation**********************************/
	public class MyLocationListener implements LocationListener
	{

	/**
	 * Each fix is stored as float before being widened back to double, so mylat and mylong keep
	 * float precision.
	 */
	public void onLocationChanged(Location loc) throws NullPointerException
	{  
		mylat = (float)loc.getLatitude();
		mylong = (float)loc.getLongitude();								
		if(itemizedOverlayUser!=null){
			map.getOverlays().remove(itemizedOverlayUser);
			map.invalidate();
			itemizedOverlayUser= null;	
		}	
		// Counts this fix so the check below lets only the first one move the camera.
		nb_l++;
		Drawable drawable = bons_plans_activity.this.getResources().getDrawable(R.drawable.marker_green);	
		itemizedOverlayUser = new MyItemizedOverlayUser(drawable,map);
		GeoPoint point = new GeoPoint((int)(mylat*1E6),(int)(mylong*1E6));
		OverlayItem overlayItem = new OverlayItem(point,"Ma position","");        	
		itemizedOverlayUser.addOverlay(overlayItem);
		mapOverlays.add(itemizedOverlayUser);
		// Later fixes only move the marker, so the map does not jump away from where the user has
		// scrolled.
		if(nb_l==1){
			mc.animateTo(point);	
			mc.setZoom(16);
		}
	}

	/**
	 * Provider and status changes are ignored; updates simply stop arriving while GPS is off.
	 */
	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
}
}
