/*
 * Shows a static information screen hosted inside a TabGroupActivity. Both the back button and the
 * system back key start infos_activity as a new child of that parent, and the contact button
 * places a phone call to a fixed number.
 */
package com.garbera.acar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class mentions_activity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mentions_view);
        
        Button btn = (Button) findViewById(R.id.btn_retour);
        btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	Intent previewMessage = new Intent(mentions_activity.this,infos_activity.class);
	            
            	TabGroupActivity parentActivity = (TabGroupActivity) getParent();
	            // The random suffix gives each start a distinct child id, so a new infos screen is
	            // created each time.
	            parentActivity.startChildActivity("infos_activity" + Math.random(), previewMessage);
            	
            }
        });
        
        Button btn_numero = (Button) findViewById(R.id.contact_btn);
        btn_numero.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	// TEL
            	
            	String Phone_work = "01 00 00 00 00";
            	
	        	String url = "tel:" + Phone_work;
				
				// ACTION_CALL dials at once without a dialer screen and needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				startActivity(intent);
            	
            }
        });
        
    }
    

    @Override
	public void onBackPressed() {
    	
    	Intent previewMessage = new Intent(mentions_activity.this,infos_activity.class);
        
    	TabGroupActivity parentActivity = (TabGroupActivity) getParent();
        parentActivity.startChildActivity("infos_activity" + Math.random(), previewMessage);
	}
}
