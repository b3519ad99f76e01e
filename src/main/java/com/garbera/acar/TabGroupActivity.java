/*
 * Keeps one tab's screens as a stack of ids in mIdList. startChildActivity pushes an id. A child's
 * finish reaches finishFromChild, which pops the top id and restarts the one below so that its
 * window shows again. The back key is passed to the screen shown, and onBackPressed finishes the
 * top child, so both routes end in finishFromChild.
 */
package com.garbera.acar;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

/**
 * Hosts the screens of one tab. Each child is started through the LocalActivityManager and its
 * window replaces the one shown; the ids are kept as a stack so that going back shows the screen
 * below.
 */
public class TabGroupActivity extends ActivityGroup {

	private ArrayList<String> mIdList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIdList == null) mIdList = new ArrayList<String>();
	}

	/**
	 * A child's finish() ends here: the top child is destroyed and the one below it is shown
	 * again. The last one left finishes the group.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.size() - 1;
		// With one id or none left (index 0 or -1), the group itself finishes instead of emptying
		// its stack.
		if (index < 1) {
			finish();
			return;
		}
		manager.destroyActivity(mIdList.get(index), true);
		mIdList.remove(index);
		index--;
		String lastId = mIdList.get(index);
		// Starting the id below again, with the intent it was created with, gives its window,
		// which then replaces the content view.
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		Window newWindow = manager.startActivity(lastId, lastIntent);
		setContentView(newWindow.getDecorView());
	}

	public void startChildActivity(String Id, Intent intent) {
		Window window;
		try {
			window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} catch (RuntimeException e) {
			// A child that failed to start is dropped, or the group's next stop would start it again.
			getLocalActivityManager().destroyActivity(Id, true);
			throw e;
		}
		// A null window leaves both the stack and the content unchanged.
		if (window != null) {
			// Only a started child is pushed, so the stack matches the windows that were shown.
			mIdList.add(Id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * The back key goes to the screen shown, so a root can ask before leaving, a screen can choose
	 * where it returns or keep the key, and any other screen is closed by it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The screen's own answer is returned as the group's, so a screen that keeps the key
			// stops it here.
			return getCurrentActivity().dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Called by the screens' retour buttons: finishes the top child, which shows the one below.
	 */
	@Override
	public void onBackPressed() {
		int length = mIdList.size();
		// A lone root is left alone here, so the tab's first screen is never closed this way.
		if (length > 1) {
			Activity current = getLocalActivityManager().getActivity(mIdList.get(length - 1));
			current.finish();
		}
	}
}
