// Stand-in for the map SDK's marker (com.amap.api.maps.model.Marker, outside code): nothing is drawn without the
// map engine, so showing its info window does nothing.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
    }
}
