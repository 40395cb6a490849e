/*
 * Lets a user enter a new delivery address and hands the saved address back to the calling screen.
 * Contact name and phone flow from two text watchers into the shared addrInfo. The location line
 * comes either from a nearby-POI lookup on a device fix, or from SearchAddressActivity through
 * onActivityResult, which also sets the shared longitude, latitude and arriveAddressInfo. Tapping
 * the add button runs validateInput, then submitAddress posts the address. On success,
 * buildArriveAddressInfo merges addrInfo with those shared fields, and returnAddressResult sets
 * the result and finishes. onDestroy nulls addrInfo and arriveAddressInfo, so callbacks that
 * arrive later check for null before touching them.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.ebiz.model.AddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.AddAddrParams;
import com.alibaba.triver.ebiz.request.AddAddrRspData;
import com.alibaba.triver.ebiz.request.AddAddressRequest;
import com.alibaba.triver.ebiz.request.PoiNearbyReq;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.request.PoiNearbySearch;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.kit.api.network.RequestCallback;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.List;

/**
 * title 添加一个新地址页面
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 提交的地址信息
     */
    private AddrInfo addrInfo = new AddrInfo();

    /**
     * Obtained in onCreate and released in onDestroy, where it is set back to null after removing
     * the listener.
     */
    private LocationManager locationManager;

    /**
     * Zero in either coordinate is treated as "no position yet": openSearchAddress then sends no
     * coordinates, and validateInput warns about it.
     */
    private double  longitude = 0d;
    private double  latitude = 0d;
    /**
     * Passed to the search page together with the coordinates; when it is null, the search page is
     * opened with an empty bundle.
     */
    private String  city = null;
    /**
     * Read by returnAddressResult: false returns the whole object under one key, true spreads its
     * fields into separate bundle entries.
     */
    private boolean returnFields = false;

    /**
     * arrive public resource
     */
    private DeliverAddrProvider.ArriveAddressInfo arriveAddressInfo = new DeliverAddrProvider.ArriveAddressInfo();

    private EditText    contactEdit;     // 联系人编辑框
    private EditText    phoneEdit;       // 手机号
    private TextView    locationText;    // 位置
    private ImageView   locationGuideIcon;//地图导航十字图
    private EditText    detailEdit;      // 楼号门牌号
    private TextView    addButton;       // 新建地址
    private View        addressMainView;
    private View        contentView;

    /**
     * Read from the "from" extra in onCreate.
     */
    private String      fromSource;

    /**
     * 系统定位回调
     */
    private LocationListener locationListener = new LocationListener() {
        // Fires once per fix; the listener unregisters itself, so only the first update reaches
        // handleLocation.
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

    /**
     * 单个输入框的内容变化的监听器
     */
    private TextWatcher contactWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // After the text is emptied, the current hint is moved into the view tag and the
            // visible hint is cleared, so handleHintFocus can restore it later.
            addrInfo.fullName = s.toString();
            if(addrInfo.fullName == null || addrInfo.fullName.isEmpty()){
                String hintMsg = contactEdit.getHint().toString();
                contactEdit.setTag(hintMsg);
                contactEdit.setHint("");
            }
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the contact watcher: the mobile text is stored in addrInfo, and on empty the
            // hint is parked in the tag.
            addrInfo.mobile = s.toString();
            if(addrInfo.mobile == null || addrInfo.mobile.isEmpty()) {
                String hintMsg = phoneEdit.getHint().toString();
                phoneEdit.setTag(hintMsg);
                phoneEdit.setHint("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // bindViews must run after setContentView, because it looks up views in that layout.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.triver_gethome_add_address_book_main);

        setupActionBar();

        // 一些变量的绑定操作
        bindViews();

        // 获取传递进来的参数
        try {
            // 需要自动填充: lon lat city
            longitude     = getIntent().getExtras().getDouble("addressAutoFillLon");
            latitude      = getIntent().getExtras().getDouble("addressAutoFillLat");
            city          = getIntent().getExtras().getString("addressAutoFillCity");
            // 是否返回地址信息的全部字段
            returnFields  = getIntent().getExtras().getBoolean("addressReturnFields");
            // 来源信息
            fromSource    = getIntent().getExtras().getString("from");
        } catch (Exception e) {
            // getExtras() is null when the activity is started with no extras, and the exception
            // ends up here; the fields keep their defaults (0, null, false), and any assigned
            // before the throw keep their new values.
            RVLogger.e("TRiverAddAddress", "onCreate: ", e);
        }

        // 使用系统定位
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 设置ActionBar
     */
    private void setupActionBar() {

        ActionBar localActionBar = getSupportActionBar();
        //设置标题样式
        localActionBar.setTitle("");
        //开启开关
        localActionBar.setDisplayShowCustomEnabled(true);
        // The custom title view is centred in the action bar, and the default title is blanked so
        // that only the custom view shows.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(Gravity.CENTER);

        //填入自定义的actionbar布局
        View view = getLayoutInflater().inflate(R.layout.triver_gethome_search_actionbar, null);
        TextView textView = (TextView)view.findViewById(R.id.gethome_home_actionbar_address_text);
        textView.setText("添加新地址");

        localActionBar.setCustomView(view, lp);
    }

    /**
     * Init all view resources
     */
    private void bindViews() {

        addressMainView = findViewById(R.id.add_address_main);
        // Returning false lets the touch still reach child views, so tapping the background hides
        // the keyboard without swallowing the tap.
        addressMainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        contentView = findViewById(R.id.home_add_address_content);

        contactEdit       = (EditText)findViewById(R.id.home_add_address_contact_person_edit);
        contactEdit.addTextChangedListener(contactWatcher);
        contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // addrInfo is nulled in onDestroy, and a focus change during teardown would
                // otherwise dereference it.
                if (addrInfo == null) {
                    return;
                }
                handleHintFocus(v, hasFocus, addrInfo.fullName);
            }
        });
        // Clicks go to onClick. The tag, seeded with the required-field text below, is where
        // handleHintFocus and the watcher keep the hint while it is hidden, so a first blur never
        // reads a null tag.
        contactEdit.setOnClickListener(this);
        // 设置字段提示
        contactEdit.setTag("必填");

        phoneEdit         = (EditText)findViewById(R.id.home_add_address_phone_edit);
        phoneEdit.addTextChangedListener(phoneWatcher);
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (addrInfo == null) {
                    return;
                }
                handleHintFocus(v, hasFocus, addrInfo.mobile);
            }
        });
        phoneEdit.setOnClickListener(this);
        // 设置字段提示
        phoneEdit.setTag("必填");


        locationText = (TextView)findViewById(R.id.home_add_address_select_loc);
        locationText.setOnClickListener(this);

        /** 地图导航大头针**/
        locationGuideIcon = (ImageView)findViewById(R.id.home_add_address_select_loc_guide);
        locationGuideIcon.setOnClickListener(this);

        detailEdit        = (EditText)findViewById(R.id.home_add_address_detail_bc_edit);
        detailEdit.setOnClickListener(this);

        addButton         = (TextView)findViewById(R.id.home_address_book_add_newaddr_btn);
        addButton.setOnClickListener(this);
    }

    /**
     * 系统定位请求更新
     */
    private void requestLocationUpdates() {

        // 1.判断是否有系统权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The request code 114 is matched in onRequestPermissionsResult, which calls this
            // method again once the permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    114);
            return;
        }
        // 2.获取最后一次定位信息, 从网络定位获取: 标准Provider
        Location location = null;
        // getProviders(true) lists only enabled providers, so a disabled provider is never queried
        // for a last known fix.
        List<String> list = locationManager.getProviders(true);
        if(list.contains(LocationManager.GPS_PROVIDER))
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(location == null && list.contains(LocationManager.NETWORK_PROVIDER))
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // The fallback order is GPS, then network, then passive, each tried only while no fix has
        // been found. Afterwards, updates are requested from the network provider with a 3000 ms
        // minimum interval and 0 m minimum distance.
        if(location == null && list.contains(LocationManager.PASSIVE_PROVIDER))
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        // 3.开始请求定位更新
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    3000,
                    0,
                    locationListener);
    }

    /**
     * 动态权限请求的回调函数
     * @param requestCode 请求码
     * @param permissions 请求的权限
     * @param grantResults 请求的权限对应的响应结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested under code 114, so the first entry of grantResults
        // decides the outcome.
        if (requestCode == 114) {
            // 只申请了一个动态权限, 只需要判断对应的首个结果就可以了
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 动态申请权限成功，再次尝试请求定位更新
                requestLocationUpdates();
            } else {
                // 动态申请权限失败
                // 定位权限
                String tips = getString(R.string.triver_address_location_tips);
                // From API 23 on, a dialog offers to open the location settings screen; older
                // versions show the plain tips helper instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // ACCESS_LOCATION opensetting
                    new AlertDialog.Builder(this)
                            .setPositiveButton("允许",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Dismissal happens after the settings screen has been
                                            // launched, so the dialog does not stay up behind it.
                                            Intent intent = AddressUtils.getLocationSettingIntent(AddAddressActivity.this);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setMessage(tips)
                            .setCancelable(true).create().show();
                } else {
                    AddressUtils.showLocationTips(this, tips);
                }
            }
        }
    }

    /**
     * 处理获取到的定位信息
     * @param location 定位信息
     */
    private void handleLocation(Location location) {

        // These locals shadow the fields and are copied into them only when a usable coordinate
        // exists, so a failed fix leaves the earlier position intact.
        String city = null;
        double latitude = 0d;
        double longitude = 0d;

        if(location != null) {
            try {
                // The raw fix is converted by AddressUtils before use; result[0] is latitude and
                // result[1] is longitude. If the conversion throws, both stay 0, and the nearby
                // search below is skipped.
                double[] result = AddressUtils.convertCoordinates(location.getLatitude(), location.getLongitude());
                latitude = result[0];
                longitude = result[1];
            } catch (Exception e) {
                RVLogger.e("TRiverAddAddress", "onGDLocation: ", e);
            }
        } else {
            // 经纬度都设置为0的状态
            city = "";
        }

        // 有坐标信息才可以进行周边搜索
        if (longitude != 0 || latitude != 0) {

            // The search runs only if at least one coordinate is non-zero; a null location gives
            // 0/0 and never reaches here.
            this.longitude  = longitude;
            this.latitude   = latitude;
            this.city       = city;
            searchNearbyPois(this.longitude, this.latitude);
        }
    }

    /**
     * 搜索附近的poi数据
     *
     * @param longitude 经度
     * @param latitude  维度
     */
    private void searchNearbyPois(double longitude, double latitude) {

        PoiNearbyReq poiNearbyReq = new PoiNearbyReq();
        // Two POIs are requested, but only the first one returned is used.
        poiNearbyReq.count = 2;
        poiNearbyReq.latitude = latitude;
        poiNearbyReq.longitude = longitude;
        poiNearbyReq.extensions = true;
        // Failures are ignored, so the location line keeps whatever text it had.
        PoiNearbySearch poiNearbySearch = new PoiNearbySearch(poiNearbyReq, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleNearbyResult((PoiNearbyRspData) data);
            }

            @Override
            public void onFailure(String error, String msg, Object extraPayload) {
                // no-op
            }

            public void handleNearbyResult(PoiNearbyRspData cdpResponse) {

                // addrInfo may already be null if the activity was destroyed before the response
                // arrived.
                if (null != cdpResponse && null != cdpResponse.pois && null != addrInfo) {

                    if (cdpResponse.pois.size() > 0) {
                        WlcPoiNearbyInfo poi = cdpResponse.pois.get(0);

                        // The first POI's name becomes both the visible location text and
                        // addressDetail; its city name and adcode fill addrInfo.city and
                        // divisionCode.
                        locationText.setText(poi.getName());
                        /**
                         * 默认重力左移
                         * **/
                        locationText.setGravity(Gravity.LEFT);

                        //这里只取出name,city,adcode三个属性，该接口其他属性会返回，下面如果用到的话可以增加字段
                        addrInfo.addressDetail = poi.getName();
                        addrInfo.city = poi.getCityname();
                        addrInfo.divisionCode = poi.getAdcode();
                    }
                }
            }
        });

        poiNearbySearch.execute();
    }

    /**
     * 校验输入
     * 包括 手机号的校验
     * @param address 地址信息
     * @return 是否校验成功的bool值
     */
    private boolean validateInput(AddrInfo address) {

        // validate is never set to false. Each failing check shows its own dialog and returns
        // false directly, so reaching the end means every check passed.
        boolean   validate          = true;

        // 人名的长度校验
        if(address.fullName == null || address.fullName.isEmpty() || address.fullName.length() < 2) {
            // 2~15
            new AlertDialog.Builder(this)
                .setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                )
                .setMessage(getString(R.string.triver_address_input_people_name_short))
                .setCancelable(true).create().show();

            // A name of 0 or 1 character fails here; together with the next check, lengths 2 to 15
            // are accepted.
            return false;
        }

        // 最大长度
        if(address.fullName.length() > 15) {
            // 2~15
            new AlertDialog.Builder(this)
                .setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                )
                .setMessage(getString(R.string.triver_address_input_people_name_long))
                .setCancelable(true).create().show();

            return false;
        }

        // 电话号码的校验
        String fstCharMobile = null;
        // fstCharMobile stays null for null or empty input, which the next condition also rejects.
        // For example, an 11-character value starting with "1" passes, while a 10-character value
        // fails on length alone.
        if(address.mobile != null && !address.mobile.isEmpty()) {
            fstCharMobile = address.mobile.substring(0, 1);
        }
        // 开头第一个字符是 1
        if(address.mobile == null ||
            address.mobile.isEmpty() ||
            address.mobile.length() != 11 ||
            fstCharMobile == null ||
            !fstCharMobile.equals("1")) {
                new AlertDialog.Builder(this)
                    .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                    )
                    .setMessage(getString(R.string.triver_address_input_people_mobile_error))
                    .setCancelable(true).create().show();

            return false;
        }

        // 楼号门牌
        String detailAddress = address.addressDetail + detailEdit.getText().toString();
        // detailAddress is built before this check, but it is only used after both parts are known
        // to be non-empty, so a null addressDetail never reaches the length test.
        if(address.addressDetail == null ||
                address.addressDetail.isEmpty() ||
                detailEdit.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                .setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                )
                .setMessage(getString(R.string.triver_address_input_people_detail_address))
                .setCancelable(true).create().show();

            return false;
        }

        // 地址最大校验
        if(detailAddress.length() > 30) {
            // The limit applies to the POI name and the house-number text joined without a
            // separator. For example, 8 characters plus 23 characters gives 31, which is rejected.
            new AlertDialog.Builder(this)
                .setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                )
                .setMessage(getString(R.string.triver_address_input_people_max_detail_address))
                .setCancelable(true).create().show();

            return false;
        }
        
        // 经纬度有效性
        if(longitude == 0 || latitude == 0) {
            // Zero coordinates only raise a toast here; they do not block submission.
            CommonUtils.showToast(AddAddressActivity.this, "经纬度坐标为0, 可能无法添加该地址~");
        }

        return validate;
    }

    /**
     * 提交地址
     *
     * @param addrInfo 提交的地址
     */
    private void submitAddress(AddrInfo addrInfo) {

        // 组装地址信息
        AddAddrParams params = new AddAddrParams();
        // Name and mobile come from the argument, while addressDetail and the coordinates come
        // from the fields; the only caller passes the field itself, so both refer to the same
        // object.
        params.fullName             = addrInfo.fullName;
        params.mobile               = addrInfo.mobile;
        // Unlike the length check in validateInput, the submitted detail puts a space between the
        // POI name and the house-number text.
        params.addressDetail        = this.addrInfo.addressDetail + " " + detailEdit.getText().toString();
        // Coordinates are sent as Java double strings, so an unset position goes out as "0.0".
        params.longitude            = String.valueOf(this.longitude);
        params.latitude             = String.valueOf(this.latitude);

        // 请求添加地址信息
        new AddAddressRequest(params, new RequestCallback<AddAddrRspData, JSONObject>() {
            @Override
            public void onSuccess(AddAddrRspData data) {

                // 这里做的事情: 1. 解析返回的值 2. 添加地址
                if (AddAddressActivity.this.addrInfo == null) {
                    // The response can arrive after onDestroy has nulled addrInfo; in that case
                    // there is nothing left to return to.
                    return;
                }
                // A response without addressId is treated as a failure, even though the request
                // itself succeeded.
                if (null != data && null != data.addressId) {

                    // The server-assigned id is stored before the result object is built, because
                    // buildArriveAddressInfo copies deliverId into addressid.
                    AddAddressActivity.this.addrInfo.deliverId = data.addressId;
                    // 转换出返回的数据
                    DeliverAddrProvider.ArriveAddressInfo arriveAddressInfo =
                        buildArriveAddressInfo(AddAddressActivity.this.addrInfo);

                    returnAddressResult(
                        AddAddressActivity.this,
                        arriveAddressInfo,
                        returnFields
                    );
                } else {
                    // 错误信息
                    CommonUtils.showToast(AddAddressActivity.this, "添加新地址错误");
                }
            }

            @Override
            public void onFailure(String code, String msg, JSONObject extraPayload) {
                // Server failures show the message from the response as a toast, and the page
                // stays open for another try.
                CommonUtils.showToast(AddAddressActivity.this, msg);
            }
        }).execute();
    }

    /**
     * 构建 Result 数据
     * @param addr 地址信息
     * @return Result 消息体
     */
    private DeliverAddrProvider.ArriveAddressInfo buildArriveAddressInfo(AddrInfo addr) {

        // param eval
        if(addr == null) {
            // Yields null after onDestroy has cleared addrInfo; returnAddressResult then returns
            // without setting a result.
            return null;
        }

        DeliverAddrProvider.ArriveAddressInfo resAddressInfo = new DeliverAddrProvider.ArriveAddressInfo();

        // The id field is not assigned here, so the new address identifier travels only as
        // addressid.
        resAddressInfo.addressid = addr.deliverId;
        resAddressInfo.name      = addr.fullName;
        // address holds only the POI or search name; the house-number text typed in detailEdit is
        // not included.
        resAddressInfo.address   = addr.addressDetail;
        // 市 省 区
        resAddressInfo.city     = addr.city;
        resAddressInfo.cityCode = addr.divisionCode;
        if(this.arriveAddressInfo != null) {
            // Province, area and street exist only on a search result taken in onActivityResult;
            // after a nearby-POI fix they come from the initial empty object.
            resAddressInfo.province = this.arriveAddressInfo.province;
            resAddressInfo.area     = this.arriveAddressInfo.area;
            resAddressInfo.street   = this.arriveAddressInfo.street;
        }

        // The coordinates are the current field values, converted the same way as in
        // submitAddress.
        resAddressInfo.lon      = String.valueOf(this.longitude);
        resAddressInfo.lat      = String.valueOf(this.latitude);
        resAddressInfo.tel      = addr.mobile;
        resAddressInfo.status   = 0;

        return resAddressInfo;
    }

    /**
     * back按键处理
     */
    @Override
    public void onBackPressed() {

        // 收起键盘
        InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // When the input method is active and the window's soft input mode is
        // SOFT_INPUT_STATE_HIDDEN, back only hides the keyboard; otherwise it leaves the page.
        if(manager.isActive() &&
                getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            hideKeyboard();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * 收起键盘
     */
    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if(this.getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 焦点获取的状态
     *
     * @param v         焦点view
     * @param hasFocus  是否有焦点
     * @param source    关联输入框的值
     */
    private void handleHintFocus(View v, boolean hasFocus, String source) {
        EditText editText = ((EditText) v);
        if (hasFocus) {
            // On gaining focus with an empty field, the hint is stashed in the tag and cleared.
            // With text present, the hint is reloaded from the tag so it shows again once the text
            // is removed.
            if(source == null || source.isEmpty()) {
                editText.setTag(editText.getHint().toString());
                editText.setHint("");
            } else {
                editText.setHint(editText.getTag().toString());
            }

        } else {
            // On losing focus, the saved hint is restored only when the field is empty; a filled
            // field keeps its current hint state.
            if (source == null || source.isEmpty()) {
                editText.setHint(editText.getTag().toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 销毁其他的数据
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling these is what the null checks in the focus listeners, the POI callback and the
        // add-address callback guard against.
        this.arriveAddressInfo = null;
        this.addrInfo = null;
        // 注销系统定位监听
        if(locationManager != null) {
            // Without this, a pending network update could still call handleLocation on a
            // destroyed activity.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            // The home button finishes without setting a result, so the caller sees a cancel.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any cancel or unrelated request code only brings back the content and the add button,
        // which openSearchAddress hid before leaving.
        if(resultCode != RESULT_OK || requestCode != 1114) {
            contentView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            return;
        }

        if(data == null) {
            return;
        }

        // 从搜索地址返回的结果中解析出信息
        Bundle localBundle = data.getExtras();
        if (null == localBundle) {
            return;
        }

        // The search page returns its pick as a serializable object under "deliverSearch"; a
        // missing entry leaves the form unchanged.
        DeliverAddrProvider.ArriveAddressInfo deliverAddress = (DeliverAddrProvider.ArriveAddressInfo)localBundle.get("deliverSearch");
        if(deliverAddress == null) {
            return;
        }

        // The picked place replaces any nearby-POI values in addrInfo, so the most recent choice
        // wins.
        addrInfo.addressDetail = deliverAddress.name;
        addrInfo.city       = deliverAddress.city;
        addrInfo.divisionCode = deliverAddress.cityCode;

        // Kept whole so that buildArriveAddressInfo can copy its province, area and street.
        arriveAddressInfo = deliverAddress;
        double local_longitude = 0d;
        double local_latitude  = 0d;
        try {
            // Empty strings map to 0. A string that fails to parse also leaves 0, and if longitude
            // parses but latitude fails, longitude keeps its parsed value. For example, "120.15"
            // gives 120.15.
            local_longitude = TextUtils.isEmpty(deliverAddress.lon) ? 0d : new Double(deliverAddress.lon).doubleValue();
            local_latitude  = TextUtils.isEmpty(deliverAddress.lat) ? 0d : new Double(deliverAddress.lat).doubleValue();
        } catch (Exception ig) {}

        // Both fields are overwritten even when parsing gave zeros, which later triggers the
        // zero-coordinate warning in validateInput.
        this.longitude = local_longitude;
        this.latitude  = local_latitude;

        // Visibility is restored here too, because the early returns above do not all reach the
        // restore in the first branch.
        contentView.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);

        locationText.setText(addrInfo.addressDetail);
        /**
         * 默认重力左移
         * **/
        locationText.setGravity(Gravity.LEFT);
    }

    /**
     * 打开地址搜索页面
     */
    private void openSearchAddress() {

        // The button stays hidden until onActivityResult makes it visible again.
        addButton.setVisibility(View.GONE);
        Intent localintent;
        Bundle localBundle;

        // Coordinates and city are passed only when both coordinates are non-zero and city is set;
        // 1114 is the request code that onActivityResult accepts.
        if (this.longitude != 0d && this.latitude != 0d && city != null) {

            localBundle = new Bundle();
            localBundle.putDouble("search_address_lon", longitude);
            localBundle.putDouble("search_address_lat", latitude);
            localBundle.putString("search_address_city", city);
            localBundle.putBoolean("search_address_intry", false);

            localintent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
            localintent.putExtras(localBundle);
            startActivityForResult(localintent, 1114);
        } else {
            // 不带省市的地址信息
            localintent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
            // Without a known position, the search page is opened with an empty bundle.
            Bundle bundle = new Bundle();
            localintent.putExtras(bundle);
            startActivityForResult(localintent, 1114);
        }
    }

    /**
     * 联系人
     */
    private void focusContactField() {

        // Focusability is forced on before requestFocus, so the request succeeds even if the
        // layout marks the field as not focusable.
        contactEdit.setFocusable(true);
        contactEdit.setFocusableInTouchMode(true);
        contactEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only because
        // hideKeyboard has just closed it in onClick.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 电话号码
     */
    private void focusPhoneField() {

        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 点击事件
     * @param v 响应点击事件的view
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Each input click first hides the keyboard and then focuses its own field, so the toggle
        // inside the focus helpers always opens the keyboard.
        if (id == R.id.home_add_address_contact_person_edit) {
            hideKeyboard();
            focusContactField();

        } else if (id == R.id.home_add_address_phone_edit) {
            hideKeyboard();
            focusPhoneField();

        } else if ((id == R.id.home_add_address_select_loc)) {
             hideKeyboard();
             openSearchAddress();

        } else if ((id == R.id.home_add_address_select_loc_guide)) {
            hideKeyboard();
            openSearchAddress();

        } else if (id == R.id.home_add_address_detail_bc_edit) {
            hideKeyboard();
            detailEdit.setFocusable(true);
            detailEdit.setFocusableInTouchMode(true);
            detailEdit.requestFocus();
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        } else if (id == R.id.home_address_book_add_newaddr_btn) {

            // 进行数据的校验
            if (!validateInput(addrInfo)) {
                return;
            } else {
                // A fixed post code is set just before submission, once validation has passed.
                addrInfo.post = "000000";
                submitAddress(addrInfo);
            }
        } else {
            // no-op
        }
    }

    /**
     * 返回地址信息
     *
     * @param activity 当前的Activity上下页
     * @param deliverAddress 返回的地址信息
     * @param returnAllFields 是否返回map所有的字段
     */
    private void returnAddressResult(Activity activity,
                                     DeliverAddrProvider.ArriveAddressInfo deliverAddress,
                                     boolean returnAllFields) {

        // A null address, which buildArriveAddressInfo returns when addrInfo has been cleared,
        // leaves the activity open with no result.
        if (activity == null || deliverAddress == null) {
            return;
        }

        // Build return data
        Intent localIntent = new Intent();
        Bundle localBundle = new Bundle();

        // In the default mode, the whole object is returned as one serializable extra under
        // "deliverAddress".
        if (!returnAllFields) {
            // 只返回地址信息
            localBundle.putSerializable("deliverAddress", deliverAddress);
        } else {
            // 从map返回的地址信息属性: 搜索地址信息 & 添加新地址的返回值
            localBundle.putString("id", deliverAddress.id);
            // The map mode returns each field as its own string extra under its field name.
            localBundle.putString("name", deliverAddress.name);
            localBundle.putString("address", deliverAddress.address);
            localBundle.putString("city", deliverAddress.city);
            localBundle.putString("lon", deliverAddress.lon);
            localBundle.putString("lat", deliverAddress.lat);
            localBundle.putString("tel", deliverAddress.tel);
            localBundle.putString("cityCode", deliverAddress.cityCode);
            localBundle.putString("addressid", deliverAddress.addressid);
            localBundle.putString("province",  deliverAddress.province);
            localBundle.putString("area",      deliverAddress.area);
            localBundle.putString("street",    deliverAddress.street);
        }

        localIntent.putExtras(localBundle);
        // RESULT_OK together with the extras reaches the caller's onActivityResult once finish
        // completes.
        activity.setResult(RESULT_OK, localIntent);
        activity.finish();
    }
}
