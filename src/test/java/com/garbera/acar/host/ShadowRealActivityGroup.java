package com.garbera.acar.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host setting: lets the real ActivityGroup code run instead of Robolectric's stand-in. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowChildActivity {
}
