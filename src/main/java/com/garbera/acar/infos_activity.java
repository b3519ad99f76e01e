/*
 * Root screen of the Infos tab: its one button asks the parent TabGroupActivity to push the
 * legal-notices screen.
 */
package com.garbera.acar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Root screen of the Infos tab.
 */
public class infos_activity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infos_view);
        
        Button btn = (Button) findViewById(R.id.mention);
        btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	// Opens the legal notices inside the same tab group.
            	Intent previewMessage = new Intent(infos_activity.this, mentions_activity.class);
            	
            	// The cast holds only while this screen runs inside a TabGroupActivity, as the
            	// Infos tab group starts it.
            	TabGroupActivity parentActivity = (TabGroupActivity) getParent();
	            // The random suffix gives each opening its own id, so a new child is created
	            // instead of one matched by an earlier id.
	            parentActivity.startChildActivity("mentions_activity" + Math.random(), previewMessage);
            }
        });
    }
}
