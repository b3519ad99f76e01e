/*
 * Home screen of a tabbed app: it wires a search bar, a promotion panel and a "nearby" button,
 * starts GPS updates that keep two shared coordinate fields current, and, when the network is
 * reachable, downloads a JSON list of promotions on the main thread and shows the first one.
 * Clicking the panel or lifting a finger on the promotion text opens a detail screen with that
 * item's fields and the current coordinates. Each button launches its screen through the parent
 * TabGroupActivity, so the activity must run inside one. onCreate registers the location listener
 * and onDestroy removes it.
 */
package com.garbera.acar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.garbera.acar.model.List_item_result;
import com.garbera.acar.model.item_com;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * The fields are shared between onCreate, the anonymous listeners and get_promo_home, all running
 * on the UI thread.
 */
public class accueil_activity extends Activity {
	
	private Button voi_promo_btn,ok_btn;
	private EditText search_bar;
	private  LinearLayout promo_vue;
	private  ImageView promo_im;
	private  TextView promo_title,promo_text;
	private    DownloadImage image;
	/**
	 * Holds the promotions from the last parsed response; only element 0 is ever read, and it
	 * stays null when the fetch fails or the response has no promo list.
	 */
	private    List<item_com> results;
	private    LocationManager locationManager ;
	private LocationListener mlocListener;
	/**
	 * Seeded from the last known location and then overwritten by MyLocationListener on each fix;
	 * they stay 0.0 until one of those happens.
	 */
	float mylat,mylong;
	private String provider;
	private Location location ;
	
    
    
    private ViewFlow viewFlow;


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        /**
         * Autorise les accès réseau sur le thread principal
         */
        if (Build.VERSION.SDK_INT > 9) {
            // On API levels above 9 this lifts the thread policy so the synchronous HTTP call in
            // get_promo_home can run on the UI thread, which newer platforms otherwise reject with
            // NetworkOnMainThreadException.
            StrictMode.ThreadPolicy policy = new 
            StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
        }
        
        
        /**
         * Chargement du layout
         */
        setContentView(R.layout.accueil_view);
        
        // Chargement de la police d'écriture
        Typeface.create("Arial", Typeface.NORMAL);
       

        // Recherche dans base
        search_bar = (EditText)findViewById(R.id.editText1);
        search_bar.setOnClickListener(new View.OnClickListener() {
			
			// Clicking the bar asks for the soft keyboard with SHOW_IMPLICIT, so the system may
			// decline to show it.
			public void onClick(View v) {
				// Ouverture Menu clavier
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				
			}

        });


      // Obtention promotion du jour
	   promo_title = (TextView)findViewById(R.id.name_text);
	   promo_text = (TextView)findViewById(R.id.promotion_text);
	   ok_btn = (Button)findViewById(R.id.ok_button);
	   voi_promo_btn = (Button)findViewById(R.id.voir_poromo_btn);
	   promo_im = (ImageView)findViewById(R.id.promo_img);
	   promo_vue= (LinearLayout)findViewById(R.id.AbsoluteLayout02);
	   
	   // Obtention location
	   locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	   mlocListener = new MyLocationListener();
	   
		// A minimum time and distance of 0 deliver every GPS fix to the listener; the registration
		// holds a reference to this activity until onDestroy removes it.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
		
