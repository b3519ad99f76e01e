/*
 * Map tab group: it starts the map screen as its first child and passes as an extra the category
 * labels read from a string-array resource.
 */
package com.garbera.acar;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class TabGroup2Activity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map tab's category picker is built from this list.
		Intent intent = new Intent(this, carte_activity.class);
		// The labels are copied into an ArrayList because putStringArrayListExtra takes that type.
		intent.putStringArrayListExtra("cat_list_label", new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.Spinner_Content))));
		startChildActivity("carte_activity", intent);
	}
}
