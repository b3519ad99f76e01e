/*
 * Shows a detail sheet for one listed place. It fills its labels from the launching Intent's
 * extras, shows the distance from the user and a map marker, then loads five lists (categories,
 * brands, services, payment modes, opening hours) from HTTP JSON services. init_fiche runs inside
 * onCreate after every view is looked up, and init_map runs at its end, so the map uses the
 * coordinates read there. get_marque fetches the five lists in sequence on a background thread,
 * then posts message 0 to handler_marque, which joins each list on the UI thread, fills the
 * labels, collapses empty sections through regler_vue_fiche and sets up the image flow. A location
 * listener keeps lat/lng current until onDestroy removes it.
 */
package com.garbera.acar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.gson.Gson;
import com.garbera.acar.model.category;
import com.garbera.acar.model.item_horaires;
import com.garbera.acar.model.item_marque;
import com.garbera.acar.model.item_prestation;
import com.garbera.acar.model.list_category;
import com.garbera.acar.model.list_item_horaires;
import com.garbera.acar.model.list_item_marque;
import com.garbera.acar.model.list_item_prestation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class fiche_activity extends MapActivity implements LocationListener{
	/**
	 * Raw place fields copied from the Intent extras in init_fiche; several are reset from null to
	 * "" there so they can be concatenated and measured safely.
	 */
	public String Address1;
	public String Address2;
	public String Country;
	public String Zipcode;
	public String Keywords_fr;
	public String Email;
	public String url;
	public String Gps_Lat;
	public String Gps_Long;
	public String Description_fr;
	public String promotion;
	public String promo_desc;
	public String DateDPromo;
	public String DateFPromo;
	public String categories;
	public String marque;
	public String prestation;
	public String paiement;
	public String horaires;
	public String Id_item;
	public String City;
	public String Img01;
	public String Name;
	public String Phone_work;
	private MapView map;
	private MapController mc;
	private List<Overlay> mapOverlays;
	private Button itin_btn;
	private Button call_btn;
	private Button Email_btn;
	private Button url_btn;
	private TextView promotion_label;
	private TextView prestation_label;
	private TextView marque_label;
	private TextView paiement_label;
	private TextView categories_label;
	private TextView horaires_label;
	private ImageView promo_img;
	private TextView Name_label;
	private TextView phone_label;
	private TextView distance_label;
	private TextView Address_label;
	private TextView Description_fr_label;
	private TextView Date_label;
	private TextView bar_name;
	private TextView mail_label;
	private TextView url_label;
	private LinearLayout layout_paiement;
	private LinearLayout layout_description;
	private LinearLayout layout_prestation;
	private LinearLayout layout_marque;
	private LinearLayout layout_horaires;
	private LinearLayout layout_map;
	private LinearLayout promo_vue2;
	private LinearLayout promo_vue;
	private LocationManager lm;
	/**
	 * User position: seeded from the "mylat"/"mylong" extras, then overwritten by
	 * onLocationChanged; read by the distance calculation and by the itinerary link at click time.
	 */
	private double lat;
	private double lng;
	
	
	/**
	 * Written by the service methods on the background thread and read by handler_marque only
	 * after the thread posts its message, so the handler sees the finished results.
	 */
	private List<item_horaires> results_horaires;
	private List<item_prestation> results_prestation;
	/**
	 * Payment modes share item_prestation because get_paiement_service parses them with
	 * list_item_prestation.
	 */
	private List<item_prestation> results_paiement;
	private List<item_marque> results_marque;
	private List<category> results_categ;
	
	/**
	 * Created in get_marque and dismissed first thing in handler_marque, so it stays up for the
	 * whole fetch.
	 */
	private ProgressDialog pd;

	
	protected ViewFlow viewFlow;
    
//*********************************************************************
//*                        ON CREATE                                 *
//********************************************************************* 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fiche_view);
        
        
        Button btn = (Button) findViewById(R.id.btn_retour);
        
        
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Both GPS and network updates are requested every 10000 ms with no minimum distance; both
		// feed the same onLocationChanged, so whichever provider reports last sets lat/lng. The
		// pair is undone by removeUpdates in onDestroy.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, this);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, this);
        
        
		//Identifiants
		bar_name = (TextView) findViewById(R.id.bar_name);
		itin_btn = (Button) findViewById(R.id.itin_btn);
		Name_label = (TextView) findViewById(R.id.promotion_name);
		distance_label = (TextView) findViewById(R.id.distance);
		phone_label = (TextView) findViewById(R.id.phone_label);
		Address_label= (TextView) findViewById(R.id.adress_text);
		call_btn= (Button) findViewById(R.id.call_btn);
		Email_btn= (Button) findViewById(R.id.mail_btn);
		url_btn= (Button) findViewById(R.id.web_btn);
		Description_fr_label= (TextView) findViewById(R.id.desc_text);
		promotion_label= (TextView) findViewById(R.id.promotion_text);
		Date_label= (TextView) findViewById(R.id.date_text);
		categories_label= (TextView) findViewById(R.id.categories_text);
		marque_label = (TextView) findViewById(R.id.marque_text);
		prestation_label = (TextView) findViewById(R.id.prestation_text);
		paiement_label = (TextView) findViewById(R.id.paiement_text);
		horaires_label = (TextView) findViewById(R.id.horaires_text);
		promo_img = (ImageView) findViewById(R.id.promo_img);
		
		// These labels start empty so regler_vue_fiche can collapse any section that neither
		// init_fiche nor handler_marque fills.
		Description_fr_label.setText("");
		marque_label.setText("");
		prestation_label.setText("");
		paiement_label.setText("");
		horaires_label.setText("");
		categories_label.setText("");
		
		mail_label = (TextView) findViewById(R.id.mail_label);
		url_label = (TextView) findViewById(R.id.url_label);
		
		layout_map = (LinearLayout) findViewById(R.id.layout_map);
		layout_description = (LinearLayout) findViewById(R.id.layout_description);
		layout_horaires = (LinearLayout) findViewById(R.id.layout_horaires);
		layout_prestation = (LinearLayout) findViewById(R.id.layout_prestation);
		layout_paiement = (LinearLayout) findViewById(R.id.layout_paiement);
		layout_marque = (LinearLayout) findViewById(R.id.layout_marque);
		promo_vue = (LinearLayout) findViewById(R.id.promo_vue);
		promo_vue2 = (LinearLayout) findViewById(R.id.promo_vue2);
		
		// Must run after every findViewById above, since init_fiche and init_map write to those
		// view fields.
		init_fiche();
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				fiche_activity.this.finish();
			}
		});
        
     // Verifier l'etat de la connexion internet
        if (!InternetUtil.isNetworkAvailable(this.getParent())) {
    		AlertDialog alertDialog = new AlertDialog.Builder(this.getParent()).create();
     		alertDialog.setTitle("Connexion au serveur de donn\u00e9es impossible");
     		alertDialog.setMessage("V\u00e9rifiez votre connexion Internet");
     		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
     			public void onClick(DialogInterface dialog, int which) {
     				System.exit(0);
     			}
     		});
     		alertDialog.show();
     	}
     	else {
     		//RECHERCHER SERVICE MARQUE
     		get_marque();
     	}
        
        
    }
    
    
    @Override
	protected boolean isRouteDisplayed() {
	    return false;
	}

