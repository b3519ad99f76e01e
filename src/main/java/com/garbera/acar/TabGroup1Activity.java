package com.garbera.acar;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup1Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The random suffix makes each id new, so every call starts a fresh child.
		startChildActivity("search_activity"+Math.random(),  new Intent(this, search_activity.class));
	}  
	
	@Override
	protected void onResume()
	{
		// A resume pushes a new search child only when none is shown, so the user's screen is kept.
		if (getCurrentActivity() == null)
			startChildActivity("search_activity"+Math.random(),  new Intent(this, search_activity.class));
	super.onResume();
	}
	
}