		 Criteria criteria = new Criteria();
		 // With empty criteria and enabledOnly false the chosen provider may be disabled, and
		 // getLastKnownLocation can then return null, which is why the copy below is guarded.
		 provider = locationManager.getBestProvider(criteria, false);
	     location = locationManager.getLastKnownLocation(provider);
			
	     
			if(location != null) {
			mylat=(float)location.getLatitude();	
			mylong=(float)location.getLongitude();
			}
	     
	   

	   
	   // Initialisation adaptateur et indicateur
	    viewFlow = (ViewFlow)findViewById(R.id.viewflow);
        viewFlow.setAdapter(new ImageAdapter(this),5);
        CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        // The downloader must exist before get_promo_home runs further down, since that method
        // uses it to fill promo_im.
        image =	new DownloadImage();
	   
	   
	   // Ouverture fiche promotion du jour
	   promo_vue.setOnClickListener(new View.OnClickListener() {
					
			
			public void onClick(View v) {
				// Ouverture du commerce	
				
			
			if (results!=null && !results.isEmpty()){	
						// With a null or empty list, or a null first item, the click does nothing.
						if (results.get(0)!=null){
							
							// The intent uses the parent's context and is started through
							// TabGroupActivity so the detail screen opens inside the current tab.
							Intent previewMessage = new Intent(getParent(), fiche_activity.class);
							TabGroupActivity parentActivity = (TabGroupActivity)getParent();
							item_com current_item = results.get(0);
							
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
							previewMessage.putExtra("Phone_work",  current_item.Phone_work);
							// Coordinates travel as strings, e.g. 48.85f becomes "48.85", and 0.0
							// is sent when no fix has arrived.
							previewMessage.putExtra("mylat",  ""+mylat);
							previewMessage.putExtra("mylong",  ""+mylong);
							
							
							// Appending Math.random() makes each launch id different, so repeated
							// clicks start a new child each time.
							parentActivity.startChildActivity("fiche_activity" + Math.random(), previewMessage);
							
						}
					
					}
			}
	    });
	   
	 
		 // Bouton voir autour de moi
	   voi_promo_btn.setOnClickListener(new View.OnClickListener() {
								
						public void onClick(View v) {
						   // Ouverture activity proximity	
							Intent previewMessage = new Intent(accueil_activity.this, proximity_activity.class);
							// The cast throws ClassCastException if this activity is not hosted by
							// a TabGroupActivity.
							TabGroupActivity parentActivity = (TabGroupActivity)getParent();
							parentActivity.startChildActivity("proximity_activity" + Math.random(), previewMessage);
							
						}
			 }); 
			
			
	  // Bouton  OK
	 ok_btn.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							// Requires at least three characters: "ab" shows the alert, "abc"
							// opens the search.
							if (search_bar.getText().toString().length()>2) {
							// Ouverture activity recherche en fonction saisie	
								Intent previewMessage = new Intent(getParent(), search_home_activity.class);
								TabGroupActivity parentActivity = (TabGroupActivity)getParent();
								// The query is copied into the intent before the bar is cleared,
								// so the search screen receives the typed text.
								previewMessage.putExtra("key", search_bar.getText().toString());
								// Clearing the text, dropping focus and hiding the keyboard before
								// the launch leaves the bar empty when the user comes back.
								search_bar.setText("");
								search_bar.clearFocus();
					        	InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					        	mgr.hideSoftInputFromWindow(search_bar.getWindowToken(),0);
								parentActivity.startChildActivity("search_home_activity" + Math.random(), previewMessage);
							}
							else {
								AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
								 alertDialog.setTitle("");
								 alertDialog.setMessage("Merci de saisir au moins 3 caractères");
									// The empty handler only dismisses the dialog.
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
									   {
									      public void onClick(DialogInterface dialog, int which) {
									      } 
								   });
									
									
								   alertDialog.show();
					
							}
							
						}
			 });   
	 
	 
	 
	 // Without a network the promotion is never fetched and the dialog's OK button ends the whole
	 // process with status 0.
	 if (!InternetUtil.isNetworkAvailable(getParent())) {
		 
			AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
			// Setting Dialog Title
			 alertDialog.setTitle("Connexion au serveur de données impossible");
		 
				// Setting Dialog Message
				 alertDialog.setMessage("Vérifiez votre connexion Internet");
				
				// Setting OK Button
				 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				System.exit(0);
			
				}
			 });
		 
			 // Showing Alert Message
			alertDialog.show();
	 }	
		else {
			 
			// Runs the HTTP request and parsing synchronously; afterwards results is either a
			// non-empty list or left as it was.
			get_promo_home();
	 
	 	// Covers every failure path of get_promo_home, including a null stream, because results
	 	// then stays null; the image is shrunk to 0 by 0 and a placeholder message replaces the
	 	// promotion.
	 	if (results==null || results.isEmpty() || results.get(0)==null){
						
						LinearLayout.LayoutParams stretched_layout = new LinearLayout.LayoutParams(0, 0);
						promo_im.setLayoutParams(stretched_layout);
						promo_title.setText("");
						promo_text.setText("  Il n'y a aucune promotion en cours pour le moment");
						  
					}
		      
	 	
		}
	}
  
    
    @Override
    public void onBackPressed() {
    	
    	// Back is intercepted with a confirmation built on the parent's context; "Oui" ends the
    	// process with status -1 and "Non" just closes the dialog, so the activity stays.
    	AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
        alertDialog.setMessage("Souhaitez-vous quitter l'application?");
    	    alertDialog.setButton("Oui", new DialogInterface.OnClickListener() 
    	    {
    	        public void onClick(DialogInterface dialog, int which) 
    	        { 
    	                // Arrêt de l'application
    	        	System.exit(-1);
        	    	
    	         } 
    	    });

    	    alertDialog.setButton2("Non", new DialogInterface.OnClickListener() 
    	    {
    	        public void onClick(DialogInterface dialog, int which) 
    	        { 
    	        	
    	         } 
    	    });
    	
    	alertDialog.show(); 
    	
    }

  
    @Override
    public void onDestroy() {
    	// Unregisters the GPS listener added in onCreate; without it the location manager keeps
    	// calling into a destroyed activity.
    	locationManager.removeUpdates(mlocListener);
    	super.onDestroy();
    }

  /**
   * Fetches the promotions, stores the list in results, fills the title, text and image from the
   * first item and attaches the touch handler; a null stream or a JSON error leaves results and
   * the views unchanged.
   */
  public void get_promo_home()
  { 
	
	  
	  String url="http://api.example/serveur_acar_iphone/cl_category_display_home_promotion.php";
	  
	  
	  
       InputStream source = retrieveStream(url); 
       if (source == null) {
    	   return;
       }
       Gson gson = new Gson(); 
       // InputStreamReader without a charset decodes with the platform default charset.
       Reader reader = new InputStreamReader(source);
       
       try 
       {    
    	   List_item_result response = gson.fromJson(reader, List_item_result.class);
               // An empty body gives no response, and an answer without promo no list.
               if (response!=null) results = response.promo;
               
               if (results!=null && results.size()>0){
            	   
            	   promo_title.setText(results.get(0).Name);
            	   promo_text.setText(results.get(0).promotion);
            	   
            	// The image URL is the fixed prefix followed by Img01; any failure in the download
            	// is swallowed so the title and text stay visible.
            	try{image.downloadImage("http://images.example/IMAGEADHERANT"+results.get(0).Img01,promo_im);}
           		catch (Exception e)
           		{
           		}
            	  
                         
                	            	  
            	 // Opens the same detail screen as the promo_vue click, with the same extras, but
            	 // from a touch on the promotion text, once, when the finger is lifted.
            	 promo_text.setOnTouchListener(new View.OnTouchListener() {
            			
            			public boolean onTouch(View v, MotionEvent event) {
            			
            			// Returning true for every action consumes the whole gesture, so the text
            			// view does no touch handling of its own.
            			if (results!=null && event.getAction()==MotionEvent.ACTION_UP){	
    							if (results.get(0)!=null){
    								
    								Intent previewMessage = new Intent(getParent(), fiche_activity.class);
    								TabGroupActivity parentActivity = (TabGroupActivity)getParent();
    								item_com current_item = results.get(0);
    								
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
    								previewMessage.putExtra("Phone_work",  current_item.Phone_work);
    								previewMessage.putExtra("mylat",  ""+mylat);
    								previewMessage.putExtra("mylong",  ""+mylong);
    								
    								parentActivity.startChildActivity("fiche_activity" + Math.random(), previewMessage);
    								
    							}
    						
    						}
            				return true;
            			}
            				
            			});
            	   
               }

       }    
       catch (JsonSyntaxException e) 
       {
		      
       } 
       catch (JsonParseException e) 
       {
    	   
       }
   
       
   }

  /**
   * Performs a blocking GET with a new client per call and returns the response body stream, or
   * null on a non-200 status or an IOException, so callers must check for null.
   */
  private InputStream retrieveStream(String url)
  {
      
      DefaultHttpClient client = new DefaultHttpClient(); 
      
      HttpGet getRequest = new HttpGet(url);  
      
      try 
      {
         HttpResponse getResponse = client.execute(getRequest);
         final int statusCode = getResponse.getStatusLine().getStatusCode(); 
         
         // Any status other than 200, e.g. 404 or 500, is logged and reported as null without
         // reading the body.
         if (statusCode != HttpStatus.SC_OK)  
         {
          Log.w(getClass().getSimpleName(), 
          "Error " + statusCode + " for URL " + url); 
          return null;
         }
        
         HttpEntity getResponseEntity = getResponse.getEntity();
         // The returned stream is still bound to the open connection and is read later by the
         // caller through Gson.
         return getResponseEntity.getContent();   
         } 
         
         catch (IOException e) 
         {  
          // Aborting releases the connection after an I/O failure before null is returned.
          getRequest.abort(); 
          Log.w(getClass().getSimpleName(), "Error for URL " + url, e); 
         }
          
         return null;

       }
   
   
   /**
    * Inner class so each fix writes straight into the activity's mylat and mylong; the other
    * callbacks are empty, so disabling GPS keeps the last coordinates.
    */
   public class MyLocationListener implements LocationListener
   {

       @Override
       public void onLocationChanged(Location loc)
       {
           // The float cast keeps about seven significant digits: near 48 degrees values move in
           // steps of about 0.000004 degree.
           mylat=(float)loc.getLatitude();	
			mylong=(float)loc.getLongitude();
       }

	
		@Override
		public void onProviderDisabled(String provider) {
		
		}

	
		@Override
		public void onProviderEnabled(String provider) {
		
		}

	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		
		}

   
   }
    
}
