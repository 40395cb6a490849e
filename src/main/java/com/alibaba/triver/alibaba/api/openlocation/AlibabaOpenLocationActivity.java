/*
 * Shows a single place on an AMap map in its own screen. parseIntent first reads the place's
 * coordinates, zoom, name and address, plus the user's current position, from the launching
 * intent's string extras. initMap then centres the map on the place, pins it with a marker whose
 * info window shows the name and address, and turns on the live position dot. A floating button
 * moves the camera to the current position that was passed in. Every lifecycle call is forwarded
 * to mapView, so initMap creates a map view in both of its branches.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.alibaba.api.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.io.Serializable;

public class AlibabaOpenLocationActivity extends AppCompatActivity {
    public static final String TAG = AlibabaOpenLocationActivity.class.getSimpleName();
    private TextureMapView mapView;
    private float zoom = 15f;
    /**
     * -1 marks a coordinate that was absent or could not be parsed, and initMap builds the full
     * map only when neither is still -1.
     */
    private double latitude = -1f;
    private double longitude = -1f;
    private Bundle extras;
    private String placeName;
    private String address;
    private FrameLayout mapContainer;
    private View myLocationButton;
    private String currentLatitude;
    private String currentLongitude;
    private String appLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_open_location_map_layout);
        parseIntent();
        initMap();
    }

    /**
     * 设置地图
     */
    private void initMap() {
        mapContainer = findViewById(R.id.open_location_map_layout);
        myLocationButton = findViewById(R.id.triver_open_location_mylocation);
        setActionBarTitle();

        // If latitude parses but longitude does not, latitude is already set while longitude stays
        // -1, so this test still fails and the plain branch runs.
        if(extras != null && !extras.isEmpty() && latitude != -1f && longitude != -1f){
            AMapOptions aMapOptions=new AMapOptions();
            //设置缩放按钮不可见
            aMapOptions.zoomControlsEnabled(false);
            final LatLng target = new LatLng(latitude, longitude);
            //设置初始化地图坐标等属性
            aMapOptions.camera(new CameraPosition.Builder().target(target).zoom(zoom).build());
            mapView = new TextureMapView(this, aMapOptions);
            mapView.onCreate(null);
            mapView.getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                }
            });
            mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning false leaves the map's default marker-click handling in place.
                    return false;
                }
            });
            mapContainer.addView(mapView);
            // The map view is added to the container after the button, so the button is raised
            // again to stay drawn above it.
            myLocationButton.bringToFront();
            myLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToCurrentLocation();
                }
            });
            addMarker2(target);
            enableMyLocation();
        }else{
            // This view is never added to the layout; it exists so the lifecycle methods below,
            // which call mapView unconditionally, do not hit null.
            mapView = new TextureMapView(this);
        }
    }

    /**
     * 设置Actionbar title
     */
    public void setActionBarTitle() {
        getSupportActionBar().setTitle("位置");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow closes the screen; the super call still runs for every item.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void moveToCurrentLocation(){
        // Both values arrive as strings; if either is missing or does not parse, pressing the
        // button does nothing.
        if(!TextUtils.isEmpty(currentLatitude) && !TextUtils.isEmpty(currentLongitude)){
            LatLng currentLatLng = null;
            try {
                currentLatLng = new LatLng(Double.valueOf(currentLatitude), Double.valueOf(currentLongitude));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            if(currentLatLng != null){
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(currentLatLng).zoom(zoom).build());
                mapView.getMap().animateCamera(cameraUpdate);
            }
        }
    }

    /**
     * 设置显示定位小蓝点
     */
    private void enableMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Replaces the map's default position icon with this app drawable.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.triver_open_location_current_location));

        myLocationStyle.interval(1000);

        myLocationStyle.myLocationType(5);

        mapView.getMap().setMyLocationStyle(myLocationStyle);
        mapView.getMap().setMyLocationEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mapView.onResume();
    }

    private void addMarker2(LatLng target){
        // Set before the marker is added, so that showInfoWindow below renders with this adapter.
        mapView.getMap().setInfoWindowAdapter(new InfoWindowAdapterImpl(this, placeName, address));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(target)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.triver_open_location_marker)));
                Marker locationMarker = mapView.getMap().addMarker(markerOptions);
                if(locationMarker != null){
                    // Opens the info window at once, so the name and address are visible without
                    // tapping the marker.
                    locationMarker.showInfoWindow();
                }
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 标记点的信息窗口，显示名称和地址
     */
    public class InfoWindowAdapterImpl implements AMap.InfoWindowAdapter {
        private Context context;
        private String name;
        private String address;

        public InfoWindowAdapterImpl(Context context, String name, String address){
            this.context =context;
            this.name = name;
            this.address = address;
        }

        /**
         * Returning a view here makes it the whole window, and getInfoContents returns the same
         * kind of view.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return getRenderView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getRenderView(marker);
        }

        /**
         * A null name is appended as the text "null". The address goes on a second line only when
         * it is non-empty, so name "Park" with address "1 Main St" gives two lines, and with no
         * address just "Park".
         */
        private View getRenderView(Marker marker) {
            TextView tv = new TextView(context);
            StringBuilder sb = new StringBuilder();
            sb.append(name);
            if(!TextUtils.isEmpty(address)){
                sb.append("\n").append(address);
            }
            tv.setText(sb.toString());
            tv.setTextSize(14);
            tv.setBackgroundResource(R.drawable.triver_mapclick_info_bg);
            return tv;
        }
    }

    class Item implements Serializable {
        public String title;
        public String id;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A missing intent, or one without extras, yields an empty bundle, so the containsKey
        // checks below never see null.
        extras = intent != null && intent.getExtras() != null ?
                intent.getExtras() : new Bundle();

        if(extras.containsKey("longitude") && extras.containsKey("latitude")){
            try {
                // Values are read with getString, so an extra that is null or of another type
                // reads as null. parseDouble then throws, and the error is only logged.
                latitude = Double.parseDouble(extras.getString("latitude"));
                longitude = Double.parseDouble(extras.getString("longitude"));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
        if(extras.containsKey("scale")){
            try {
                // A missing or bad scale keeps the default zoom of 15.
                zoom = Float.parseFloat(extras.getString("scale"));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }

        if(extras.containsKey("name")){
            placeName = extras.getString("name");
        }

        if(extras.containsKey("address")){
            address = extras.getString("address");
        }

        // Stored unparsed; moveToCurrentLocation converts them only when the button is pressed.
        if(extras.containsKey("currentLatitude") && extras.containsKey("currentLongitude")){
            currentLatitude = extras.getString("currentLatitude");
            currentLongitude = extras.getString("currentLongitude");
        }

        try {
            // Reads the app's label resource; any failure is logged and leaves appLabel null.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appLabel = getResources().getString(packageInfo.applicationInfo.labelRes);;
        } catch (Throwable e) {
            RVLogger.w(TAG, Log.getStackTraceString(e));
        }
    }
}
