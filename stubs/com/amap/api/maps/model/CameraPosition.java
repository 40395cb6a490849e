// Stand-in for the map SDK's camera position (com.amap.api.maps.model.CameraPosition, outside code): target and zoom.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    /**
     * Only target and zoom; the SDK's CameraPosition also carries tilt and bearing.
     */
    public final float zoom;

    CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
