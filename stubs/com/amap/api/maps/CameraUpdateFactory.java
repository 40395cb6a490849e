// Stand-in for the map SDK's camera move factory (com.amap.api.maps.CameraUpdateFactory, outside code).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
