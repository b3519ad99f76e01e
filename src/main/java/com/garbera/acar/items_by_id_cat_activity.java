/*
 * Shows the items of one category, loaded from a server, both as a list sorted by the comparator
 * and as markers on a map centred on the user's position. onCreate reads id_cat, wires the
 * list/map toggle, starts GPS updates and, when a network is available, calls execute_search.
 * execute_search shows a progress dialog, places the user marker from the last known location,
 * then starts a thread on run(). run fetches and parses the JSON into results, sets each item's
 * distance and sorts it, then signals the handler, which builds the map and the list on the main
 * thread. mylat, mylong and itemizedOverlayUser are shared by execute_search, init_map and the
 * location listener.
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

public class items_by_id_cat_activity extends MapActivity implements Runnable{
	/**
	 * Base endpoint; get_liste_item_service appends the id_cat query parameter to it.
	 */
	private String url = "http://data-server.example/serveur_acar_iphone/cl_category_display_items_by_cat.php";
	private ProgressDialog pd;
    private Handler handler = new Handler(){
    	   // This runs on the main thread, once run() has loaded the results. init_map and
    	   // get_list_item only read the results that the fetch fills in.
    	   public void handleMessage(Message msg) {
    		   pd.dismiss();

    		   // Order matters: results are filled first, then draw markers, then bind the list.
    		   init_map();
    		   get_list_item();
    	   };
    };
    
    
    
    /**
     * Stays null when the intent has no extras, and the query string then carries the text null.
     */
    private String id_cat;
    private LocationManager locationManager;
    private LocationListener mlocListener;
    /**
     * Holds at most one user marker; every place that replaces it first removes the old one from
     * the overlays.
     */
    public MyItemizedOverlayUser itemizedOverlayUser = null;
    protected Location location;
    protected String provider;
	private MapView map;
	private MapController mc;
	private List<Overlay> mapOverlays;
	private ListView list;
	/**
	 * Written by the loading thread and read on the main thread only after the handler message; it
	 * stays null if the fetch or the parse fails.
	 */
	private List<item_com> results;
	/**
	 * Degrees, 0 until a location is known; multiplied by 1E6 for GeoPoint, so 48.5 becomes
	 * 48500000 microdegrees.
	 */
	private double mylat,mylong;
	private item_Adapter myAdapter;
    /**
     * Counts GPS fixes since onCreate, so that the listener centres the map once only.
     */
    private int nb_l;
    private View liste_vide_label;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_by_id_cat_view);
        nb_l = 0;
        // SDK_INT above 9 means Gingerbread MR1 or later. permitAll would let an HTTP call run on
        // the main thread; get_liste_item_service runs on the loading thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
        }
        
        Bundle extras = getIntent().getExtras();
   	 	if(extras !=null)
   	 	{
   	 		id_cat= extras.getString("id_cat");
   	 	}
        
        
        Button btn = (Button) findViewById(R.id.btn_retour);
        btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	// Assumes this activity runs inside a TabGroupActivity; the cast fails otherwise.
            	TabGroupActivity parentActivity = (TabGroupActivity) getParent();
            	parentActivity.onBackPressed();
            }
        });
        
        
        map = (MapView)findViewById(R.id.mapview);
        mapOverlays = map.getOverlays();
        mc = map.getController();
        
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mlocListener = new MyLocationListener();
        // A minimum time and distance of 0 ask for every GPS update the provider produces.
        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,0, 0, mlocListener);
        
        liste_vide_label = (TextView) findViewById(R.id.liste_vide);
        
        final Button map_btn = (Button) findViewById(R.id.map_btn);
        final Button liste_btn = (Button) findViewById(R.id.liste_btn);
        list = (ListView) findViewById(R.id.list);
        
        final RelativeLayout layout_liste = (RelativeLayout)findViewById(R.id.layout_liste);
        final LinearLayout layout_map = (LinearLayout)findViewById(R.id.layout_map);
        
        // The list view is the one shown first; the map stays hidden until map_btn is pressed.
        layout_liste.setVisibility(View.VISIBLE);
        layout_map.setVisibility(View.INVISIBLE);
        
        liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l_inverse);
        map_btn.setBackgroundResource(R.drawable.btn_map_b_l);
        
        
        liste_btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l_inverse);
    			map_btn.setBackgroundResource(R.drawable.btn_map_b_l);
    			layout_liste.setVisibility(View.VISIBLE);
    			layout_map.setVisibility(View.INVISIBLE);
            }
        });
        
        map_btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// With no fix yet, mylat and mylong are 0, so this centres on latitude 0,
            	// longitude 0.
            	mc.animateTo(new GeoPoint((int) (mylat * 1E6),(int) (mylong * 1E6)));
            	liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l);
    			map_btn.setBackgroundResource(R.drawable.btn_map_b_l_inverse);
    			layout_map.setVisibility(View.VISIBLE);
    			layout_liste.setVisibility(View.INVISIBLE);
            }
        });
        
        
        // Without a network the fetch never starts, so no progress dialog is created, and OK ends
        // the process.
        if(!InternetUtil.isNetworkAvailable(getParent())){
	    	   AlertDialog alertDialog;
	    	   alertDialog = new AlertDialog.Builder(getParent()).create();
	    	   alertDialog.setTitle("Connexion au serveur de données impossible");
	    	   alertDialog.setMessage("Vérifiez votre connexion Internet");
	    	      alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	    	      {
	    	         public void onClick(DialogInterface dialog, int which) 
	    	         {
	    	        	 System.exit(0);
	    	         } 
	    	      }); 

	    	      alertDialog.show();
        
        }
        else{
        	execute_search();
        }
    }
	
	@Override
	protected void onResume() {
	    // Redraws the visible rows with the adapter's current data.
	    list.invalidateViews();
	    // onResume also runs right after onCreate, when mylat and mylong may still be 0.
	    mc.animateTo(new GeoPoint((int)(mylat*1E6), (int)(mylong*1E6))); 
	    super.onResume();
	}
	
	/**
	 * Required by MapActivity; false because no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	public void execute_search()
    {
    	
    	// Indeterminate and not cancelable; only the handler dismisses it.
    	pd = ProgressDialog.show(getParent(),"","Chargement...", true,false);
    	// The position is read first, so that the distances computed by get_liste_item_service
    	// use it.
    	// *** Find its current position
    	Criteria criteria = new Criteria();
    	// Empty criteria with enabledOnly false may name a disabled provider, and
    	// getLastKnownLocation then may return null.
    	provider = locationManager.getBestProvider(criteria, false);
    	location = locationManager.getLastKnownLocation(provider);
    	if(location != null){
    		// Removes an earlier user marker so that repeated searches do not stack markers.
    		if (itemizedOverlayUser!=null)
    		{
    				map.getOverlays().remove(itemizedOverlayUser);
    				map.invalidate();
    				itemizedOverlayUser = null;
    		}
    		
    		mylat = location.getLatitude();
    		mylong = location.getLongitude();
    		Drawable marker=getResources().getDrawable(R.drawable.marker_green);
    		itemizedOverlayUser = new MyItemizedOverlayUser(marker,map);
    		GeoPoint point = new GeoPoint((int) (mylat * 1E6),(int) (mylong * 1E6));
    		OverlayItem overlayItem = new OverlayItem(point, "Ma position", "");
    		itemizedOverlayUser.addOverlay(overlayItem);
    		mapOverlays.add(itemizedOverlayUser);
    		mc.animateTo(point);
    		mc.setZoom(16); 
    	}
    	
    	// run() loads the results on the new thread, then posts a message to the handler.
    	Thread thread = new Thread(this);
    	thread.start();
    }
    
    public void run() {
 	   get_liste_item_service();
 	   // Sent even when the fetch returned early, so the dialog is dismissed and the empty label
 	   // can be shown.
 	   handler.sendEmptyMessage(0);	
    }
    @Override
    public void onDestroy() {
    
    	list.setAdapter(null);
        // Stops GPS updates; without it the listener keeps firing on a destroyed activity.
        locationManager.removeUpdates(mlocListener);
        super.onDestroy();
    }
    
    
    // ***** GET JSON
    
    private InputStream retrieveStream(String url) {   
    
		// A new client is built on each call; the caller reads the returned stream and closes it.
		DefaultHttpClient client = new DefaultHttpClient(); 
		HttpGet getRequest = new HttpGet(url);
		InputStream content = null;
		
    	try {
           HttpResponse getResponse = client.execute(getRequest);
           final int statusCode = getResponse.getStatusLine().getStatusCode();
           
           // Any status but 200 yields null, like an IOException does, so callers treat both the
           // same way.
           if (statusCode != HttpStatus.SC_OK) { 

        	   Log.w(getClass().getSimpleName(), "Error " + statusCode + " for URL " + url); 
              return null;

           }

           HttpEntity getResponseEntity = getResponse.getEntity();
           content = getResponseEntity.getContent();

        } 
        catch (IOException e) { 
           // Aborting releases the connection that the failed request held.
           getRequest.abort();
           Log.w(getClass().getSimpleName(), "Error for URL " + url, e); 
        }

        return content;

     }
    
    public void  get_liste_item_service(){
    	
    	
    	// For example, id_cat "12" gives the URL ending in .php?id_cat=12.
    	String param = "?id_cat=" + id_cat;
		InputStream source =  retrieveStream(url+param);
		// No stream when the request failed; leave the results empty
		if(source == null){
			return;
		}
		
  	   Gson gson = new Gson();
  	   // Decodes with the platform default charset.
  	   Reader reader = new InputStreamReader(source);
  	   
  	   List_item_result_item response = null;
  	   // Any parse exception is swallowed; response stays null and results keep their earlier
  	   // value.
  	   try {
  		   response = gson.fromJson(reader, List_item_result_item.class);
  		   reader.close();
  	   }
  	      catch (Exception e) {
  	   }
  	   
  	   if(response != null)
  	   {
  		   // Distances are computed from the position read before the load; with no location
  		   // known, every item gets 10000.
  		   results = response.item;
  		   /**** CALCUL DISTANCE ****/
			   for(int k = 0; k < results.size(); k++)
				{
		    		item_com mi = results.get(k);
		       		
		    		// *** GPS
	        		if(location != null && mi.Gps_Lat != null && mi.Gps_Long != null && mi.Gps_Lat.length()>0 && mi.Gps_Long.length()>0){
	        				// Utils.distance returns an int; both coordinates are parsed as
	        				// doubles here.
	        				int distance = Utils.distance(mylat, mylong, Double.parseDouble(mi.Gps_Lat),Double.parseDouble(mi.Gps_Long));
	        				results.get(k).distance = distance;
	        		}
	        		else{
	        			results.get(k).distance = 10000;
	        		}
	        
	        	}
			   // *** SORT
		       itemComparator comparator = new itemComparator();
		       // The order set by itemComparator is the order the adapter and the list show.
		       Collections.sort(results, comparator);
  	   }
    }
    
    public void get_list_item(){
    	
    	// Null or empty results show the empty label in place of the list.
    	if(results != null && results.size() > 0){
    		liste_vide_label.setVisibility(View.INVISIBLE);
    		list.setVisibility(View.VISIBLE);
    		// The adapter is built over the results list itself.
    		myAdapter = new item_Adapter(getParent(),results);
			list.setAdapter(myAdapter);
			if (android.os.Build.VERSION.SDK_INT > 9) {
				list.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	        @Override
    	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    	        	
    	        	Intent previewMessage = new Intent(getParent(), fiche_activity.class);
    	            
    	            TabGroupActivity parentActivity = (TabGroupActivity) getParent();
    	        	
    	            // The item comes from the adapter at the clicked position, so it matches the
    	            // sorted order on screen.
    	            final item_com current_item = (item_com) myAdapter.getItem(position);
    				
					previewMessage.putExtra("Id_item",current_item.Id_item);
					previewMessage.putExtra("Img01",current_item.Img01);
	        		previewMessage.putExtra("Gps_Lat",current_item.Gps_Lat);
	            	previewMessage.putExtra("Gps_Long",current_item.Gps_Long);
	            	previewMessage.putExtra("Name",current_item.Name);
	            	previewMessage.putExtra("Address1",current_item.Address1);
	            	previewMessage.putExtra("Address2",current_item.Address2);
	            	previewMessage.putExtra("City",current_item.City);
	            	previewMessage.putExtra("Country",current_item.Country);
	            	previewMessage.putExtra("Zipcode",current_item.Zipcode);
	            	previewMessage.putExtra("Keywords_fr",current_item.Keywords_fr);
	            	previewMessage.putExtra("Email",current_item.Email);
	            	previewMessage.putExtra("url",current_item.url);
	            	previewMessage.putExtra("Description_fr",current_item.Description_fr);
	            	previewMessage.putExtra("promotion",current_item.promotion);
	            	previewMessage.putExtra("DateDPromo",current_item.DateDPromo);
	            	previewMessage.putExtra("DateFPromo",current_item.DateFPromo);
	            	previewMessage.putExtra("Phone_work",current_item.Phone_work);
	            	// Passed as text; "" + 48.5 gives "48.5".
	            	previewMessage.putExtra("mylat",""+mylat);
        			previewMessage.putExtra("mylong",""+mylong);
	            	// The random suffix makes each child id distinct, so every click starts a new
	            	// detail screen.
	            	parentActivity.startChildActivity("fiche_activity" + Math.random(), previewMessage);
    			}
    	       });
    	}
    	else
    	{
    		liste_vide_label.setVisibility(View.VISIBLE);
    		list.setVisibility(View.INVISIBLE);
        }
    }
    
    public void init_map(){
    	
    	// Each item with coordinates gets its own overlay, holding one marker.
    	MyItemizedOverlay itemizedOverlay;
    	Drawable marker=getResources().getDrawable(R.drawable.marker);
    	
       	if(results != null && results.size() > 0){
       		
       		String adresse;
       		
    		for (item_com mi : results) {
    			
    			// Items with missing or empty coordinates get no marker but still appear in the
    			// list.
    			if(mi.Gps_Lat != null && mi.Gps_Long != null && mi.Gps_Lat.length()>0 && mi.Gps_Long.length()>0){
    	        	
	    			itemizedOverlay = new MyItemizedOverlay(marker,map,mi,mylat,mylong,((TabGroupActivity)getParent()));
	    			
	    			// Parsed as float here, unlike the double used for distances, so the marker
	    			// may sit slightly off the exact value.
	    			float lat = Float.parseFloat(mi.Gps_Lat);
	    			float lng = Float.parseFloat(mi.Gps_Long);
	    	    	
	    	    	GeoPoint point = new GeoPoint((int) (lat * 1E6),(int) (lng * 1E6));
	    	    	
	    	    	// Non-empty parts are joined with a trailing space each; Address1 "A", Zipcode
	    	    	// "Z", City "C" gives "A Z C ".
	    	    	adresse = "";
	    	    	if(mi.Address1 != null && mi.Address1.length()>0){
	    	    		adresse += mi.Address1 + " ";
	    	    	}
	    	    	if(mi.Address2 != null && mi.Address2.length()>0){
	    	    		adresse += mi.Address2 + " ";
	    	    	}
	    	    	if(mi.Zipcode != null && mi.Zipcode.length()>0){
	    	    		adresse += mi.Zipcode + " ";
	    	    	}
	    	    	if(mi.City != null && mi.City.length()>0){
	    	    		adresse += mi.City + " ";
	    	    	}
	    	    	
	    			OverlayItem overlayItem = new OverlayItem(point, mi.Name, adresse);
	    			itemizedOverlay.addOverlay(overlayItem);
	    			mapOverlays.add(itemizedOverlay);
    			}
    		}
    	   }
       	
       	// The user marker is added here only if no last known location was found.
       	if (itemizedOverlayUser==null){
			   // Placed at mylat and mylong, which may be 0 or may come from a GPS fix received
			   // during the load.
			   marker=getResources().getDrawable(R.drawable.marker_green);
			   itemizedOverlayUser = new MyItemizedOverlayUser(marker,map);
			   GeoPoint point = new GeoPoint((int) (mylat * 1E6),(int) (mylong * 1E6));
			   OverlayItem overlayItem = new OverlayItem(point, "Ma position", "");
			   itemizedOverlayUser.addOverlay(overlayItem);
			   mapOverlays.add(itemizedOverlayUser);
			   mc.animateTo(point);
			   mc.setZoom(16); 
			   
		   }
    }
    
   public class MyLocationListener implements LocationListener{
		@Override
		public void onLocationChanged(Location loc){
			
			// The value goes through float, so the stored degrees keep only float precision.
			mylat = (float) loc.getLatitude();
			mylong = (float) loc.getLongitude();
			
								
			   if(loc != null){
		    			   if (itemizedOverlayUser != null)
		    			   {
		    				   map.getOverlays().remove(itemizedOverlayUser);
		    				   map.invalidate();
		    				   itemizedOverlayUser = null;
		    			   }
		    			   
		    			   // Counted before the check below, so only the first fix centres and
		    			   // zooms the map; later fixes move only the marker.
		    			   nb_l += 1; 
		    			   
		    			   Drawable marker=getResources().getDrawable(R.drawable.marker_green);
		    			   itemizedOverlayUser = new MyItemizedOverlayUser(marker,map);
		    			   GeoPoint point = new GeoPoint((int) (mylat * 1E6),(int) (mylong * 1E6));
		    			   OverlayItem overlayItem = new OverlayItem(point, "Ma position", "");
		    			   itemizedOverlayUser.addOverlay(overlayItem);
		    			   mapOverlays.add(itemizedOverlayUser);
		    			   
		    			   // Center the map only on the first fix
		    			   if(nb_l == 1){
		    				   mc.animateTo(point);
		    				   mc.setZoom(16); 
		    			   }
			   }
		}

		/**
		 * Provider changes are ignored; the marker keeps its last position.
		 */
		public void onProviderDisabled(String provider){

		}


		public void onProviderEnabled(String provider){

		}


		public void onStatusChanged(String provider, int status, Bundle extras){

		}


	 }/* End of Class MyLocationListener */	
}
