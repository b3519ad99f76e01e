// Stand-in for Google Maps for Android v1 (com.google.android.maps): the activity base class
// of the map screens, a plain Activity.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Tells whether the screen shows a route; required of every map screen. */
    protected abstract boolean isRouteDisplayed();
}
