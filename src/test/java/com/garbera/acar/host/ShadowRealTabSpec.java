package com.garbera.acar.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setting: lets the real TabHost.TabSpec keep its indicator and content. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
