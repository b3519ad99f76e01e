/*
 * Home tab group: on creation it starts the home screen as the first child of its stack.
 */
package com.garbera.acar;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup0Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("accueil_activity", new Intent(this, accueil_activity.class));
	}
}
