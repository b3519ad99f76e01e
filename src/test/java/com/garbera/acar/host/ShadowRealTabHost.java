package com.garbera.acar.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setting: lets the real TabHost start each tab's content intent. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
