// Stand-in for the map SDK's map view options (com.amap.api.maps.AMapOptions, outside code).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    boolean zoomControlsEnabled = true;
    CameraPosition camera;

    public AMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
