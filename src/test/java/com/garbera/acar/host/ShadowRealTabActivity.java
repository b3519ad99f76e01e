package com.garbera.acar.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host setting: lets the real TabActivity code run instead of Robolectric's stand-in. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowChildActivity {
}
