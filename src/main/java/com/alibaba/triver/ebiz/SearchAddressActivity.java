/*
 * Lets the user pick a delivery address, either from points of interest near a location or from a
 * keyword search, and returns the choice to the calling activity. onCreate reads coordinates, city
 * and mode from the intent extras and builds the action bar and views. It then either searches
 * nearby with the given coordinates or asks the LocationManager for a one-shot fix, requesting the
 * fine location permission first if needed. Nearby and keyword results feed two
 * KeyWordSearchAdapter instances. Their selection callbacks, like a tap on the current-location
 * header, copy the chosen POI into addrInfo, convert it with buildArriveAddress and finish with
 * that result. The fields keyword, page, city, address, lon and lat are shared state: the
 * listeners write them and the request builders read them.
 */
package com.alibaba.triver.ebiz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.ebiz.adapter.KeyWordSearchAdapter;
import com.alibaba.triver.ebiz.model.AddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.PoiKeywordReq;
import com.alibaba.triver.ebiz.request.PoiKeywordRspData;
import com.alibaba.triver.ebiz.request.PoiNearbyReq;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.request.PoiKeywordTask;
import com.alibaba.triver.ebiz.request.PoiNearbySearch;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.kit.api.request.RequestCallback;

import java.util.List;

public class SearchAddressActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText searchEditText;
    private ImageView clearSearchButton;
    private TextView cancelSearchButton;

    /**
     * Result page sent with each keyword request; reset to 1 before every new search because
     * results are appended to the adapter.
     */
    private int page = 1;
    private String keyword = null;
    /**
     * Default city for keyword requests; onCreate falls back to the same literal when the intent
     * gives none, and showNearbyPois overwrites it with the city of the nearest POI.
     */
    private String city = "北京";
    private KeyWordSearchAdapter searchAdapter;
    /**
     * Reused for every selection: fillAddrInfo overwrites its fields and buildArriveAddress then
     * reads them.
     */
    private AddrInfo addrInfo = new AddrInfo();
    /**
     * Detail text of the last shown or tapped POI, copied into addrInfo.addressDetail by
     * fillAddrInfo.
     */
    private String address = null;
    //当前位置信息
    private WlcPoiNearbyInfo poiInfo = new WlcPoiNearbyInfo();
    //经度
    private double longitude = 0;
    //纬度
    private double latitude = 0;
    //经度String
    private String lon = null;
    //纬度String
    private String lat = null;

    private KeyWordSearchAdapter nearbyAdapter;
    private View nearbyHeaderView;
    private View curLocationView;
    private TextView curLocationName;
    private TextView curLocationDetail;

    private View nearbyLayout;
    private ListView nearbyList;
    private View addressBookSearchView;
    private ListView searchResultList;
    private View locationErrorView;
    private View locationErrorView2;
    private Button retryButton;

    /**
     * Set from the search_address_intry extra; it only selects which of the two title strings
     * setupActionBar shows.
     */
    private boolean fromSearchInTry = false;
    private String fromPage;

    private LocationManager locationManager;
    /**
     * One-shot listener: it unregisters itself after handling the first fix, so
     * requestCurrentLocation must run again to get a new position.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
            locationManager.removeUpdates(locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    //地址输入的监听器
    private TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps keyword in step with the field so search and clear act on the current text;
            // the clear icon is shown only for non-empty text.
            keyword = s.toString();
            if (null == keyword || keyword.isEmpty()) {
                clearSearchButton.setVisibility(View.GONE);
            } else {
                clearSearchButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_gethome_address_search_main);
        // All extras are read in one try block; if getExtras() is null the first call throws and
        // every field keeps its default. Missing keys give 0.0 coordinates, which leads to a live
        // location request.
        try {
            longitude = getIntent().getExtras().getDouble("search_address_lon");
            latitude = getIntent().getExtras().getDouble("search_address_lat");
            city = getIntent().getExtras().getString("search_address_city");
            // A missing or empty city falls back to the default so keyword searches start with a
            // city.
            if (city == null || city.isEmpty()) {
                city = "北京";
            }
            fromSearchInTry = getIntent().getExtras().getBoolean("search_address_intry");
            fromPage = getIntent().getExtras().getString("from");
        } catch (Exception e) {
        }
        // Must be set before start(), which may call requestCurrentLocation.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        setupActionBar();
        initViews();
        start();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The stock title is blanked and replaced by an inflated custom view centred in the bar.
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams actParams = new ActionBar.LayoutParams(Gravity.CENTER);
        LayoutInflater layoutInflater = getLayoutInflater();
        View customView = layoutInflater.inflate(R.layout.triver_gethome_search_actionbar, null);
        TextView titleText = (TextView) customView
                .findViewById(R.id.gethome_home_actionbar_address_text);
        if (fromSearchInTry){
            titleText.setText("修改地址");
        } else{
            titleText.setText("添加新地址");
        }
        actionBar.setCustomView(customView, actParams);
    }
    private void initViews() {
        addressBookSearchView = findViewById(R.id.home_address_book_search);
        searchEditText = (EditText) addressBookSearchView.findViewById(R.id.gethome_search_term1);
        searchEditText.addTextChangedListener(addressTextWatcher);

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                return handleEditorAction(view, actionId, event);
            }
        });
        // Clicks on the field go through onClick, which makes it focusable and opens the keyboard;
        // resetSearch turns focusability off again.
        searchEditText.setOnClickListener(this);

        clearSearchButton = (ImageView) addressBookSearchView.findViewById(R.id.clear_search1);
        clearSearchButton.setVisibility(View.GONE);
        clearSearchButton.setOnClickListener(this);

        cancelSearchButton =
                (TextView) addressBookSearchView.findViewById(R.id.gethome_address_search_cencel_button1);
        cancelSearchButton.setOnClickListener(this);
        cancelSearchButton.setVisibility(View.GONE);

        nearbyLayout =findViewById(R.id.home_location_on);
        // Both adapters use the same selection flow: record the POI's address, fill addrInfo,
        // build the result, return it and finish.
        nearbyAdapter = new KeyWordSearchAdapter(this, new KeyWordSearchAdapter.OnKeywordItemListener() {
            @Override
            public void onKeywordItemSelected(WlcPoiNearbyInfo addressInfo, int lastSelectedPos,
                                              boolean isNearby) {
                address = addressInfo.getAddress();
                fillAddrInfo(addressInfo);
                DeliverAddrProvider.ArriveAddressInfo addressInformation = buildArriveAddress(addrInfo);
                returnAddressResult(SearchAddressActivity.this, addressInformation);
            }
        });
        nearbyList = (ListView) nearbyLayout.findViewById(R.id.gethome_nearby_address_content);
        nearbyHeaderView = getLayoutInflater().inflate(R.layout.triver_gethome_address_search_list_header, null);
        // The header is added before setAdapter, as older ListView versions require; it holds the
        // current-location row that showNearbyPois fills.
        nearbyList.addHeaderView(nearbyHeaderView);
        nearbyList.setAdapter(nearbyAdapter);

        searchAdapter = new KeyWordSearchAdapter(this, new KeyWordSearchAdapter.OnKeywordItemListener() {
            @Override
            public void onKeywordItemSelected(WlcPoiNearbyInfo addressInfo, int lastSelectedPos,
                                              boolean isNearby) {
                address = addressInfo.getAddress();
                fillAddrInfo(addressInfo);
                DeliverAddrProvider.ArriveAddressInfo addressInformation = buildArriveAddress(addrInfo);
                returnAddressResult(SearchAddressActivity.this, addressInformation);
            }
        });
        curLocationView = nearbyHeaderView.findViewById(R.id.gethome_cur_location_address);
        curLocationView.setOnClickListener(this);
        curLocationName = (TextView) nearbyHeaderView.findViewById(R.id.gethome_cur_location_address_name);
        curLocationDetail = (TextView) nearbyHeaderView.findViewById(R.id.gethome_cur_location_address_detail);
        searchResultList = (ListView) findViewById(R.id.gethome_address_search_result);
        searchResultList.setAdapter(searchAdapter);

        locationErrorView = findViewById(R.id.home_location_error);
        retryButton = (Button) locationErrorView.findViewById(R.id.gethome_location_search_net_error_flush);
        // Retry sits on the error view that a failed keyword request shows, so it clears earlier
        // results and reruns the keyword search from page 1.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchAdapter.clearData();
                page = 1;
                searchByKeyword();
            }
        });

        locationErrorView2 = findViewById(R.id.home_location_error2);
    }

    private void start() {
        showLocationOrRequest();
    }

    private void showLocationOrRequest() {
        // A coordinate of exactly 0 counts as absent; for example, when the intent carried no
        // lon/lat extras both are 0.0 and a live fix is requested instead.
        if (longitude != 0 && latitude != 0 && city != null){
            locationErrorView.setVisibility(View.GONE);
            locationErrorView2.setVisibility(View.GONE);
            nearbyLayout.setVisibility(View.VISIBLE);
            searchNearby(longitude, latitude);
        } else {
            requestCurrentLocation();
        }
    }

    private void requestCurrentLocation() {
        // Without the fine location permission it asks for it and returns;
        // onRequestPermissionsResult calls back here once request code 115 is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            String[] strings = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, strings, 115);
            return;
        }
        // Looks up a last known location from GPS, then network, then passive providers, and stops
        // at the first non-null one.
        Location bestLocation = null;
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            bestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (bestLocation == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            bestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (bestLocation == null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            bestLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        // Updates come only from the network provider, at least 3000 ms apart with no minimum
        // distance; the listener removes itself after the first one.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 115) {
            // Only the first result is checked because a single permission was requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCurrentLocation();
            } else {
                // From Android 6.0 (M) a dialog offers to open the app settings screen to grant
                // the permission; below that only a toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //用户已经禁止定位权限,再次提示用户投放需要获取定位地址权限
                    new AlertDialog.Builder(this).setPositiveButton("允许", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(AddressUtils.buildAppSettingsIntent(SearchAddressActivity.this));
                            dialog.dismiss();
                        }
                    }).setMessage(getString(R.string.triver_address_location_tips)).setCancelable(true)
                            .create().show();
                } else {
                    AddressUtils.showToast(this, getString(R.string.triver_address_location_tips));
                }
            }
        }
    }

    /**
     * Converts a fix to GCJ-02 coordinates, stores them, and then either shows nearby POIs or
     * hides the nearby list.
     */
    private void handleLocation(Location location){
        double newLatitude = 0;
        double newLongitude = 0;
        // the stored coordinates are only updated when a location was delivered
        if (null != location) {
            try {
                // toGcj02 takes latitude then longitude, and its result is read as [latitude,
                // longitude].
                double[] gcjCoords = AddressUtils.toGcj02(location.getLatitude(), location.getLongitude());
                newLatitude = gcjCoords[0];
                newLongitude = gcjCoords[1];
            } catch (Exception e) {
                RVLogger.e("WMLSearchAddressActivit", "onGDLocation: ", e);
                // On a conversion failure the longitude is zeroed, which is enough for the check
                // below to hide the nearby list.
                newLongitude = 0;
            }
            longitude = newLongitude;
            latitude = newLatitude;
        }
        locationErrorView.setVisibility(View.GONE);
        locationErrorView2.setVisibility(View.GONE);
        // Both values must be non-zero: a null location leaves both at 0, so the nearby layout is
        // hidden while the stored coordinates stay unchanged.
        if (newLongitude != 0 && newLatitude != 0){
            nearbyLayout.setVisibility(View.VISIBLE);
            searchNearby(newLongitude, newLatitude);
        } else {
            nearbyLayout.setVisibility(View.GONE);
        }
    }

    private void searchNearby(double longitude, double latitude) {
        PoiNearbyReq req = new PoiNearbyReq();
        // Asks for 20 POIs around the point; extensions is set to true on both the nearby and the
        // keyword request.
        req.count = 20;
        req.longitude = longitude;
        req.latitude = latitude;
        req.extensions = true;

        PoiNearbySearch task = new PoiNearbySearch(req, new RequestCallback<PoiNearbyRspData,
                JSONObject>() {
            @Override
            public void onSuccess(PoiNearbyRspData result) {
                // A missing or empty POI list is treated like a failure: the nearby list is hidden
                // and the second error view is shown.
                if (null != result && null != result.pois && result.pois.size() > 0){
                    showNearbyPois(result.pois);
                } else {
                    nearbyLayout.setVisibility(View.GONE);
                    locationErrorView2.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onError(String errorCode, String errorMessage, JSONObject error) {
                nearbyLayout.setVisibility(View.GONE);
                locationErrorView2.setVisibility(View.VISIBLE);
            }
        });
        task.execute4();
    }

    private void showNearbyPois(List<WlcPoiNearbyInfo> pois){
        // The first POI fills the current-location header and is the one a header tap returns; the
        // rest fill the list, so 20 results give one header entry and 19 rows. A single result
        // leaves the adapter's earlier rows in place.
        WlcPoiNearbyInfo info = pois.get(0);
        curLocationName.setText(info.getName());
        curLocationDetail.setText(info.getAddress());
        address = info.getAddress();
        poiInfo = info;
        city = info.getCityname();
        if (pois.size() > 1 && null != nearbyAdapter){
            nearbyAdapter.setData(pois.subList(1, pois.size()));
        }

    }
    /**
     * Maps addrInfo onto the ArriveAddressInfo handed back to the caller; lon and lat come from
     * the fields fillAddrInfo sets, not from addrInfo, so fillAddrInfo must run first.
     */
    private DeliverAddrProvider.ArriveAddressInfo buildArriveAddress(AddrInfo addrInfo){
        if (null != addrInfo) {
            DeliverAddrProvider.ArriveAddressInfo addressInfo = new DeliverAddrProvider.ArriveAddressInfo();
            addressInfo.addressid = addrInfo.deliverId;
            addressInfo.name = addrInfo.fullName;
            addressInfo.address = addrInfo.addressDetail;
            addressInfo.city = addrInfo.city;
            addressInfo.cityCode = addrInfo.divisionCode;
            addressInfo.lon = lon;
            addressInfo.lat = lat;
            addressInfo.tel = addrInfo.mobile;
            addressInfo.status = 0;
            return addressInfo;
        }

        // Null here makes returnAddressResult do nothing, so the activity stays open; addrInfo is
        // null only after onDestroy.
        return null;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Needs a focused view for its window token; with nothing focused, nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void fillAddrInfo(WlcPoiNearbyInfo info){
        // addressDetail comes from the address field, which callers set beforehand: the list
        // callbacks from the tapped POI, the header path from showNearbyPois.
        addrInfo.addressDetail = address;
        addrInfo.divisionCode = info.getAdcode();
        addrInfo.city = info.getCityname();
        addrInfo.area = info.getAdname();
        addrInfo.fullName = info.getName();

        // The location is split on the comma as longitude then latitude, e.g. "120.1,30.2" gives
        // lon "120.1" and lat "30.2"; a null or empty location leaves lon and lat from an earlier
        // call.
        if (null != info.getLocation() && !info.getLocation().isEmpty()){
            String[] arr = info.getLocation().split(",");
            lon = arr[0];
            lat = arr[1];
        }
    }

    private void searchByKeyword() {
        // Switches the screen to the result list and hides both error views before the request is
        // sent.
        nearbyLayout.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
        locationErrorView.setVisibility(View.GONE);
        locationErrorView2.setVisibility(View.GONE);

        PoiKeywordReq req = new PoiKeywordReq();
        // city is the intent value, the default, or the nearest POI's city; key is the current
        // field text.
        req.city = city;
        req.key = keyword;
        req.page = page;
        // 20 results per page.
        req.offset = 20;
        req.extensions = true;

        PoiKeywordTask task = new PoiKeywordTask(req, new RequestCallback<PoiKeywordRspData, JSONObject>() {
            @Override
            public void onSuccess(PoiKeywordRspData result) {
                if (null != result && null != result.pois) {
                    handleResult(result.pois, 0);
                } else {
                    handleResult(null, 1);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, JSONObject error) {
                handleResult(null, 2);
            }

            private void handleResult(List<WlcPoiNearbyInfo> pois, int resultCode) {
                // The callback can arrive after onDestroy has nulled the adapter; the result is
                // then dropped.
                if (null == searchAdapter) {
                    return;
                }
                // Results are appended, not replaced, which is why each new search clears the
                // adapter first.
                if (pois != null && pois.size() > 0) {
                    searchAdapter.addData(pois);
                    searchAdapter.notifyDataSetChanged();
                }
                int adapterCount = searchAdapter.getCount();
                // A null result, or an empty one with nothing already listed, leaves the views as
                // they are; only a request error (code 2) swaps the list for the retry view.
                if (resultCode == 1
                        || (resultCode == 0 && pois != null && pois.size() <= 0
                        && adapterCount == 0)) {// 空结果时不做处理
                }else if (resultCode == 2) {
                    searchResultList.setVisibility(View.GONE);
                    locationErrorView.setVisibility(View.VISIBLE);
                    locationErrorView2.setVisibility(View.GONE);
                }
            }
        });

        task.execute4();
    }

    /**
     * 重置输入框，显示搜索地址
     */
    private void resetSearch() {
        addressBookSearchView.setVisibility(View.VISIBLE);
        // Focus is switched off so the field can only regain it through the click handled in
        // onClick.
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        hideKeyboard();
        keyword = "";
        searchEditText.setText(keyword);
        clearSearchButton.setVisibility(View.GONE);

        searchResultList.setVisibility(View.GONE);
        locationErrorView.setVisibility(View.GONE);
        locationErrorView2.setVisibility(View.GONE);

        // Going back to the nearby view reruns the nearby search, or requests the location again
        // when no coordinates are held.
        showLocationOrRequest();
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every listed IME action, including IME_NULL for a hardware Enter key, is consumed and
        // hides the keyboard, but only IME_ACTION_SEARCH starts a search.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_PREVIOUS
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_NULL) {
            hideKeyboard();

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1;
                // An empty keyword sends no request, though page has already been reset.
                if (keyword != null && !keyword.isEmpty()) {
                    searchAdapter.clearData();
                    searchByKeyword();
                }
            }

            if (keyword == null || keyword.isEmpty()) {
                clearSearchButton.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling searchAdapter lets a late keyword callback see that the activity is gone.
        searchAdapter = null;
        nearbyAdapter = null;
        addrInfo = null;
        poiInfo = null;
        if (null != locationManager){
            // Unregisters the listener in case no fix has arrived, so no updates reach a destroyed
            // activity.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home item finishes without setting a result; the call still goes on to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //地址搜索
        if (viewId == R.id.gethome_search_term1) {
            hideKeyboard();
            // The field becomes focusable again (resetSearch clears this), takes focus and toggles
            // the soft keyboard, while the nearby list is hidden during typing.
            cancelSearchButton.setVisibility(View.VISIBLE);
            nearbyLayout.setVisibility(View.GONE);
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (viewId == R.id.clear_search1) {//清空键
            keyword = "";
            searchEditText.setText(keyword);
            clearSearchButton.setVisibility(View.GONE);

        } else if (viewId == R.id.gethome_address_search_cencel_button1) {//取消键
            hideKeyboard();
            resetSearch();
            cancelSearchButton.setVisibility(View.GONE);
        } else if (v.getId()==R.id.gethome_cur_location_address){
            // Uses the first POI from the last nearby search; before any nearby result arrives,
            // this is the empty WlcPoiNearbyInfo created with the activity.
            fillAddrInfo(poiInfo);
            DeliverAddrProvider.ArriveAddressInfo addressInformation = buildArriveAddress(addrInfo);
            returnAddressResult(SearchAddressActivity.this, addressInformation);
        }

    }

    private void returnAddressResult(Activity activity, DeliverAddrProvider.ArriveAddressInfo addressInformation){
        // A null address leaves the activity open with no result.
        if (null != activity && null != addressInformation){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("deliverSearch", addressInformation);
            intent.putExtras(bundle);
            // -1 is Activity.RESULT_OK; the caller reads the ArriveAddressInfo as a Serializable
            // under the "deliverSearch" key.
            activity.setResult(-1, intent);
            activity.finish();
        }
    }
}
