/*
 * Shows items from a data server on a map and in a list, centred on the user's position, inside a
 * tab host reached through getParent(). onCreate starts GPS updates and shows the map, then a
 * worker thread runs get_list_cat and posts to handler, which on the UI thread wires the category
 * button, places the user marker from the last known location and draws results through init_map
 * and display_item_liste. Confirming categories in the dialog runs execute_search_item, whose
 * worker calls get_list_item and posts to handler_item for the same redraw. Workers and the UI
 * thread share results, mylat/mylong and the overlay list.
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
import com.garbera.acar.adapters.item_Adapter;
import com.garbera.acar.model.List_item_result_item;
import com.garbera.acar.model.cat;
import com.garbera.acar.model.category;
import com.garbera.acar.model.item_com;
import com.garbera.acar.model.list_cat;
import com.garbera.acar.model.list_category;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class carte_activity extends MapActivity {

	private Button select_categorie_Button;

	/**
	 * Filled only by get_list_cat_level_3, in step with cat_list_label, so both lists grow in the
	 * same order.
	 */
	private ArrayList<category> cat_list_array = new ArrayList<category>();
	/**
	 * Labels shown in the multi-choice dialog; indexes in that dialog map straight into this
	 * array, so it is replaced whole by get_list_cat rather than edited.
	 */
	private String[] categories = {""};		
	/**
	 * Holds category labels, not ids; get_list_item turns each label into an id with one server
	 * request per label.
	 */
	private ArrayList<String> selectedCategories = new ArrayList<String>();
	
	/**
	 * Starts with the labels passed in the intent extras under "cat_list_label" and becomes the
	 * source of the dialog's choices.
	 */
	private ArrayList<String> cat_list_label = new ArrayList<String>();
			
	/**
	 * Written by worker threads (get_list_item) and read by the UI thread (init_map,
	 * display_item_liste, the adapter), which is why each worker posts to a handler only after its
	 * assignment is done.
	 */
	private List<item_com> results;
	private TextView liste_vide_label;
	private ListView list;
	private item_Adapter myAdapter;

	/**
	 * Current position in degrees; stays 0 until a fix or last known location arrives, so early
	 * map centring goes to GeoPoint(0,0).
	 */
	private double mylat;
	private double mylong;
	private LocationManager locationManager;
	private LocationListener mlocListener;
	/**
	 * Set only in handler from getLastKnownLocation; get_list_item treats it, or nb_l > 0, as
	 * proof that mylat/mylong hold a real position.
	 */
	private Location location;
	private String provider;
	/**
	 * Count of GPS fixes received by MyLocationListener; the first fix alone zooms the map, and
	 * any fix lets distances be computed.
	 */
	private int nb_l;
	private MapView map;
	private MapController mc;
	/**
	 * The single "Ma position" marker; it is removed and rebuilt on each new position, and null
	 * means init_map must add it again.
	 */
	protected MyItemizedOverlayUser itemizedOverlayUser;
	private List<Overlay> mapOverlays;
	
	private ProgressDialog pd;
	
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.carte_view);  
         
        
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll lifts every StrictMode thread check, so network calls made on the UI
            // thread are not rejected on newer SDKs.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        map = (MapView) findViewById(R.id.mapview);
        mapOverlays = map.getOverlays();
        mc = map.getController();
        
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Define a listener that responds to location updates
        mlocListener = new MyLocationListener();
        // Asks for every GPS update (0 ms, 0 m); onDestroy removes the listener, and without that
        // the callbacks would outlive the activity.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);


        
        liste_vide_label = (TextView) findViewById(R.id.liste_vide);  
        list = (ListView) findViewById(R.id.list);
        
        final Button map_btn = (Button) findViewById(R.id.map_btn);
        final Button liste_btn = (Button) findViewById(R.id.liste_btn);

    	final RelativeLayout layout_liste = (RelativeLayout) findViewById (R.id.layout_liste);
    	final LinearLayout layout_map = (LinearLayout) findViewById (R.id.layout_map);
        
        
        
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	cat_list_label= extras.getStringArrayList("cat_list_label");
        	}
        
        
        // The location field is only assigned later in handler, so at this point position comes
        // from the listener or the handler, not from here.
        if(location != null){
    		mylat = (float) location.getLatitude();
    		mylong = (float) location.getLongitude();
    	}

     
        // Select only "Map" at start
        layout_liste.setVisibility(View.INVISIBLE);
        layout_map.setVisibility(View.VISIBLE); 
        
        liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l);
        map_btn.setBackgroundResource(R.drawable.btn_map_b_l_inverse);
        
        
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
        		// GeoPoint takes microdegrees: 45.5 degrees becomes (int)(45.5*1E6) = 45500000,
        		// truncating beyond the sixth decimal.
        		mc.animateTo( new GeoPoint( (int) (mylat*1E6),(int) (mylong*1E6)));
        		liste_btn.setBackgroundResource(R.drawable.btn_liste_b_l);
        		map_btn.setBackgroundResource(R.drawable.btn_map_b_l_inverse);
        		
        		layout_map.setVisibility(View.VISIBLE); 
        		layout_liste.setVisibility(View.INVISIBLE);
        	}
        });
        
        



        // On vérifie si la connexion internet est active
		if(!InternetUtil.isNetworkAvailable(getParent())){		
			// Dialogs are built on the parent tab activity's context, since this activity runs as
			// a child of it.
			AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
			alertDialog.setTitle("Connexion au serveur de données impossible");
			alertDialog.setMessage("Vérifiez votre connexion Internet");
			alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			    	// Exits the whole process; with no network the screen has nothing to load.
			    	System.exit(0);			           
			    }
			});
			alertDialog.show();		   
		} else {
	        pd = ProgressDialog.show(getParent(),"","Chargement...", true, false);
			 // Network loading runs off the UI thread; the handler message brings control back to
			 // the UI thread once the category labels are ready.
			 Thread thread = new Thread(new Runnable() {		
					public void run() {
						get_list_cat();				
						if (results != null && !results.isEmpty()) {
							results.clear();
						}
						handler.sendEmptyMessage(0); // Executed in the UI thread
					}	
			 });
			 thread.start();		
		}	
        

    } 
    
	
	/**
	 * Must be called on the UI thread, since it shows a dialog and clears the adapter's data and
	 * the map before starting the worker.
	 */
	public void execute_search_item() {
		
		pd = ProgressDialog.show(getParent(),"","Chargement...", true, false);
		
		// Cleared here, on the UI thread, which draws the list and the map
		if (results != null && !results.isEmpty()) {
			results.clear();		
			// The adapter wraps the same list object, so clearing results then notifying empties
			// the visible list right away.
			myAdapter.notifyDataSetChanged();
			map.getOverlays().clear();
			itemizedOverlayUser = null; // init_map adds "Ma position" again
		}		
		 Thread thread = new Thread(new Runnable() {		
		        		        	
				public void run() {
	    			get_list_item();
					handler_item.sendEmptyMessage(0); // Executed in the UI thread
				}	
		 });
		 thread.start();				
	}
	
    @Override
    protected void onResume() {
        list.invalidateViews();
        map.invalidate();
        // Recentres on the last stored position each time the screen returns; with no fix yet this
        // is GeoPoint(0,0).
        mc.animateTo( new GeoPoint( (int) (mylat*1E6),(int) (mylong*1E6)));
        super.onResume();
    }
    
    @Override
	public void onDestroy() {
    	// Detaching the adapter drops the list's hold on the item views before the activity goes
    	// away.
    	list.setAdapter(null);
		locationManager.removeUpdates(mlocListener);
		super.onDestroy();
	}
    
    /**
     * Returns the open body stream on HTTP 200 and null on any other status or on an IOException,
     * leaving callers to handle null; the caller reads and closes the stream.
     */
    private InputStream retrieveStream(String url) {
        
        DefaultHttpClient client = new DefaultHttpClient(); 
        HttpGet getRequest = new HttpGet(url);
        
        InputStream content = null;
             
        try {   
           HttpResponse getResponse = client.execute(getRequest);
           final int statusCode = getResponse.getStatusLine().getStatusCode();
           
           // A non-200 body is never parsed: the status and URL are logged and null returned.
           if (statusCode != HttpStatus.SC_OK) { 
              Log.w(getClass().getSimpleName(), 
                  "Error " + statusCode + " for URL " + url); 
              return null;
           }
           
           HttpEntity getResponseEntity = getResponse.getEntity();
           content = getResponseEntity.getContent();
                      
        } 
        catch (IOException e) {
           // Aborting releases the connection held by the failed request.
           getRequest.abort();
           Log.w(getClass().getSimpleName(), "Error for URL " + url, e);

        }
          
        return content;
    }
    

	
	// Recuperer list complète des items
    public void get_list_item_complete() {

    	// Both coordinates are sent empty, so the request does not depend on the current position.
    	String url_cat = "http://data-server.example/serveur_acar/cl_category_display_all_items.php?lat=&lon=";	
    	InputStream source = retrieveStream(url_cat);
    	
		Gson gson = new Gson();
		List_item_result_item response=null;

		try
		{                      
			// no stream when the request failed: the reader throws, and nothing is loaded
			Reader reader = new InputStreamReader(source);
			response = gson.fromJson(reader, List_item_result_item.class);
			reader.close();
		}      
		catch(Exception e){}  
				
		if (response != null) {
			
           	// Keeps the raw server list only long enough to filter it; results is replaced by
           	// filteredResults below.
           	results = response.item;  

			List<item_com> filteredResults = new ArrayList<item_com>();
			
           	// exclure item sans gps
           	for (int k = 0; k < results.size(); k++) {
           		item_com tmp_item = results.get(k);
           		if(tmp_item.Gps_Lat != null && tmp_item.Gps_Long != null){
           			if(tmp_item.Gps_Lat.length() > 0 && tmp_item.Gps_Long.length() > 0) {  
           				// Items need both coordinates present and non-empty before parsing; only
           				// those with a distance under 100 are kept, each carrying that distance
           				// for sorting and display.
           				int dist = Utils.distance(mylat, mylong, Double.parseDouble(tmp_item.Gps_Lat), Double.parseDouble(tmp_item.Gps_Long));
           				if(dist < 100) { // ne garder que les items proches
	           				tmp_item.distance = dist; // mise a jour de la distance avec position courante
	           				filteredResults.add(tmp_item);
           				}
           			}
           		}
           	}
           	
           	results = filteredResults;
           	
           	itemComparator comparator = new itemComparator();            	
           	// Sorted in place with itemComparator, the same ordering get_list_item uses.
           	Collections.sort(results, comparator);   
           	
    	}
   	
    }
    
	
	// Recuperer list des items selon categories
    public void get_list_item() {
    	String req= "";

    	for (String tmp_id_cat : selectedCategories) {
    		
    		String id_cat = get_id_cat(tmp_id_cat);
    		
    		// For selected ids 5 and 8 this builds " cat_item.Id_category=5 or
    		// cat_item.Id_category=8 or".
    		req = req+" cat_item.Id_category="+id_cat+" or";
    		
    	}

    	// With no selected categories req stays empty, no request is made and results is left as
    	// it was.
    	if(req.length() > 3){

    		// retirer le dernier " or"
    		int nbb = req.length()-3;
    		// Drops the last three characters " or", so the example above becomes "
    		// cat_item.Id_category=5 or cat_item.Id_category=8".
    		String condition = (String) req.subSequence(0,nbb);
    	
	    	String url_cat = "";
			try {
				// The whole condition is URL-encoded as one query parameter, so its spaces and "="
				// signs reach the server intact.
				url_cat = "http://data-server.example/serveur_acar/cl_category_display_items_by_cat_condition.php?condition="+URLEncoder.encode(condition, "UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}	
			
			InputStream source = retrieveStream(url_cat);
	    	
			Gson gson = new Gson();
			List_item_result_item response=null;
	
			try
			{                      
				// no stream when the request failed: the reader throws, and nothing is loaded
				Reader reader = new InputStreamReader(source);
				response = gson.fromJson(reader, List_item_result_item.class);
				reader.close();
			}      
			catch(Exception e){}  
					
			if (response != null) {
					
	           	// results is replaced only when the server answered; on failure the previous list,
	           	// already cleared by execute_search_item, stays empty.
	           	results = response.item;  
	           	
		    	for (int k = 0; k < results.size(); k++) {
		    		item_com tmp_item = results.get(k);
		
		    		// without a known position (last known location or a fix) no distance is known
		    		if((location != null || nb_l > 0) && tmp_item.Gps_Lat != null && tmp_item.Gps_Long != null
		    				&& tmp_item.Gps_Lat.length() > 0 && tmp_item.Gps_Long.length() > 0) {	    			
			    		int dist = Utils.distance(mylat, mylong, Double.parseDouble(tmp_item.Gps_Lat), Double.parseDouble(tmp_item.Gps_Long)) ;
			    		// Written through results.get(k), the same object as tmp_item, so the sort
			    		// below sees the new distance.
			    		results.get(k).distance = dist; // mise a jour de la distance avec position courante
           			} else {
           				results.get(k).distance = 10000; // pour items sans gps les mettres à la fin avec grande distance
           			}
		    	}
		    	
		    
		    	itemComparator comparator = new itemComparator();            	
		    	Collections.sort(results, comparator); 
		    				    		
	    	}
    	}
    }
        
 
    // Affiche resultat sous forme de liste
    public void display_item_liste() {
      	
    	if (results != null && results.size() > 0 ) {
    		
    		liste_vide_label.setVisibility(View.INVISIBLE);
    		list.setVisibility(View.VISIBLE);
      		
    		// A fresh adapter over the current results, so the list always reflects the latest
    		// search.
    		myAdapter = new item_Adapter(this, results);
    		list.setAdapter(myAdapter);
    		
    		
    		// Remove glow on android 2.3    
            if (android.os.Build.VERSION.SDK_INT > 9) {
	            // OVER_SCROLL_NEVER turns off the edge glow at list ends; the guard keeps the call
	            // to SDK levels above 9.
	            list.setOverScrollMode(View.OVER_SCROLL_NEVER);  
	        }
    		
            
    		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	    @Override
        	    public void onItemClick(AdapterView<?> a, View v, int position, long id) {	
        	    			Intent previewMessage = new Intent(getParent(), fiche_activity.class);  					
        	    			TabGroupActivity parentActivity = (TabGroupActivity) getParent();

        	    			// Reads from the adapter rather than results, so the item matches what
        	    			// was drawn at that row.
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
        	    		    		
        	    		    		
        	    			// Position is passed as strings, made with string concatenation,
        	    			// unlike distance_item which stays a number.
        	    			previewMessage.putExtra("mylat", ""+mylat);
        	    			previewMessage.putExtra("mylong", ""+mylong);
        	    			previewMessage.putExtra("distance_item", current_item.distance);
        	    						
        	    			// Math.random() makes the child id differ on each click, so the tab
        	    			// host starts a new detail screen every time instead of reusing one.
        	    			parentActivity.startChildActivity("fiche_activity"+Math.random(), previewMessage);			
        	    	  }
        	});
       		
    	} else {
    		liste_vide_label.setVisibility(View.VISIBLE);
    		list.setVisibility(View.INVISIBLE);
    	}
    	  
	}
	
    // Initialise Map avec les resultats
    public void init_map() {
    	
    	Drawable serialDrawable = this.getResources().getDrawable(R.drawable.marker);
 
        if (results != null && results.size() > 0 ) {
        	for (item_com result_item : results) {
    	    		
        		if(result_item.Gps_Lat != null && result_item.Gps_Long != null){
	       			if(result_item.Gps_Lat.length() > 0 && result_item.Gps_Long.length() > 0) {	  
	       				
	    	    	    // Each item gets its own overlay object holding that one marker, with the
	    	    	    // user position and tab host for its detail action.
	    	    	    MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(serialDrawable,map,result_item,mylat,mylong,(TabGroupActivity)getParent());
	
	    	    	    float lat = Float.parseFloat(result_item.Gps_Lat);
	    	    	    float lng = Float.parseFloat(result_item.Gps_Long);
	    	            
	    	    	    GeoPoint point = new GeoPoint((int)(lat*1E6),(int)(lng*1E6));	
	    	    	    
	    	    	    // Joins the non-empty address parts with trailing spaces, e.g. "12 rue
	    	    	    // Haute 75001 Paris " when Address2 is empty.
	    	    	    String adresse = "";
	    	    	    if(result_item.Address1 != null && result_item.Address1.length() >0) adresse = adresse + result_item.Address1 + " ";
	    	    	    if(result_item.Address2 != null && result_item.Address2.length() >0) adresse = adresse +  result_item.Address2 + " ";
	    	    	    if(result_item.Zipcode != null && result_item.Zipcode.length() >0) adresse = adresse + result_item.Zipcode+ " ";
	    	    	    if(result_item.City != null && result_item.City.length() >0) adresse = adresse + result_item.City+ " ";
	    	    	    
	    	            OverlayItem overLay = new OverlayItem(point,result_item.Name, adresse);
	    	            itemizedOverlay.addOverlay(overLay);
	    	            mapOverlays.add(itemizedOverlay);
	       			}
        		}
        	}  	
        	
        }
        	
        // Skipped when the handler or the location listener already placed the marker, so the user
        // marker is never added twice.
        if(itemizedOverlayUser == null){
	        // Mise en place markeur position de l'utilisateur
	        Drawable serialDrawable_marker_u = this.getResources().getDrawable(R.drawable.marker_green);
	        itemizedOverlayUser = new MyItemizedOverlayUser(serialDrawable_marker_u, map);
	        GeoPoint point = new GeoPoint((int)(mylat*1E6),(int)(mylong*1E6));	
		    OverlayItem overLay = new OverlayItem(point,"Ma position", "");
		    itemizedOverlayUser.addOverlay(overLay);
		    mapOverlays.add(itemizedOverlayUser);
	
		    mc.animateTo(point);
		    // Zoom 16 here; the first GPS fix in MyLocationListener zooms closer, to 19.
		    mc.setZoom(16); 
        }
    }
    

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
	/***********************************************************************************************************
	                        SELECTION CATEGORIE
	***********************************************************************************************************/
	
	public void init_select() {
		
		// Wired only after get_list_cat finishes, from handler, so the dialog never opens before
		// categories exist.
		select_categorie_Button = (Button) findViewById(R.id.select_cat);
		
		select_categorie_Button.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {	
				showSelectCategoriesDialog();		
			}
	    });
	}
	
	
	/**
	 * Button label: none selected gives "Catégorie", three selected give "3 choix", and exactly
	 * one shows that category's own label.
	 */
	protected void onChangeSelectedCategories() {
		StringBuilder stringBuilder = new StringBuilder();

		if (selectedCategories.size() == 0) {
			stringBuilder.append("Catégorie");
		} else if (selectedCategories.size() > 1) {
			int nb = selectedCategories.size();
			stringBuilder.append(nb+" choix");
		}else{
				for (CharSequence tmp_cat : selectedCategories) {
					stringBuilder.append(tmp_cat);
				}
			
		}
		
		select_categorie_Button.setText(stringBuilder.toString());
	}
	

	protected void showSelectCategoriesDialog() {
		// Marks each dialog row as checked when its label is already in selectedCategories,
		// keeping earlier choices across dialog openings.
		boolean[] checkedSelectedCategories = new boolean[categories.length];
		int index = 0;

		for (CharSequence category: categories) {
			checkedSelectedCategories[index++] = selectedCategories.contains(category);
		}

		DialogInterface.OnMultiChoiceClickListener selectedCategoriesDialogListener = new DialogInterface.OnMultiChoiceClickListener() {
			// which is the row index into categories; the selection and button label update on
			// each tap, before OK is pressed.
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {
					selectedCategories.add(categories[which]);
				} else{
					selectedCategories.remove(categories[which]);
				}

				onChangeSelectedCategories();
			}
		};

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getParent());

		dialogBuilder.setTitle("Catégorie");
		dialogBuilder.setMultiChoiceItems(categories, checkedSelectedCategories, selectedCategoriesDialogListener);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// A search runs only when at least one category is chosen; closing with none
				// leaves the current results on screen.
				if(selectedCategories.size()>0) execute_search_item();
		    }
		});

		 AlertDialog dialog = dialogBuilder.create();
		 dialog.show();
	}
	

	
    // Recuperer la liste des categories de niveau 3 si niveau 2
    public void get_list_cat() {
    	
    	// Presized so that toArray below can fill this same array when it has room for every
    	// label.
    	categories = new String[cat_list_label.size()];
    	
    	for (category tmp_cat : cat_list_array) {
    		get_list_cat_level_3(tmp_cat.id_cat);
    	}
 

    	// categories is replaced in one step, so the dialog sees either the old or the new full
    	// array.
    	categories = cat_list_label.toArray(categories);
    	
    }
    
    
	
	
	
	/**
	 * Fetches the level-3 categories under id_cat and appends each one's object and name to the
	 * two parallel lists; a failed request or a missing category list adds nothing.
	 */
	public void get_list_cat_level_3(String id_cat) {		
		
		String url_cat = "http://data-server.example/serveur_acar/cl_category_display_liste_category.php?level=3&id_cat="+id_cat;

				
		InputStream source = retrieveStream(url_cat);
    	
		Gson gson = new Gson();
		list_category response=null;

		try
		{                      
			// no stream when the request failed: the reader throws, and nothing is added
			Reader reader = new InputStreamReader(source);
			response = gson.fromJson(reader, list_category.class);
			reader.close();
		}      
		catch(Exception e){}    
		
		if (response != null) {
			List<category> cat_l = response.category;			
			
			if (cat_l != null) {
				for (category tmp_cat : cat_l) {
					cat_list_array.add(tmp_cat);
					cat_list_label.add(tmp_cat.name_cat);
				}
			}
			
		}	
	}  
	
	
	
	
	
	
	/**
	 * Runs on the UI thread through the looper used by requestLocationUpdates, so it may touch the
	 * map directly.
	 */
	public class MyLocationListener implements LocationListener {

		public void onLocationChanged(Location loc) {

    	    mylat = (float) loc.getLatitude();
    	    mylong = (float) loc.getLongitude();
    	  	
    	    


            // Efface l'ancien Overlay Utilisateur
            if(itemizedOverlayUser != null){
        	    // Removing the old marker before adding the new one keeps only one "Ma position"
        	    // marker on the map.
        	    map.getOverlays().remove(itemizedOverlayUser);
        	    map.invalidate(); // update map
        	    itemizedOverlayUser = null;
            }
            
    	    nb_l = nb_l + 1;
    	    
    	    Drawable serialDrawable = carte_activity.this.getResources().getDrawable(R.drawable.marker_green);
            itemizedOverlayUser = new MyItemizedOverlayUser(serialDrawable, map);
	        
	        GeoPoint point = new GeoPoint((int)(mylat*1E6),(int)(mylong*1E6));	
		    OverlayItem overLay = new OverlayItem(point,"Ma position", "");
		    itemizedOverlayUser.addOverlay(overLay);
		    mapOverlays.add(itemizedOverlayUser);

    	    // Only the first fix moves and zooms the map; later fixes only move the marker, so the
    	    // user's own panning is not undone.
    	    if(nb_l == 1){
    		    mc.animateTo(point);
    		    mc.setZoom(19);
    	    }

		}

		public void onProviderDisabled(String provider) {}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
		}

	
	/**
	 * Resolves a category label to its id with one request; returns the first match's Id_cat, or
	 * an empty string when the request, parsing or the match list fails.
	 */
	public String get_id_cat(String cat){
	    	
		String id_cat="";

		String url_cat = null;
		try {
			url_cat = "http://data-server.example/serveur_acar/cl_category_get_cat_id.php?cat="+URLEncoder.encode(cat, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	
		InputStream source = retrieveStream(url_cat);
    	
		Gson gson = new Gson();
		list_cat response=null;

		try{                      
			// no stream when the request failed: the reader throws, and the id stays empty
			Reader reader = new InputStreamReader(source);
			response = gson.fromJson(reader, list_cat.class);
			reader.close();
		}      
		catch(Exception e){}
		
		if (response != null) {
			List<cat> result_cat = response.cat;

			if (result_cat != null) {
				if(result_cat.size() >0)	id_cat = result_cat.get(0).Id_cat;
			}
		}
		
		return id_cat;
    }
	
    ///// Handler
     private Handler handler = new Handler()	{
     			public void handleMessage(Message msg) {
     				pd.dismiss();     
     				init_select();
     				Criteria criteria = new Criteria();
     				 // Getting the name of the best provider
     				provider = locationManager.getBestProvider(criteria, false);
     				location = locationManager.getLastKnownLocation(provider);
     			
     				// On recupere d'abord la position courante
     		        if(location != null){  

     		        	// Removes a marker the GPS listener may have placed meanwhile, so this one
     		        	// replaces it instead of doubling it.
     		        	if(itemizedOverlayUser != null){
     	        		    map.getOverlays().remove(itemizedOverlayUser);
     	        		    map.invalidate(); // update map
     	        		    itemizedOverlayUser = null;
     		            }
     		        	
     		        	mylat = location.getLatitude();
     		        	mylong = location.getLongitude();
     	            	
     		            Drawable serialDrawable = getResources().getDrawable(R.drawable.marker_green);
     		            itemizedOverlayUser = new MyItemizedOverlayUser(serialDrawable, map);
     			        
     			        GeoPoint point = new GeoPoint((int)(mylat*1E6),(int)(mylong*1E6));	
     				    OverlayItem overLay = new OverlayItem(point,"Ma position", "");
     				    itemizedOverlayUser.addOverlay(overLay);
     				    mapOverlays.add(itemizedOverlayUser);

     			        mc.animateTo(point);
     			        mc.setZoom(16); 
     			        
     		        } 
     			        
     		        // On affiche les resultats   
     				init_map();
     		        display_item_liste();
     			}
     };
     
     /**
      * Finishes a category search on the UI thread: overlays and the list are redrawn from the new
      * results once get_list_item has returned.
      */
     private Handler handler_item = new Handler()	{
			public void handleMessage(Message msg) {
				pd.dismiss();     
				       
				init_map();    
		        display_item_liste();
		        
			}
     };
     
     
}
