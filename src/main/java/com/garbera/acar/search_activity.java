/*
 * Drives a search screen inside a tab group. onCreate checks the network, then starts a worker
 * thread that loads the brand labels. It then sends a message to the handler, which on the UI
 * thread wires the profile and brand pickers, loads the top-level categories into the list and
 * wires the OK button. The chosen brands and profiles are kept in two shared lists. Those lists
 * set the picker button labels and are passed on to the category and result screens. The brand
 * array must be filled before the brand dialog or a category tap reads it.
 */
package com.garbera.acar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garbera.acar.adapters.cat_Adapter;
import com.garbera.acar.model.List_service;
import com.garbera.acar.model.category;
import com.garbera.acar.model.list_category;
import com.garbera.acar.model.list_marque;
import com.garbera.acar.model.marque;
import com.garbera.acar.model.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements Runnable so that the activity itself is the body of the background thread started in
 * onCreate.
 */
public class search_activity extends Activity implements Runnable {

	private List<category> results;
	private cat_Adapter myAdapter;
	private ListView list;
	 private ProgressDialog pd;
	private List<marque> marque_list;
	/**
	 * Stays null until the background load finishes, then holds the brand labels in server order,
	 * or an empty array if the request failed; it is both the dialog items and a bundle extra.
	 */
	private String[] marques;
	private EditText search_bar;
	private Button ok_btn;
	private Button  select_marque_Button;
	private Button  select_profile_Button;
	
	String url="http://data-server.example/serveur_acar/cl_category_display_liste_category.php?level=&id_cat=";
	String url_marque="http://data-server.example/serveur_acar/cl_category_display_liste_marque.php";
	/**
	 * get_list_marque appends to this list and copies it into marques.
	 */
	private 	ArrayList<String> marque_list_label= new ArrayList<String>();

	/**
	 * These labels are the profile dialog items, and search_item later sends them to the server to
	 * look up their service ids.
	 */
	String[] profiles = new String[] { "Familles et enfants", "Jeunes", "Seniors", "Femmes" };	

	/**
	 * Holds the checked labels in the order they were ticked; the dialog listeners add and remove
	 * entries, and the button text, search condition and extras read them.
	 */
	ArrayList<String> selectedProfiles = new ArrayList<String>();
	ArrayList<String> selectedMarques = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ici","result");
		setContentView(R.layout.search_view);
		
		 // A permit-all policy is needed because get_list_cat_level_1 and get_id_service make HTTP
		 // calls on the UI thread, from the handler and from the OK click.
		 if (android.os.Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }

			 list=(ListView)findViewById(R.id.list);
			 
