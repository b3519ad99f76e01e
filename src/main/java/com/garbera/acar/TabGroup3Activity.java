/*
 * Deals tab group: on creation it starts the deals screen as the first child of its stack.
 */
package com.garbera.acar;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup3Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("bons_plans_activity", new Intent(this, bons_plans_activity.class));
	}
}
