/*
 * Builds the launcher's TabHost of five tabs. Each tab gets a custom indicator with an icon and a
 * title, and an intent that starts one tab-group activity as the tab's content. The first tab is
 * selected once all are added.
 */
package com.garbera.acar;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Launcher: the five tabs, each holding the tab group that starts its first screen.
 */
public class MainActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		TabHost tabHost = getTabHost();
		addTab(tabHost, "accueil", "Accueil", R.drawable.tab_home, TabGroup0Activity.class);
		addTab(tabHost, "recherche", "Recherche", R.drawable.tab_search, TabGroup1Activity.class);
		addTab(tabHost, "carte", "Carte", R.drawable.tab_carte, TabGroup2Activity.class);
		addTab(tabHost, "bons_plans", "Bons plans", R.drawable.tab_bons_plans, TabGroup3Activity.class);
		addTab(tabHost, "infos", "Infos", R.drawable.tab_infos, TabGroup4Activity.class);
		// Index 0 is the first tab added, the home group.
		tabHost.setCurrentTab(0);
	}

	private void addTab(TabHost tabHost, String tag, String title, int icon, Class<?> group) {
		// The indicator is inflated with the tab widget as parent but not attached (false), so its
		// layout params fit the widget while addTab places the view itself.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.title)).setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, group)));
	}
}