			 // getParent() is the context for dialogs here and below, because this activity is
			 // hosted by a TabGroupActivity, as the casts in the click handlers show.
			 if(!InternetUtil.isNetworkAvailable(getParent()))
				{
					AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
					alertDialog.setTitle("Connexion au serveur de données impossible");
					alertDialog.setMessage("Vérifiez votre connexion Internet");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						// Ends the whole process, since the screen cannot work without data.
						System.exit(0);}
					});
					alertDialog.show();
				}
				else{
					// load the brands in the background, then build the screen in the handler
					pd = ProgressDialog.show(getParent(), "", "Chargement...", true, false);
					// run() fills marques on this thread, and the handler then finishes the setup
					// on the UI thread.
					Thread thread = new Thread(this);
					thread.start();
				}
	}


	@Override
	public void onBackPressed() {		
		// Asks for confirmation; "Oui" ends the process with status -1, and "Non" only closes the
		// dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
		alertDialog.setMessage("Souhaitez-vous quitter l'application?");
		alertDialog.setButton("Oui", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.exit(-1);
			}
		});
		
		alertDialog.setButton2("Non", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialog.show();
	}
	
	// Handler to dismiss progress bar, when work is done.
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity, on the UI thread, so this runs there after
			// run() has set marques; the buttons are wired only now, so the brand dialog never
			// sees a null array.
			pd.dismiss();
			init_select();
			get_list_cat_level_1();
			init_search_btn();
		}
	};	

	public void run() {
		// Sending the message only after the fetch returns is what orders the work: marques is
		// set, even on failure, before any UI code reads it.
		get_list_marque();
		handler.sendEmptyMessage(0);
	}
	
	public void init_select(){
	 select_profile_Button  = (Button) findViewById(R.id.select_profile);
	select_profile_Button.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
	showSelectProfileDialog();
	}
	});
	select_marque_Button  = (Button) findViewById(R.id.select_marque);
	select_marque_Button.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
	showSelectMarqueDialog();
	}
	});	
	
	}
	
	 /**
	  * Returns the open response body, or null for a non-200 status or an IOException; the caller
	  * reads and owns the stream.
	  */
	 private InputStream retrieveStream(String url){		 	  
		 	  InputStream content = null;
		 	  DefaultHttpClient client=new DefaultHttpClient();
		 	  HttpGet getRequest=new HttpGet(url);	
		 	  
		 	  try {	  
		 	    HttpResponse getResponse=client.execute(getRequest);
		 	    final int statusCode= getResponse.getStatusLine().getStatusCode();
		 	    if(statusCode != HttpStatus.SC_OK){
		 	      Log.w(getClass().getSimpleName(),"Error " + statusCode + " for URL " + url);
		 	      return null;
		 	    }
		 	    
		 	    HttpEntity getResponseEntity=getResponse.getEntity();
		 	    content=getResponseEntity.getContent();
		 	    
		 	   }
		 	   catch (IOException e) {
		 	   // Aborting releases the request after a failed execute; content is still null, so
		 	   // null is returned.
		 	   getRequest.abort();
		 	  Log.w(getClass().getSimpleName(),"Error for URL " + url, e);
		 	}
		 	  
		 	  return content;						 	  
		 	  }
		 		 
	
	/**
	 * Runs on the UI thread from the handler: it fetches the category list, shows it through
	 * cat_Adapter and wires taps to open the next search step.
	 */
	public void get_list_cat_level_1(){
		
		 InputStream source = retrieveStream(url);
		 // no stream when the request failed: no categories to list
		 if (source == null) return;
		 
		 // Gson : JSON parser for Java
		 Gson gson = new Gson();
		 
		 // get JSON data as reader/stream
		 Reader reader = new InputStreamReader(source);
		 
		 // Parse JSON to Java
		 list_category response = gson.fromJson(reader, list_category.class);
		 // an empty body gives no response
		 if (response == null) return;
		
		 results = response.category;
		 // init adapter

		 
			 myAdapter = new cat_Adapter(this, results);
			 list.setAdapter(myAdapter);			 
			 
			 	if (android.os.Build.VERSION.SDK_INT > 9) {
			 		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
			 	}
			 	
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The adapter item at the tapped position gives the id and name sent to
				// search_activity_2.
				category current_cat=(category)myAdapter.getItem(position);

				      			  Intent previewMessage=new Intent(getParent(),search_activity_2.class);
					TabGroupActivity parentActivity = (TabGroupActivity)getParent();
					previewMessage.putExtra("id_cat", current_cat.id_cat);
					previewMessage.putExtra("name_cat", current_cat.name_cat);
					
					// The brand array and both selection lists go along, so the next screen
					// receives the current picks.
					Bundle b = new Bundle();
					b.putStringArray("marques",marques);
					b.putStringArrayList("selectedMarques", selectedMarques);					
					b.putStringArrayList("selectedProfiles", selectedProfiles);
					previewMessage.putExtras(b);		
						

					

				  	 // The Math.random() suffix makes the id string differ on every tap.
				  	 parentActivity.startChildActivity("search_activity_2" +Math.random(),previewMessage);

		 	 		
					
					
				}
			});
	 
	}
	
	   /**
	    * Runs on the worker thread and leaves marques as the list of brand labels taken from the
	    * server JSON.
	    */
	   public void get_list_marque(){
			
			 InputStream source = retrieveStream(url_marque);
			 // no stream when the request failed: no brands to choose from
			 if (source == null) { marques = new String[0]; return; }
			 
			 // Gson : JSON parser for Java
			 Gson gson = new Gson();
			 
			 // get JSON data as reader/stream
			 Reader reader = new InputStreamReader(source);
			 
			 // Parse JSON to Java
			 list_marque response = gson.fromJson(reader, list_marque.class);
			
			 marque_list = response.marque;
		      
			     for(marque result : marque_list){
			     marque_list_label.add(result.label);
			    } 
			    	// The array is sized to the label count, so toArray fills it in place, in
			    	// server order.
			    	marques=new String[marque_list_label.size()];
			     marques = marque_list_label.toArray(marques);	     
		 
		}
	
	
	   /**
	    * Sets the button text from the count: none gives "Profil", one gives that label and more
	    * gives the count, e.g. three picks show "3 choix".
	    */
	   protected void onChangeSelectedProfile() {

		   
		   
	    StringBuilder stringBuilder = new StringBuilder();
	    if(selectedProfiles.size()==0)
	    {
	    	stringBuilder.append("Profil");
	    }
	    else{
	    	if(selectedProfiles.size()>1){
	    		int nb=selectedProfiles.size();
	    		 stringBuilder.append(nb+" choix");
	    	}
	    	else{
	    	    // The loop only runs when exactly one profile is selected, so it appends that
	    	    // single label.
	    	    for (CharSequence profile : selectedProfiles ) {
	    	        stringBuilder.append(profile);
	    	    }
	    	}
	    }
	 
		select_profile_Button.setText(stringBuilder.toString());
	    }
	   

	   
	 	protected void showSelectProfileDialog() 
	   {
	    // The checks are rebuilt from selectedProfiles on every opening, so the dialog shows the
	    // earlier picks again.
	    boolean[] checkedProfiles = new boolean[profiles.length];
	    int count = profiles.length;
	 
	    for(int i = 0; i < count; i++)
	     checkedProfiles[i] = selectedProfiles.contains(profiles[i]);
	 
	    DialogInterface.OnMultiChoiceClickListener profileDialogListener = new DialogInterface.OnMultiChoiceClickListener() {
	      public void onClick(DialogInterface dialog, int which,boolean isChecked) {
	       // which indexes profiles, because that same array is the dialog's item list.
	       if(isChecked)
	    	   selectedProfiles.add(profiles[which]);
	       else
	    	   selectedProfiles.remove(profiles[which]);
	       // The label is refreshed on every tick, not just on OK.
	       onChangeSelectedProfile();
	      }
	    };
	 
	    AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
	    builder.setTitle("Profil");
	    builder.setMultiChoiceItems(profiles, checkedProfiles, profileDialogListener);
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int id) {
	       // OK only closes the dialog; the selections were already applied by the listener.
	       dialog.cancel();
	      }
	    });
	 
	    AlertDialog dialog = builder.create();
	    dialog.show();
	   }
	   
	   protected void showSelectMarqueDialog() 
	   {
	    // Reads marques, which the handler flow has set before this button is wired; an empty
	    // array gives an empty dialog.
	    boolean[] checkedMarques = new boolean[marques.length];
	    int count = marques.length;
	 
	    for(int i = 0; i < count; i++)
	    	checkedMarques[i] = selectedMarques.contains(marques[i]);
	 
	    DialogInterface.OnMultiChoiceClickListener marqueDialogListener = new DialogInterface.OnMultiChoiceClickListener() {
	      public void onClick(DialogInterface dialog, int which,boolean isChecked) {
	       if(isChecked)
	    	   selectedMarques.add(marques[which]);
	       else
	    	   selectedMarques.remove(marques[which]);
	       onChangeSelectedMarque();
	      }
	    };
	 
	    AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
	    builder.setTitle("Marque");
	    builder.setMultiChoiceItems(marques, checkedMarques , marqueDialogListener);
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int id) {
	       dialog.cancel();
	      }
	    });
	 
	    AlertDialog dialog = builder.create();
	    dialog.show();
	   }
	   /**
	    * Same labelling rule as onChangeSelectedProfile, with "Marque" shown when nothing is
	    * chosen.
	    */
	   protected void onChangeSelectedMarque() {
		    
		   
		   
		    StringBuilder stringBuilder = new StringBuilder();
		    if(selectedMarques.size()==0)
		    {
		    	stringBuilder.append("Marque");
		    }
		    else{
		    	if(selectedMarques.size()>1){
		    		int nb=selectedMarques.size();
		    		 stringBuilder.append(nb+" choix");
		    	}
		    	else{
		    	    for (CharSequence marque : selectedMarques ) {
		    	        stringBuilder.append(marque);
		    	    }
		    	}
		    }
		 
		    select_marque_Button.setText(stringBuilder.toString());
		    }
	   
	   /**
	    * A search starts only with more than 2 typed characters or at least one brand or profile
	    * selected; for example, "ab" with no picks shows an alert, while "abc" searches.
	    */
	   public void init_search_btn(){
		   
			search_bar=(EditText)findViewById(R.id.search_bar);
			ok_btn=(Button)findViewById(R.id.ok_button);
			ok_btn.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {

			  if(search_bar.getText().toString().length()>2||selectedMarques.size()>0||selectedProfiles.size()>0)
			  {
					search_item();
			  }	
			  else
			  {
			if( search_bar.getText().toString().length()<3 && selectedMarques.size()<1  && selectedProfiles.size()<1 ){
				AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
				alertDialog.setTitle("");
				alertDialog.setMessage("Merci de saisir au moins 3 caractères");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return ;
					}
				});
				alertDialog.show();

			}
			else{	
				AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
				alertDialog.setTitle("");
				alertDialog.setMessage("Merci de choisir au moins une marque ou un profile ou de saisir un mot clé");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return ;
					}
				});
				alertDialog.show();
			}
		  }
		  }
	});  
	   }
	   
	   /**
	    * Builds one sub-select clause per selected brand and then per profile, each needing a
	    * blocking get_id_service request; for example, ids 4 and 7 give two "Id_item in (...)"
	    * clauses joined by "and".
	    */
	   public void search_item(){
			String condition="";
		    for (String service : selectedMarques ) {
		    	String id_s=get_id_service(service);
		    	condition+=" Id_item in ( SELECT Id_item from service_item where service_item.Id_service="+id_s+" ) and";
		    }
		    
		    for (String service : selectedProfiles ) {
		    	String id_s=get_id_service(service);
		    	condition+=" Id_item in ( SELECT Id_item from service_item where service_item.Id_service="+id_s+" ) and";
		    }
		    
		    // drop the trailing " and"
		    if(condition.length()>4){
		    	// The 4 characters removed are " and"; with no selections the condition stays an
		    	// empty string.
		    	int nbb=condition.length()-4;
		    	condition=(String)condition.subSequence(0, nbb);
		    }
		    
		   		Intent previewMessage=new Intent(getParent(),search_item_result3 .class);
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				previewMessage.putExtra("condition", condition);
				// The keyword is read here, before the field is cleared below.
				previewMessage.putExtra("key", search_bar.getText().toString());
				//clear the previous search 
				search_bar.setText("");
				search_bar.clearFocus();
				// Hides the soft keyboard that was attached to the search field before the result
				// screen opens.
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(search_bar.getWindowToken(), 0);
				parentActivity.startChildActivity("search_item_result3" +Math.random(),previewMessage);

	   }

	   /**
	    * Asks the server for the service id of a label and returns the Id_service of the last
	    * entry in the reply, or an empty string if the request failed or the list is empty.
	    */
	   public String get_id_service(String service1){
	        String url_service="";
	        String id_service="";
			try {
				 // The label is URL-encoded, so "Familles et enfants" becomes
				 // "Familles+et+enfants"; UTF-8 is a standard Java charset, so the empty catch is
				 // never reached.
				 url_service="http://data-server.example/serveur_acar/cl_category_get_service_id.php?service="+URLEncoder.encode(service1,"UTF-8");
			} catch (UnsupportedEncodingException e1) {
			}
			 InputStream source = retrieveStream(url_service);
			 // no stream when the request failed: the id stays empty
			 if (source == null) return id_service;
			 
			 // Gson : JSON parser for Java
			 Gson gson = new Gson();
			 
			 // get JSON data as reader/stream
			 Reader reader = new InputStreamReader(source);
			 
			 // Parse JSON to Java
			 List_service response = gson.fromJson(reader, List_service.class);
			 List<service> service_list = response.service;

			for(service result : service_list){
			     if(id_service!=null){
			      id_service=result.Id_service;
			     }
			}
			
			return id_service;

		}

	   @Override
	   protected void onResume() {
	    // Redraws the visible rows when this screen comes back, e.g. after returning from a child
	    // screen; list was set in onCreate, before any resume.
	    list.invalidateViews();
	    super.onResume();
	   }


}
