/*
 * Prints the text of each tab indicator in main's tab widget, one line per tab, then each text
 * found under the decor view of screen()'s window, without asserting anything.
 */
package com.garbera.acar;

import android.widget.TabWidget;

import org.junit.Test;

/**
 * The README's start command: opens the launcher against the backend stand-in and prints what the
 * tabs and the home screen show.
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() {
		TabWidget tabs = main.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab: " + texts(tabs.getChildTabViewAt(i)));
		for (String text : texts(screen().getWindow().getDecorView())) System.out.println("home: " + text);
	}
}
