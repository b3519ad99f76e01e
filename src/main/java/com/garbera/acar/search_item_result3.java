/*
 * Searches items by the "key" and "condition" extras and shows the results both as a sorted list
 * and as map markers around the user's position. onCreate reads the last known location into
 * mylat/mylong and location, then starts a background thread. That thread downloads and parses the
 * JSON, computes each item's distance from that position and sorts `results`. It then messages the
 * handler, which on the UI thread dismisses the progress dialog, builds the markers and fills the
 * list. A GPS listener keeps mylat/mylong and the single "Ma position" marker
 * (itemizedOverlayUser) current while the activity lives.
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
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs as a child of a TabGroupActivity: the back button, dialogs, the item overlays and item
 * clicks all cast or use getParent().
 */
public class search_item_result3 extends MapActivity {
	/**
	 * Search key and condition from the intent extras; both are URL-encoded into the query. If the
	 * extras are missing they stay null.
	 */
	private String 									key;
	private String 									condition;
	private String 									url;
	private ProgressDialog 							pd;
	/**
	 * Written by the loader thread and read on the UI thread only after the handler message. It
	 * stays null if nothing could be downloaded or parsed.
	 */
	private List<item_com> 			results;
	private MapView 								map;
	private List<Overlay> 							mapOverlays;
	private MapController 							mc;
	private ListView 								list;
	private TextView 								liste_vide_label;
	/**
	 * The one marker for the user's position; every position change discards it and creates a new
	 * overlay instead of moving it.
	 */
	private MyItemizedOverlayUser					itemizedOverlayUser;
	/**
	 * Counts location fixes received by MyLocationListener so that only the first one recenters
	 * and zooms the map.
	 */
	private int 									nb_l;
	/**
	 * Latitude and longitude in degrees, 0.0 until a position is known, so the map and any
	 * distances fall back to 0,0 until then.
	 */
	private double 									mylat;
	private double 									mylong;
	private item_Adapter				myAdapter;
	private LocationManager							locationManager;	
	private LocationListener						mlocListener;
	private String									provider;
	/**
	 * Last known location read in onCreate; the loader computes distances only when this is
	 * non-null, even if GPS fixes arrive later.
	 */
	private Location								location;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_result_view);
		// On API levels above 9 this relaxes the StrictMode thread policy for the main thread with
		// permitAll().
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	
		Bundle extras = getIntent().getExtras();
		if (extras != null) {	
			key 				= extras.getString("key");
			condition 			= extras.getString("condition");
		}

		Button retour_btn = (Button) findViewById(R.id.btn_retour);
        retour_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Back navigation is delegated to the hosting tab group rather than finishing this
				// activity.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
				
			}
		});
		map = (MapView) findViewById(R.id.mapview);
		mapOverlays 			= map.getOverlays();
		mc 						= map.getController();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);		
		mlocListener = new MyLocationListener(); 
		// Minimum time and distance of 0 deliver every GPS fix; onDestroy removes this listener.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);		

		liste_vide_label 		= (TextView) findViewById(R.id.liste_vide);
		list 					= (ListView) findViewById(R.id.list);
		
		final Button map_btn = (Button) findViewById(R.id.map_btn);
		final Button liste_btn = (Button) findViewById(R.id.liste_btn);
		final RelativeLayout layout_liste 	= (RelativeLayout) findViewById(R.id.layout_liste);
		final LinearLayout layout_map 		= (LinearLayout) findViewById(R.id.layout_map);
		// The list is shown first; the two buttons swap visibility of the layouts and their
		// highlighted backgrounds.
		layout_liste.setVisibility(View.VISIBLE);
		layout_map.setVisibility(View.INVISIBLE);
		liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l_inverse);
		map_btn.setBackgroundResource(R.drawable.btn_map_b_l);
		liste_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l_inverse);
				map_btn.setBackgroundResource(R.drawable.btn_map_b_l);
				layout_liste.setVisibility(View.VISIBLE);
				layout_map.setVisibility(View.INVISIBLE);
			}
		});
		map_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Recenters on the current position before revealing the map. GeoPoint takes
				// microdegrees, so 48.8566 becomes 48856600.
				mc.animateTo(new GeoPoint((int) (mylat* 1E6), (int) (mylong* 1E6)));
				liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l);
				map_btn.setBackgroundResource(R.drawable.btn_map_b_l_inverse);
				layout_map.setVisibility(View.VISIBLE);
				layout_liste.setVisibility(View.INVISIBLE);

			}
		});
		// Without a network nothing is loaded, and the dialog's OK button ends the process.
		if (InternetUtil.isNetworkAvailable(getParent())==false) {
			AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
			alertDialog.setTitle("Connexion au serveur de données impossible");
			alertDialog.setMessage("Vérifiez votre connexion Internet");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			alertDialog.show();
		} else {
			// Non-cancelable (last argument false) so the user waits until the handler dismisses
			// it.
			pd = ProgressDialog.show(getParent(), "", "Chargement...", true,false);
			// The position first: the loading thread computes the distances from it.
         	Criteria criteria = new Criteria();
        	// Empty criteria with enabledOnly false can return a disabled provider, so the last
        	// known location may be null and is checked.
        	provider = locationManager.getBestProvider(criteria, false);
            location = locationManager.getLastKnownLocation(provider);
		    if (location != null) {
				// Normally null here; it is non-null only if the GPS listener already delivered a
				// fix.
				if (itemizedOverlayUser!=null) {
					map.getOverlays().remove (itemizedOverlayUser);
					map.invalidate();
					itemizedOverlayUser=null;
				}
 	    	    mylat = location.getLatitude();
	        	mylong = location.getLongitude();
  	        	Drawable drawabl = getResources().getDrawable(R.drawable.marker_green);
				itemizedOverlayUser = new MyItemizedOverlayUser(drawabl,map);
				GeoPoint point = new GeoPoint((int) (mylat* 1E6), (int) (mylong* 1E6));
				OverlayItem overlayitem = new OverlayItem(point, "Ma position", "");
				itemizedOverlayUser.addOverlay(overlayitem);
				mapOverlays.add(itemizedOverlayUser);
				mc.animateTo(point);
				mc.setZoom(16);
		    }

			// The download runs off the UI thread. The message is sent even when loading fails, so
			// the progress dialog is always dismissed.
			new Thread(new Runnable() {
				public void run() {					
					get_liste_item_service(); 
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}	
	protected void onResume() {		
		list.invalidateViews();
		// Recenters on whatever position is current each time the activity returns to the
		// foreground.
		mc.animateTo(new GeoPoint((int) (mylat* 1E6), (int) (mylong* 1E6)));
		super.onResume();
	}
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	public void onDestroy() {		
		// Detaches the adapter and stops GPS updates so the listener no longer touches this
		// activity's views.
		list.setAdapter(null);	
		locationManager.removeUpdates(mlocListener);
		super.onDestroy();
	}
	
    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread.
     * Markers are built first, then the list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	pd.dismiss();
        	
            init_map();
  	    	get_list_item(); 	    	  
        }
    };

	/**
	 * Returns the response body stream for HTTP 200 only. On another status or an IOException it
	 * logs and returns null, which callers must check.
	 */
	private InputStream retrieveStream(String url) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		InputStream content=null;
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(getClass().getSimpleName(), "Error " + statusCode + " for URL " + url);
			} else {
				HttpEntity getResponseEntity = getResponse.getEntity();
				content = getResponseEntity.getContent();
			}
		} catch (IOException e) {
			getRequest.abort();
			Log.w(getClass().getSimpleName(), "Error for URL " + url, e);

		}
		return content;
	}

	public void get_liste_item_service() {	
		try {
			// Both parameters are encoded as UTF-8. If encoding failed, url would keep its
			// previous value.
			url = "http://server.example/serveur_acar_iphone/cl_category_search_items_by_key_condition.php?key="+URLEncoder.encode(key,"UTF-8")+"&condition="+URLEncoder.encode(condition,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		InputStream source = retrieveStream(url);
		// no stream on HTTP or network error
		if (source == null) {
			return;
		}
		Gson gson = new Gson();
		Reader reader = new InputStreamReader(source);
		List_item_result_item response=null;
		// Any parsing error is swallowed, leaving response null and `results` unchanged.
		try {
			response = gson.fromJson(reader, List_item_result_item.class);
			reader.close();
		} catch (Exception e) {

		}
		if (response!=null) {  
			results=response.item;
			int i;
			int distance;
			item_com mi;
			for(i=0; i<results.size(); i++){
				mi = results.get(i);
	     		// A real distance needs the onCreate location plus non-empty coordinates; the
	     		// distance is measured from mylat/mylong as they are at this moment.
	     		if(location!=null&&mi.Gps_Lat!=null&&mi.Gps_Long!=null&&mi.Gps_Lat.length()>0&&mi.Gps_Long.length()>0){
	     			distance=Utils.distance(mylat,mylong,Double.parseDouble(mi.Gps_Lat),Double.parseDouble(mi.Gps_Long));
					results.get(i).distance=distance;
	     		}else{
					// Items without coordinates, or every item when no position was known, get
					// 10000. Where they end up after sorting is up to itemComparator.
					results.get(i).distance=10000;
	     		}

			}
			itemComparator comparator = new itemComparator();
			// Sorts in place, so the list order, adapter positions and marker creation order all
			// follow the comparator.
			Collections.sort(results, comparator); 	
		}
	}

	public void get_list_item() {
		// A null or empty result shows the "empty list" label instead of the list.
		if(results!=null&&results.size()>0){
			liste_vide_label.setVisibility(View.INVISIBLE);
			list.setVisibility(View.VISIBLE);
			myAdapter = new item_Adapter(this, results);
			list.setAdapter(myAdapter);
			if (Build.VERSION.SDK_INT > 9) {
				// Over-scroll effects are disabled on API levels above 9.
				list.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		          Intent previewMessage = new Intent(getParent(), fiche_activity.class);
		          TabGroupActivity parentActivity = (TabGroupActivity)getParent();
		          // The adapter wraps the same sorted `results` list, so position maps directly to
		          // an item.
		          item_com current_item= (item_com) myAdapter.getItem(position);
		          previewMessage.putExtra("Id_item",		current_item.Id_item);
		          previewMessage.putExtra("Img01",			current_item.Img01);
		          previewMessage.putExtra("Gps_Lat",		current_item.Gps_Lat);
		          previewMessage.putExtra("Gps_Long",		current_item.Gps_Long);
		          previewMessage.putExtra("Name",			current_item.Name);
		          previewMessage.putExtra("Address1",		current_item.Address1);
		          previewMessage.putExtra("Address2",		current_item.Address2);
		          previewMessage.putExtra("City",			current_item.City);
		          previewMessage.putExtra("Country",		current_item.Country);
		          previewMessage.putExtra("Zipcode",		current_item.Zipcode);
		          previewMessage.putExtra("Keywords_fr",	current_item.Keywords_fr);
		          previewMessage.putExtra("Email",			current_item.Email);
		          previewMessage.putExtra("url",			current_item.url);
		          previewMessage.putExtra("Description_fr",current_item.Description_fr);
		          previewMessage.putExtra("promotion",		current_item.promotion);
		          previewMessage.putExtra("DateDPromo",	current_item.DateDPromo);
		          previewMessage.putExtra("DateFPromo",	current_item.DateFPromo);
		          previewMessage.putExtra("Phone_work",	current_item.Phone_work);
		          // The user's position is passed as strings captured at click time, e.g. "45.75".
		          previewMessage.putExtra("mylat",			""+mylat);
		          previewMessage.putExtra("mylong",		""+mylong);
		          // The random suffix gives every opening a distinct child id, so tapping the same
		          // item twice starts a new child activity.
		          parentActivity.startChildActivity("fiche_activity"+Math.random(), previewMessage);
		          

		        }
		    });
			
					
		}else {
			liste_vide_label.setVisibility(View.VISIBLE);
			list.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Adds one overlay per item that has both coordinates. Each overlay receives the item, the
	 * user's position and the parent tab group. The user marker is added afterwards only if none
	 * exists yet.
	 */
	public void init_map() {
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
		item_com mi;

		if(results!=null &&results.size()>0){
			for (Iterator<item_com> iterator = results.iterator(); iterator.hasNext();) {
				mi = iterator.next();  
				if(mi.Gps_Lat!=null&&mi.Gps_Long!=null&&mi.Gps_Lat.length()>0&&mi.Gps_Long.length()>0){
					MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(drawable, map,mi, mylat, mylong,(TabGroupActivity)getParent());
					// Coordinates are parsed as floats and then scaled to microdegrees for
					// GeoPoint.
					float lat = Float.parseFloat(mi.Gps_Lat);
					float lng = Float.parseFloat(mi.Gps_Long); 
					GeoPoint point = new GeoPoint((int)(lat*1e6),(int)(lng*1e6));
					// Non-empty parts are joined, each followed by a space. For example, Address1
					// "1 rue A", Zipcode "75001" and City "Paris" give "1 rue A 75001 Paris ".
					String Adresse="";
					if(mi.Address1!=null&&mi.Address1.length()>0){
						Adresse=Adresse+mi.Address1+" ";
					}
					if(mi.Address2!=null&&mi.Address2.length()>0){
						Adresse=Adresse+mi.Address2+" ";
					}
					if(mi.Zipcode!=null&&mi.Zipcode.length()>0){
						Adresse=Adresse+mi.Zipcode+" ";
					}
					if(mi.City!=null&&mi.City.length()>0){
						Adresse=Adresse+mi.City+" ";
					}
					OverlayItem overlayitem = new OverlayItem(point,mi.Name, Adresse);
					itemizedoverlay.addOverlay(overlayitem);
					mapOverlays.add(itemizedoverlay);
				}
			}
		}
		// Creates the user marker only when neither onCreate nor a GPS fix did; without a position
		// it is placed at 0,0.
		if (itemizedOverlayUser==null) {
	        Drawable drawabls = getResources().getDrawable(R.drawable.marker_green);
			itemizedOverlayUser = new MyItemizedOverlayUser(drawabls,map);
			GeoPoint point = new GeoPoint((int) (mylat* 1E6), (int) (mylong* 1E6));
			OverlayItem overlayitem = new OverlayItem(point, "Ma position", "");
			itemizedOverlayUser.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlayUser);
			mc.animateTo(point);
			mc.setZoom(16);
		} 
		
	}
	

	/**
	 * Registered from the main thread in onCreate, so its callbacks arrive on the UI thread and
	 * can modify overlays directly.
	 */
	public class MyLocationListener implements LocationListener { 
		public void onLocationChanged(Location loc) 
		throws NullPointerException { 
			// The coordinates are narrowed to float before being stored in the double fields.
			mylat = (float) loc.getLatitude(); 
			mylong = (float) loc.getLongitude(); 
			if((loc!=null)){
				if((itemizedOverlayUser!=null)){	    	
					// The previous marker is removed and the map redrawn before the new marker is
					// added, so only one position marker is shown.
					map.getOverlays().remove (itemizedOverlayUser);
					map.invalidate();
					itemizedOverlayUser=null;
				} 	         
				nb_l++;
				Drawable drawabl = getResources().getDrawable(R.drawable.marker_green);
				itemizedOverlayUser = new MyItemizedOverlayUser(drawabl,map);
				GeoPoint point = new GeoPoint((int) (mylat* 1E6), (int) (mylong* 1E6));
				OverlayItem overlayitem = new OverlayItem(point, "Ma position", "");
				itemizedOverlayUser.addOverlay(overlayitem);
				mapOverlays.add(itemizedOverlayUser);
				// Only the first fix recenters and zooms, so later fixes do not override the
				// user's panning.
				if (nb_l==1) {		
					mc.animateTo(point);
					mc.setZoom(16);
				}							
			}
			
		} 
		/**
		 * Provider and status changes are ignored; updates simply stop arriving when GPS is
		 * disabled.
		 */
		public void onProviderDisabled(String provider) { } 
		public void onProviderEnabled(String provider){ }
		public void onStatusChanged(String provider, int status, Bundle extras) {    } 
	}

}
