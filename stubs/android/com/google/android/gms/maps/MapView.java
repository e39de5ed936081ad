/*
 * Stand-in for Google Maps' MapView (com.google.android.gms.maps, part of Google Play services,
 * a host program these machines lack). A plain view that holds one GoogleMap, which keeps the
 * camera, markers and polylines it is given so they can be read back; it draws no map.
 * Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
