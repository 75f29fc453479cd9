// Stand-in for the AMap SDK's TextureMapView: a plain view holding the map model (no rendering).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(context);
        setBackgroundColor(0xFFE6EDE0); // plain land colour in place of map tiles
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, while the SDK's map view drives its rendering by
     * them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }
}
