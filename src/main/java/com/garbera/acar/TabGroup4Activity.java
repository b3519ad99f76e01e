/*
 * Infos tab group: on creation it starts the Infos root screen as the first child of its stack.
 */
package com.garbera.acar;

import android.content.Intent;
import android.os.Bundle;

public class TabGroup4Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("infos_activity", new Intent(this, infos_activity.class));
	}
}
