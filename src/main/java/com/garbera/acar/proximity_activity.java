/*
 * Fetches a list of items from a server and shows them nearest-first, as a list or as map markers
 * around the device's position. onCreate sets up the views, the list/map toggle and a GPS
 * listener, then checks the network and calls execute_search. execute_search shows a progress
 * dialog, places the user marker from the last known location and starts a thread on run(). run()
 * downloads and parses the JSON, computes each item's distance and sorts the items, then signals
 * handler. handler dismisses the dialog and builds the markers and the list on the main thread.
 * The UI thread, the loading thread and location callbacks all share mylat/mylong, results and the
 * overlay list.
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
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements Runnable so that the activity itself is the body of the loading thread started in
 * execute_search.
 */
public class proximity_activity extends MapActivity implements Runnable {
	/**
	 * Endpoint whose JSON body Gson maps onto List_item_result_item.
	 */
	String url="http://server.example/serveur_acar_iphone/cl_category_display_items_cheques.php";
	MapView map; 
	/**
	 * Set from the last known location in execute_search and from each GPS fix; they stay 0 until
	 * one of these sets them, so centring before then targets 0,0.
	 */
	double mylat ; 
	double mylong; 
	private LocationManager locationManager;
	private LocationListener mlocListener;
    private String provider;
    private Location location;
    /**
     * Counts GPS fixes so that only the first one recentres and zooms the map.
     */
    private int nb_l;
    List<Overlay> mapOverlays;
    MapController mc;
    ListView list ;
    /**
     * Null until a response parses; then replaced by the parsed item list, with distances filled
     * in and sorted.
     */
    List<item_com> results ; 
	private ProgressDialog pd;
	item_Adapter myAdapter ;
	private View liste_vide_label ; 
	/**
	 * Kept so the previous "Ma position" marker can be removed before a new one is added.
	 */
	protected MyItemizedOverlayUser itemizedOverlayUser;
	/**
	 * Created in a field initialiser on the UI thread, so handleMessage runs there and may touch
	 * views; run() sends it one empty message after each load attempt, even when nothing was
	 * loaded.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pd.dismiss();
    		// init_map and get_list_item read the sorted results that run() loaded.
            init_map();
            get_list_item();
        }
    };
    /**
     * MapActivity asks whether a route is shown; none is drawn here.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proximity_view);
	    // On API levels above 9 this policy would let a network request run on the main thread;
	    // get_liste_item_service runs on the loading thread.
	    if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
	    Button btn=(Button)findViewById(R.id.btn_retour);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The activity is hosted in a TabGroupActivity, so going back is delegated to that
				// parent.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
			}
     	}); 
		nb_l = 0 ; 
        map = (MapView)findViewById(R.id.mapview);
		mapOverlays = map.getOverlays();
		mc = map.getController();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();
		// Zero time and distance thresholds deliver every GPS fix to the listener; the updates are
		// removed in onDestroy.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
		// Label vide
        liste_vide_label = (TextView)findViewById(R.id.liste_vide);
		final Button map_btn = (Button)findViewById(R.id.map_btn) ;
		final Button liste_btn = (Button)findViewById(R.id.liste_btn) ;
		final RelativeLayout layout_liste = (RelativeLayout)findViewById(R.id.layout_liste) ;
		final LinearLayout layout_map = (LinearLayout)findViewById(R.id.layout_map) ;
		list = (ListView)findViewById(R.id.list);
		// The list is shown first; each toggle button swaps the two layouts' visibility and uses
		// the inverse background to mark itself active.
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
				// On remet ma position centrale
				mc.animateTo( new GeoPoint((int)(mylat*1e6),(int)(mylong*1e6)));
				liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l);
		        map_btn.setBackgroundResource(R.drawable.btn_map_b_l_inverse);
		        layout_map.setVisibility(View.VISIBLE);
		        layout_liste.setVisibility(View.INVISIBLE);
			}
        });

		// Check internet connection
		if (!InternetUtil.isNetworkAvailable(getParent())) {
			// Internet non
			AlertDialog alertDialog ;
			alertDialog = new AlertDialog.Builder(getParent()).create();
			alertDialog.setTitle("Connexion au serveur de données impossible");
			alertDialog.setMessage("Vérifiez votre connexion Internet");
			alertDialog.setButton("OK",new  DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  System.exit(0);
			      }
			});
			alertDialog.show();
		}
		else
		{
		    execute_search();
		}
	}
	private void execute_search() {
		// Start lengthy operation in a background thread
		pd = ProgressDialog.show(getParent(), "","Chargement...", true,false); 
        // Get the current location
		Criteria criteria = new Criteria();
        // Empty Criteria with enabledOnly false may pick a disabled provider; its last known
        // location can then be null, leaving mylat/mylong unchanged and giving every item the
        // fallback distance.
        provider = locationManager.getBestProvider(criteria, false);
        location = locationManager.getLastKnownLocation(provider);
        // Initialize the location fields
        if (location != null) {
        	// Remove user GeoPoint
            if (itemizedOverlayUser != null) {
                map.getOverlays().remove(itemizedOverlayUser);
                map.invalidate();
                itemizedOverlayUser = null;
            }
        	mylat = location.getLatitude();
        	mylong = location.getLongitude();
        	Drawable drawable = getResources().getDrawable(R.drawable.marker_green);
            itemizedOverlayUser = new MyItemizedOverlayUser(drawable, map);
    		GeoPoint point = new GeoPoint((int)(mylat*1e6),(int)(mylong*1e6));
    		OverlayItem overlayitem = new OverlayItem(point,"Ma position","" );
    		itemizedOverlayUser.addOverlay(overlayitem);
    		mapOverlays.add(itemizedOverlayUser);
    		mc.animateTo(point);
    		mc.setZoom(16);
        }
		// The thread starts only after location and mylat/mylong are set, because
		// get_liste_item_service reads them to compute distances.
		Thread thread = new Thread(this);
        thread.start();
	}
	@Override
	public void run() {
		// Clear previous results before reloading
        if ((results != null) && (!(results.isEmpty()))) {
			results.clear();
			map.getOverlays().clear();
		}
		// This follows the location update in execute_search, because distances are computed
		// from mylat/mylong.
		get_liste_item_service();
		// The message is sent whether or not results were loaded, so an empty or failed load still
		// closes the dialog and shows the empty label.
		handler.sendEmptyMessage(0);
	}
	
	@Override
    protected void onResume() {
		// Redraws the existing rows and recentres on the last known position each time the tab
		// comes back.
		list.invalidateViews();
		mc.animateTo(new GeoPoint((int)(mylat*1e6),(int)(mylong*1e6)));
        super.onResume();
    }
	@Override
	public void onDestroy() { 
        // Detaching the adapter and removing the GPS listener stops both from acting on this
        // activity after it is destroyed.
        list.setAdapter(null);
        locationManager.removeUpdates(mlocListener);
        super.onDestroy();
    }
	/**
	 * Returns the open body stream for a 200 response. Any other status returns null, and so does
	 * an IOException, because content is still null when it is caught. The caller reads and closes
	 * the stream.
	 */
	private InputStream retrieveStream(String url) {
		InputStream content;
		DefaultHttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        content = null;
        try {
            HttpResponse getResponse = client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) { 
                Log.w(getClass().getSimpleName(), 
                    "Error " + statusCode + " for URL " + url); 
                return null;
            }
            HttpEntity getResponseEntity = getResponse.getEntity();
            content = getResponseEntity.getContent();      	
        } 
        catch (IOException e) {
            getRequest.abort();
            Log.w(getClass().getSimpleName(), "Error for URL " + url, e);
        }
        return content;
	}
	public void get_liste_item_service(){
		InputStream source = retrieveStream(url);
		if (source == null) {
			return;
		}
	    Gson gson = new Gson();
	    // No charset is given, so the platform default decodes the body.
	    Reader reader = new InputStreamReader(source);
	    List_item_result_item response = null ;
	    try
	    {
	    	// Any parse failure is swallowed and leaves response null, so results keeps its
	    	// previous value.
	    	response = gson.fromJson(reader, List_item_result_item.class);
	    	reader.close();
	    }
	    catch(Exception e)
	    {
	    }
	    if(response != null)
	    {
	    	results = response.item ;
    		for(int k=0;k<results.size();k++)
    		{
    			item_com mi = results.get(k) ;
    		    int distance ;
	    		// Coordinates are used only when a position is known and both are non-null and
	    		// non-empty. Otherwise the item gets a fixed distance of 10000.
	    		if(location != null && mi.Gps_Lat != null && mi.Gps_Long != null && mi.Gps_Lat.length()>0 && mi.Gps_Long.length()>0 )
	    		   distance = Utils.distance(mylat, mylong, Double.parseDouble(mi.Gps_Lat), Double.parseDouble(mi.Gps_Long));
	    		else
	    		   distance = 10000 ;
	    		results.get(k).distance = distance ;
    		}
            itemComparator comp = new itemComparator() ;
            // Sorting in place means the list adapter and the map markers both see the same order.
            Collections.sort(results,comp);
	    }	
	}
	public void get_list_item() {
		// A null or empty result shows the empty-list label instead of the list.
		if(results !=null && results.size()>0)
		{
		    liste_vide_label.setVisibility(View.INVISIBLE);
		    list.setVisibility(View.VISIBLE);
	        // Set the list view
		    myAdapter = new item_Adapter(this, results); 
	        list.setAdapter(myAdapter);
	        if (Build.VERSION.SDK_INT > 9) {
	            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
	        }
	        // Set action upon selecting an item
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?>parent, View view, int position,long id) {
	            	// Open the item's detail sheet
		        	Intent previewMessage = new Intent(proximity_activity.this.getParent(),fiche_activity.class);
		        	TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		        	item_com current_item = (item_com)(myAdapter.getItem(position));
	            	previewMessage.putExtra("Id_item", current_item.Id_item );
		        	previewMessage.putExtra("Img01", current_item.Img01 );
		        	previewMessage.putExtra("Gps_Lat", current_item.Gps_Lat );
		        	previewMessage.putExtra("Gps_Long", current_item.Gps_Long );
		        	previewMessage.putExtra("Name", current_item.Name );
		        	previewMessage.putExtra("Address1", current_item.Address1 );
		        	previewMessage.putExtra("Address2", current_item.Address2 );
		        	previewMessage.putExtra("City", current_item.City );
		        	previewMessage.putExtra("Country", current_item.Country );
		        	previewMessage.putExtra("Zipcode", current_item.Zipcode );
		        	previewMessage.putExtra("Keywords_fr", current_item.Keywords_fr );
		        	previewMessage.putExtra("Email", current_item.Email );
		        	previewMessage.putExtra("url", current_item.url );
		        	previewMessage.putExtra("Description_fr", current_item.Description_fr );
				    previewMessage.putExtra("promotion", current_item.promotion );
				    previewMessage.putExtra("DateDPromo", current_item.DateDPromo );
				    previewMessage.putExtra("DateFPromo", current_item.DateFPromo );
				    previewMessage.putExtra("Phone_work", current_item.Phone_work );
				    // The position is passed as text by string concatenation, e.g. 48.8566 becomes
				    // "48.8566".
				    previewMessage.putExtra("mylat", ""+mylat );
				    previewMessage.putExtra("mylong", ""+mylong );
		        	// The random suffix gives each opened detail sheet its own id in the tab
		        	// group.
		        	parentActivity.startChildActivity("fiche_activity"+ Math.random(), previewMessage);
	            }
	        });
		}
		else
		{
		    liste_vide_label.setVisibility(View.VISIBLE);
		    list.setVisibility(View.INVISIBLE);
		}	
	}
	/**
	 * Adds one marker overlay per item that has both coordinates; items without them appear only
	 * in the list.
	 */
	public void init_map() {
		Drawable drawable = getResources().getDrawable(R.drawable.marker);
        if (results !=null && results.size() > 0) {
			for (item_com result : results) {
				if(result.Gps_Lat !=null && result.Gps_Long !=null && result.Gps_Lat.length()>0 && result.Gps_Long.length()>0)
				{
					MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(drawable, map, result,mylat,mylong, (TabGroupActivity)getParent());	
					// Coordinates are parsed as float here but as double in
					// get_liste_item_service.
					float lat = Float.parseFloat(result.Gps_Lat);
					float lng = Float.parseFloat(result.Gps_Long);
					GeoPoint point = new GeoPoint((int)(lat*1e6),(int)(lng*1e6));
					OverlayItem overlayItem = new OverlayItem(point,result.Name,result.promotion);
					itemizedOverlay.addOverlay(overlayItem);
					mapOverlays.add(itemizedOverlay);
				}
			}
		}
		// The user marker is created here only if none exists yet. This happens when there was no
		// last known location and no GPS fix has arrived, and the marker then sits at the current
		// mylat/mylong.
		if(itemizedOverlayUser == null)
		{
        	Drawable drawabls = getResources().getDrawable(R.drawable.marker_green);
            itemizedOverlayUser = new MyItemizedOverlayUser(drawabls, map);
    		GeoPoint point = new GeoPoint((int)(mylat*1e6),(int)(mylong*1e6));
    		OverlayItem overlayitem = new OverlayItem(point,"Ma position","" );
    		itemizedOverlayUser.addOverlay(overlayitem);
    		mapOverlays.add(itemizedOverlayUser);
    		mc.animateTo(point);
    		mc.setZoom(16);
		}
	}
	/**
	 * Each GPS fix replaces the user marker with one at the new position. Only the first fix moves
	 * and zooms the view, so later fixes don't pull the map away from where the user panned.
	 */
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) throws NullPointerException{
					
			// The coordinates pass through float before being stored in the double fields, so they
			// keep only float precision.
			mylat = (float)loc.getLatitude();
			mylong = (float)loc.getLongitude();
			// Remove user GeoPoint
            if (itemizedOverlayUser != null) {
                map.getOverlays().remove(itemizedOverlayUser);
                map.invalidate();
                itemizedOverlayUser = null;
            }
            nb_l = nb_l + 1 ;
			Drawable drawable = getResources().getDrawable(R.drawable.marker_green);
            itemizedOverlayUser = new MyItemizedOverlayUser(drawable, map);
    		GeoPoint point = new GeoPoint((int)(mylat*1e6),(int)(mylong*1e6));
    		OverlayItem overlayitem = new OverlayItem(point,"Ma position","" );
    		itemizedOverlayUser.addOverlay(overlayitem);
    		mapOverlays.add(itemizedOverlayUser);
    		// nb_l equals 1 only on the first fix since onCreate.
    		if(nb_l==1)
    		{
    		   mc.animateTo(point);
    		   mc.setZoom(16);
    		}
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    }
}
