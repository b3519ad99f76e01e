/*
 * Robolectric shadow for Activity that exposes the parent held in Activity's private mParent field
 * and sends finish() to that parent's finishFromChild(). It falls back to Robolectric's own
 * behaviour when there is no parent. The ActivityGroup and TabActivity shadows extend it, so
 * activities hosted in tabs close through their host.
 */
package com.garbera.acar.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting: an activity started by a LocalActivityManager keeps its real parent, and its
 * finish() reaches that parent's finishFromChild() as on a device.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// A parent known to Robolectric wins; otherwise the reflected mParent is used, which stays
		// null for a top-level activity.
		return parent != null ? parent : realParent();
	}

	@Implementation
	@Override
	protected void finish() {
		Activity parent = realParent();
		if (parent != null) {
			parent.finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}

	private Activity realParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