/**
 * The back key is consumed, so the sheet closes only through the btn_retour button; every other
 * key keeps its default handling.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode==KeyEvent.KEYCODE_BACK) { 
		return true; 
	}else { 
		return super.onKeyDown(keyCode, event); 
	} 
}	
    
//*********************************************************************
//*                        INIT FICHE                                 *
//*********************************************************************    
public void init_fiche()
    {


    	Bundle extras = getIntent().getExtras();
    	// With no extras every field stays null and lat/lng stay 0, which the null checks below
    	// turn into empty labels, "NA" and a hidden map.
    	if(extras !=null)
    	{
    		
    		this.Id_item = extras.getString("Id_item");
    		this.Img01 = extras.getString("Img01");
    		if(this.Img01 == null) this.Img01 = "";
    		this.Gps_Lat = extras.getString("Gps_Lat");
    		this.Gps_Long = extras.getString("Gps_Long");
    		this.Name = extras.getString("Name");
    		this.Address1 = extras.getString("Address1");
    		this.Address2 = extras.getString("Address2");
    		this.City = extras.getString("City");
    		this.Country = extras.getString("Country");
    		this.Zipcode = extras.getString("Zipcode");
    		this.Keywords_fr = extras.getString("Keywords_fr");
    		this.Email = extras.getString("Email");
    		this.url = extras.getString("url");
    		this.Description_fr = extras.getString("Description_fr");
    		this.promotion = extras.getString("promotion");
    		this.DateDPromo = extras.getString("DateDPromo");
    		this.DateFPromo = extras.getString("DateFPromo");
    		this.Phone_work = extras.getString("Phone_work");
    		
//    		Calcul de la distance
    		lat = Double.parseDouble(extras.getString("mylat"));
			lng = Double.parseDouble(extras.getString("mylong"));
    	
    	}
    	
    	//NOM
    	if(this.Name != null && this.Name.length()>0) this.bar_name.setText(this.Name);
    	else this.bar_name.setText("");
    	
    	// Promotion text wins, then the description, then "": for example an empty promotion with
    	// description "Garage" gives promo_desc "Garage".
    	if(this.promotion != null && this.promotion.length() >0) this.promo_desc = this.promotion; 
    	else if(this.Description_fr != null && this.Description_fr.length() > 0) this.promo_desc = this.Description_fr; 
    	else this.promo_desc = "";
    	
    	//DESCRIPTION
		this.Description_fr_label.setText(this.Description_fr);
		// Both HTML break spellings become "\n\r"; promo_desc is never null here because of the
		// fallback to "" above.
		this.promo_desc = this.promo_desc.replaceAll("<br>", "\n\r");
		this.promo_desc = this.promo_desc.replaceAll("<br/>", "\n\r");
		
		//Adresse
    	String adresse= "";
    	// Null parts become "" so the concatenation never prints "null"; the fixed spaces and
    	// newlines mean adresse is never empty, so the label always gets it.
    	if(this.Address1 == null) this.Address1 = "";
    	if(this.Address2 == null) this.Address2 = "";
    	if(this.Zipcode == null) this.Zipcode = "";
    	if(this.City == null) this.City = "";
    	if(this.Country == null) this.Country = "";
    	adresse += this.Address1+ " "+this.Address2 +"\n"+this.Zipcode+" "+this.City+" \n"+this.Country+" ";
    	Address_label.setText(adresse.length()>0 ? adresse : "");

    	
    	//Etat promo
    	if(promotion != null && promotion.length()>0)
    	{
    		if(this.Name == null) this.Name = "";
    		if(this.promotion == null) this.promotion = "";
    		// If either date is missing both are cleared, so the "Du … au …" line appears only
    		// when both dates exist.
    		if(this.DateDPromo == null || this.DateFPromo == null) {
    			this.DateDPromo = ""; this.DateFPromo ="";
    			}
    		this.Name_label.setText(this.Name);
    		this.promotion_label.setText(this.promotion);
			//INIT ICONE
			try{
				DownloadImage downloader = new DownloadImage();
    			// Img01 was defaulted to "" earlier, so the path never ends in "null"; any
    			// download exception is ignored and promo_img keeps its layout image.
    			downloader.downloadImage("http://images.example/IMAGEADHERANT"+this.Img01,promo_img);
			}
			catch (Exception e)
			{}
			
			
						
			this.Date_label.setText("");
			// Both dates are non-null here thanks to the reset above, so evaluating both sides of
			// the non-short-circuit & cannot fail.
			if(DateDPromo.length() > 0 & DateFPromo.length() > 0 )
			this.Date_label.setText("Du "+DateDPromo+" au "+DateFPromo);
    	}else 
    	{
    		// View.INVISIBLE still reserves space. The 0x0 LayoutParams are what
    		// actually collapse the block. promo_vue2 is checked for null because it may be absent
    		// from the layout.
    		this.promo_vue.setVisibility(View.INVISIBLE);
    		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,0);
		   
			this.promo_vue.setLayoutParams(p);
			if(promo_vue2!= null) this.promo_vue2.setLayoutParams(p);
    	}
    	
    	int distance = 0;
    	if(Gps_Lat != null && Gps_Lat.length() > 0 && Gps_Long != null && Gps_Long.length() > 0)
    	{
	    	// The result is treated as metres: 850 shows "850 m", while 1000 or more, e.g. 1200,
	    	// shows "> 1 Km".
	    	distance = com.garbera.acar.Utils.distance(lat, lng, Double.parseDouble(Gps_Lat), Double.parseDouble(Gps_Long));
	    	if(distance<1000)
				this.distance_label.setText(distance+" m");
			else
				this.distance_label.setText("> 1 Km");
    	}
    	else
    	{
    		// Without place coordinates no distance or route can be given, so the itinerary button
    		// and map are hidden; INVISIBLE still keeps their space.
    		this.distance_label.setText("NA");
    		this.itin_btn.setVisibility(View.INVISIBLE);
    		this.layout_map.setVisibility(View.INVISIBLE);
    	}
    	this.itin_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// lat/lng are read at click time, so the route starts from the latest reported
				// position rather than the one used for the distance label.
				Intent GMap = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://maps.google.com/maps?saddr="+lat+","+lng+"&daddr="+Gps_Lat+","+Gps_Long));
				startActivity(GMap);
							
				
			}
		});
    	
    	//call number
    	if(this.Phone_work != null && this.Phone_work.length() < 1){ this.call_btn.setVisibility(View.INVISIBLE); this.phone_label.setVisibility(View.INVISIBLE);}
    	//cache mail et url
    	if(this.Email != null && this.Email.length() < 1){ this.Email_btn.setVisibility(View.INVISIBLE) ; this.mail_label.setVisibility(View.INVISIBLE);}
    	if(this.url != null && this.url.length() < 1) { this.url_btn.setVisibility(View.INVISIBLE); this.url_label.setVisibility(View.INVISIBLE);}
    	
    	      
    	  call_btn.setOnClickListener(new View.OnClickListener() {
  		
  		public void onClick(View arg0) {
  			
  			// ACTION_CALL dials straight away instead of opening the dialer, which needs the
  			// call-phone permission.
  			String uri = "tel:" + Phone_work ;
  			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            startActivity(intent);
  			
  		}
  		});
      	  
      	Email_btn.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View arg0) {
    				// Opens a chooser for a plain-text message addressed to Email; if no app can
    				// take ACTION_SEND, a toast says so instead of crashing.
    				Intent i = new Intent(Intent.ACTION_SEND);
    				i.setType("text/plain");
    				String[] recipients = new String[1];
    				recipients[0]=Email;
    				i.putExtra(android.content.Intent.EXTRA_EMAIL,recipients);
    				try {
    				    startActivity(Intent.createChooser(i, "envoyer mail..."));
    				} catch (ActivityNotFoundException ex) {
    				    Toast.makeText(fiche_activity.this, "Il n'y a aucune application de messagerie install\u00e9 sur votre mobile.", Toast.LENGTH_SHORT).show();
    				}
    					
    			}
    			});
    	      
      	url_btn.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View arg0) {
    				
    				if(!url.startsWith("http://") && !url.startsWith("https://"))
    					   url = "http://" + url;
    				 Intent myIntent = new Intent(Intent.ACTION_VIEW, 
					          Uri.parse(url));
					   startActivity(myIntent);
    			}
    		});
          
      	//PHONE_WORK
    	if(this.Phone_work != null && this.Phone_work.length() > 0) {this.phone_label.setText(this.Phone_work);}
    	else this.call_btn.setVisibility(View.INVISIBLE);
    	
    	
    	// Runs last so the map reads the Gps_Lat/Gps_Long and Name values set above.
    	init_map();
    	
    }
    
//*********************************************************************
//*                        INIT MAP                                 *
	//*********************************************************************  

public void init_map() {

		//------------------------map-----------
		
		map = (MapView) findViewById(R.id.mapview_fiche);
		// The overlay list is the map's live list, so adding to it is what makes the marker
		// appear.
		mapOverlays = map.getOverlays();
		
		mc = map.getController();
		
		//------------------ajouter le marker----------------
		Drawable drawable = getResources().getDrawable(R.drawable.marker);
		
		// Casts the parent to TabGroupActivity, so this sheet must be hosted by one or the cast
		// throws.
		MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(drawable,map,null,0,0,(TabGroupActivity)this.getParent());   
		
		// 0,0 is kept when coordinates are missing; in that case init_fiche has already hidden the
		// map.
		double latitude = 0, longitude = 0;
		
		if(Gps_Lat!= null && Gps_Lat.length() > 0 && Gps_Long!= null && Gps_Long.length() > 0)
		{
			// Parsed as float then widened, so coordinates keep only float precision.
			latitude = Float.parseFloat(Gps_Lat);
			longitude = Float.parseFloat(Gps_Long);
		}
		 // GeoPoint takes microdegrees; the int cast truncates, e.g. 2.5 becomes 2500000.
		 GeoPoint point = new GeoPoint((int)(latitude*1000000),(int)(longitude*1000000));
		
		OverlayItem overlayItem = new OverlayItem(point,Name,"");
	
		itemizedOverlay.addOverlay(overlayItem);
	
		mapOverlays.add(itemizedOverlay);
		
		
		
		mc.animateTo(point);
	    // Centres on the marker at street-level zoom 16.
	    mc.setZoom(16);
	  
		
	}
    
    /**
     * Returns the response body stream only on HTTP 200; any other status or an IOException gives
     * null, and an IOException also aborts the request. The caller must close the returned stream.
     */
    private InputStream retrieveStream(String url) {
		
		DefaultHttpClient client = new DefaultHttpClient(); 
		 
		HttpGet getRequest = new HttpGet(url);
		 
		try {
		HttpResponse getResponse = client.execute(getRequest);
		final int statusCode = getResponse.getStatusLine().getStatusCode();
		
		if (statusCode != HttpStatus.SC_OK) { 
		    Log.w(getClass().getSimpleName(), 
		        "Error " + statusCode + " for URL " + url); 
		    return null;
		}
		
		HttpEntity getResponseEntity = getResponse.getEntity();
		return getResponseEntity.getContent();
		
		} 
		catch (IOException e) {
			getRequest.abort();
			Log.w(getClass().getSimpleName(), "Error for URL " + url, e);
		}
		  
		return null;
		
		}
    
//*********************************************************************
//*                        SERVICES                                   *
//********************************************************************* 
    
public void get_marque() {
		
		// Indeterminate and not cancelable, so the user waits until handler_marque dismisses it.
		pd = ProgressDialog.show(this.getParent(), "", 
				"Chargement...", true,false);
		// The fetches run in order on one background thread, each blocking on its request; the
		// message is sent even if some or all of them failed.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				
		            get_category_service();
					get_marque_service();
					get_prestation_service();
					get_paiement_service();
					get_horaires_service();
				
				handler_marque.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	/**
	 * Built while the activity is created on the main thread, so handleMessage runs on the UI
	 * thread, which is where views may be touched.
	 */
	private Handler handler_marque = new Handler() {
		
		public void handleMessage(final Message msg) {
			pd.dismiss();
			
			//CATEGORIES
			categories = "";
			// Each name is followed by " | " and the last three characters are cut off: ["A","B"]
			// gives "A | B | ", then "A | B". The same join is used for the lists below.
			if(results_categ!=null && results_categ.size() > 0)
			{
				for (int i = 0 ; i< results_categ.size(); i++ )
				{
					categories += results_categ.get(i).name_cat + " | ";
				}
			}
			if(categories.length() > 0)
			{
				categories = (String)categories.subSequence(0,categories.length() - 3);
				categories_label.setText(categories);
			}
			else categories_label.setText("");
			
			//MARQUES
			marque = "";
			if(results_marque!=null && results_marque.size() > 0)
			{
				for (int i = 0 ; i< results_marque.size(); i++ )
				{
					marque += results_marque.get(i).label + " | ";
				}
			}
			if(marque != null && marque.length() > 0)
			{
				marque = (String)marque.subSequence(0,marque.length() - 3);
				marque_label.setText(marque);
			}
			else marque_label.setText("");
			
			
			//PRESTATIONS
			prestation = "";
			if(results_prestation!=null && results_prestation.size() > 0)
			{
				
				for (int i = 0 ; i< results_prestation.size(); i++)
				{
					prestation += results_prestation.get(i).label + " | ";
				
					
				}
			}
			if(prestation.length() > 0)
			{
				prestation = (String)prestation.subSequence(0,prestation.length() - 3);
				prestation_label.setText(prestation);
			}
			else prestation_label.setText("");
			
			//ModePaiement
			paiement= "";
			if(results_paiement!=null && results_paiement.size() > 0)
			{
				for (int i = 0 ; i< results_paiement.size(); i++ )
				{
					paiement += results_paiement.get(i).label+ " | ";
				}
			}
			if(paiement.length() > 0)
			{
				paiement = (String)paiement.subSequence(0,paiement.length() - 3);
				paiement_label.setText(paiement);
			}
			else paiement_label.setText("");
			
			//horaires
			horaires= "";
			if(results_horaires!=null && results_horaires.size() > 0)
			{
				for (int i = 0 ; i< results_horaires.size(); i++ )
				{
					// Each opening-hours entry reads "label : Local_fr", joined like the other
					// lists.
					horaires += results_horaires.get(i).label+" : "+ results_horaires.get(i).Local_fr  + " | ";
				
				}
			}
			
			if(horaires.length() > 0)
			{
				horaires = (String)horaires.subSequence(0,horaires.length() - 3);
				horaires_label.setText(horaires);
				
				
			}
			else horaires_label.setText("");
			
			// Runs only after every label is filled, so it collapses exactly the sections left
			// empty.
			regler_vue_fiche();
						
			
		    int nb_image = 0;
			ArrayList<String> list_image = new ArrayList<String>();
			// The image list has at most one entry, Img01.
			if(Img01 != null && Img01.length() > 0) {
				list_image.add(Img01); nb_image++;
			}
			
			String strArray[] = new String[nb_image];
		    strArray = list_image.toArray(strArray);
			viewFlow = (ViewFlow) findViewById(R.id.viewflow);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			indic.setVisibility(View.INVISIBLE);
			// With no image the flow shows a fixed drawable instead of an adapter.
			if(strArray != null && strArray.length > 0)
			{
			viewFlow.setAdapter(new fiche_ImageAdapter(fiche_activity.this, strArray),1);
			viewFlow.setFlowIndicator(indic);
			if(strArray!=null && strArray.length < 2) indic.setVisibility(View.INVISIBLE);
			
			}
			else
			{
				viewFlow.setBackgroundResource(R.drawable.image);
			}
		}
		
	};
	
	/**
	 * Id_item is sent as the id_item query parameter; the parsed list lands in results_categ for
	 * handler_marque.
	 */
	protected void get_category_service() {
		
		String url_marque="http://data.example/serveur_acar_iphone/cl_category_get_cat_liste.php?id_item=" +Id_item;
		InputStream source = retrieveStream(url_marque);
		Gson gson = new Gson();
		list_category response = null;
		try{
		Reader reader = new InputStreamReader(source);
		// A failed request (no stream) and parse errors are swallowed. results_categ then keeps its
		// previous value, which is null on the first load. The other service methods follow the
		// same pattern.
		response = gson.fromJson(reader, list_category.class);
		reader.close();}
		catch (Exception e)
		{
		}
		if(response != null){
		results_categ = response.category;}
    	
    }

	
	protected void get_marque_service() {
		
		String url_marque="http://data.example/serveur_acar_iphone/cl_category_get_cat_marque.php?id_item=" +Id_item;
		InputStream source = retrieveStream(url_marque);
		Gson gson = new Gson();
		list_item_marque response = null;
		try{
		Reader reader = new InputStreamReader(source);
		response = gson.fromJson(reader, list_item_marque.class);
		reader.close();}
		catch (Exception e)
		{
		}
		if(response != null){
		// Reads the marque field of the parsed response.
		results_marque = response.marque;}
    	
    }
	
	protected void get_prestation_service() {
		
		String url_prestation="http://data.example/serveur_acar_iphone/cl_category_get_cat_prestation.php?id_item=" +Id_item;
		InputStream source = retrieveStream(url_prestation);
		Gson gson = new Gson();
		list_item_prestation response = null;
		try{
		Reader reader = new InputStreamReader(source);
			response = gson.fromJson(reader, list_item_prestation.class);
			reader.close();
		}catch(Exception e)
		{}
		if(response != null){
		// Reads the prestation field of the parsed response.
		results_prestation = response.prestation;
		}
    }
	
	protected void get_paiement_service() {
		
		String url_prestation="http://data.example/serveur_acar_iphone/cl_category_get_cat_paiement.php?id_item=" +Id_item;
		InputStream source = retrieveStream(url_prestation);
		Gson gson = new Gson();
		list_item_prestation response = null;
		try{
		Reader reader = new InputStreamReader(source);
		// Payment modes come back in the same shape as services, so list_item_prestation and its
		// prestation field are reused.
		response = gson.fromJson(reader, list_item_prestation.class);
		reader.close();}
		catch (Exception e)
		{
			}
		if(response != null){
			results_paiement = response.prestation;
		}
    }
	protected void get_horaires_service() {
		
		String url_horaires="http://data.example/serveur_acar_iphone/cl_category_get_cat_horaire.php?id_item=" +Id_item;
		InputStream source = retrieveStream(url_horaires);
		Gson gson = new Gson();
		list_item_horaires response = null;
		try{
		Reader reader = new InputStreamReader(source);
		response = gson.fromJson(reader, list_item_horaires.class);
		reader.close();}
		catch (Exception e)
		{}
		if(response != null){
		// Reads the horaire field of the parsed response.
		results_horaires= response.horaire;
		}
    }
	
	

// *********************************************************************
//regle la vue de la fiche
	public void regler_vue_fiche()
	{
			// Each block whose label ends up empty gets 0x0 layout params, which collapses it
			// fully, unlike INVISIBLE.
			if(this.Description_fr_label == null || this.Description_fr_label.getText().length() <= 0) 
				{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,0);
				
				this.layout_description.setLayoutParams(p);
				}
			if(this.horaires_label== null || this.horaires_label.getText().length() <= 0) 
			{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,0);
				

				this.layout_horaires.setLayoutParams(p);
			}
			if(this.prestation_label == null || this.prestation_label.getText().length() <= 0) 
			{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,0);
				

				this.layout_prestation.setLayoutParams(p);
			}
			if(this.paiement_label == null || this.paiement_label.getText().length() <= 0) 
			{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,0);
				

				this.layout_paiement.setLayoutParams(p);
			}
			if(this.marque_label == null || this.marque_label.getText().length() <= 0) 
			{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,0);
				

				this.layout_marque.setLayoutParams(p);
			}
			// Collapses the promotion blocks again when the promotion label is empty after
			// loading.
			if(this.promotion_label== null || this.promotion_label.getText().length() <= 0) 
			{
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,0);
				   
				this.promo_vue.setLayoutParams(p);
				this.promo_vue2.setLayoutParams(p);
			}
	}

	
	
	@Override
	public void onDestroy() {
		// Stops the GPS and network updates registered in onCreate so the manager no longer calls
		// back into this finished activity.
		lm.removeUpdates(this);
		super.onDestroy();
	}

	public void onLocationChanged(Location location) {
		// Only lat/lng change; the distance label set in init_fiche is not recomputed, but the
		// itinerary link picks up the new values.
		lat = location.getLatitude();
		lng = location.getLongitude();
	}


	/**
	 * Empty callbacks the LocationListener interface requires; provider changes need no handling
	 * here.
	 */
	public void onProviderDisabled(String provider) {
		
	}


	public void onProviderEnabled(String provider) {
		
	}


	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
    
}
