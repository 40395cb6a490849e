/*
 * Lets the user turn location on or off from a popup and delivers a resolved location or a failure
 * through PositionListener. The switch mirrors the "location_enabled" preference, which defaults
 * to false. Turning it on with permission starts a one-shot high-accuracy AMap fix; without
 * permission it shows a hint on the host activity and reverts the switch. The popup also acts as
 * an INetworkListener that turns a PoiRecommendResponse into a LocationInfo. A delivered location,
 * a failed fix, a denied permission or switching off closes the popup, while network failures only
 * notify.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.PoiRecommendResponse;
import com.taobao.pelrerix_opensdk.business.PoiRecommendResponseData;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.LocationPermissionUtils;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;

public class KBSettingPositionPopupWindow extends LiveBasePopupWindow implements INetworkListener {
    private LinearLayout mContentView;
    private Switch mSwitchLocation;
    /**
     * Receives results; every callback checks it for null, so the popup works with no listener
     * set.
     */
    PositionListener mOnPositionInterface;

    public KBSettingPositionPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_location_popup, null);
        mSwitchLocation = (Switch) mContentView.findViewById(R.id.switch_location);
        // The listener below and onRequestPermissionsResult cast the context to Activity, so this
        // popup needs an Activity context.
        mSwitchLocation.setChecked(PreferenceUtils.getBooleanOrDefault(mContext, "location_enabled", false));
        mSwitchLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The preference is written first, so a denied attempt briefly stores true before
                // it is reset below.
                PreferenceUtils.putBoolean(mContext, "location_enabled", b);
                if (b) {
                    if (LocationPermissionUtils.checkPermission((Activity) mContext)) {
                        initLocation();
                        return;
                    }
                    ((Activity) mContext).findViewById(R.id.tv_permission_location_hint).setVisibility(View.VISIBLE);
                    mSwitchLocation.setChecked(false);
                    PreferenceUtils.putBoolean(mContext, "location_enabled", false);
                    return;
                }
                // location switched off
                if (mOnPositionInterface != null) mOnPositionInterface.onLocationDisabled();
                dismiss();
            }
        });
        mContentView.findViewById(R.id.frame_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return mContentView;
    }

    /**
     * This is not a framework callback on a dialog, so the host must forward its permission result
     * here. On grant, an already-checked switch starts location directly, while an unchecked one
     * is checked so the listener stores the preference and starts it. On denial, the listener gets
     * onLocationFailed and the popup closes; the hint is hidden in both cases.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ((Activity)mContext).findViewById(R.id.tv_permission_location_hint).setVisibility(View.GONE);
        if (LocationPermissionUtils.isPermissionGranted(getOwnerActivity(), requestCode, permissions, grantResults)) {
            if (mSwitchLocation.isChecked()) {
                initLocation();
            } else {
                mSwitchLocation.setChecked(true);
            }
        }
        else {
            if (mOnPositionInterface != null) mOnPositionInterface.onLocationFailed();
            dismiss();
        }
    }

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 启动定位功能
     */
    private void initLocation(){
        try {
            // Per-user counter of location starts, keyed by "GPS_CALL_COUNT" plus the login user
            // id. It is incremented before the client is built, so a start that later throws is
            // still counted.
            int count = PreferenceUtils.getInt2(mContext, "GPS_CALL_COUNT" +  Login.getUserId(), 0);
            PreferenceUtils.putInt(mContext, "GPS_CALL_COUNT" +  Login.getUserId(), count + 1);

            //更新地图的隐私政策协议状态，true为同意
            AMapLocationClient.updatePrivacyAgree(getContext(), true);
            // Both privacy calls come before the AMapLocationClient constructor, because the
            // library expects consent to be recorded before a client is created. The constructor
            // can throw, and the catch below logs that.
            AMapLocationClient.updatePrivacyShow(getContext(), true, true);

            mlocationClient = new AMapLocationClient(getContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(mAMapLocationListener);
            //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //仅定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
            // If the switch is already checked this does nothing. A permission result turns the
            // switch on through the listener, which then calls initLocation once.
            mSwitchLocation.setChecked(true);
        }catch (Exception e){
            // Any failure, including one from the client constructor, is only logged. No listener
            // callback fires, and the popup stays open.
            Log.e("Location", "error msg:" + e.getMessage());
        }
    }

    public void setOnPositionInterface(PositionListener onPositionInterface) {
        this.mOnPositionInterface = onPositionInterface;
    }

    public interface PositionListener {
        void onLocationReceived(LocationInfo locationInfo);
        void onLocationFailed();
        void onLocationDisabled();
    }

    @Override
    public void onSystemError(int action, NetResponse response, Object o) {
        if (mOnPositionInterface != null) mOnPositionInterface.onLocationFailed();
    }

    @Override
    public void onSuccess(int action, NetResponse response, NetBaseOutDo outDo, Object o) {
        // Responses of any other type are ignored without a callback. A missing data object or an
        // empty countryCode counts as a failure and leaves the popup open.
        if (outDo instanceof PoiRecommendResponse) {
            PoiRecommendResponseData data = ((PoiRecommendResponse)outDo).getData();
            if (data == null || TextUtils.isEmpty(data.countryCode)) {
                if (mOnPositionInterface != null) mOnPositionInterface.onLocationFailed();
                return;
            }
            // Every field, including latitude and longitude, is copied as-is from the response
            // data.
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.countryName = data.countryName;
            locationInfo.countryCode = data.countryCode;
            locationInfo.provinceName = data.provinceName;
            locationInfo.provinceCode = data.provinceCode;
            locationInfo.districtName = data.districtName;
            locationInfo.districtCode = data.districtCode;
            locationInfo.cityName = data.cityName;
            locationInfo.cityCode = data.cityCode;
            locationInfo.latitude = data.latitude;
            locationInfo.longitude = data.longitude;
            if (mOnPositionInterface != null) {
                mOnPositionInterface.onLocationReceived(locationInfo);
            }
            dismiss();
        }
    }

    @Override
    public void onError(int action, NetResponse response, Object o) {
        if (mOnPositionInterface != null) mOnPositionInterface.onLocationFailed();
    }

    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null location is ignored: no callback fires and the popup stays open.
            if (null != loc) {
                //解析定位结果
                if(loc.getErrorCode() == 0) {
                    // A zero error code marks a successful fix. Country, province and district
                    // codes are set to empty strings, cityCode comes from the result, and the
                    // coordinates become decimal strings.
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.countryName = loc.getCountry();
                    locationInfo.countryCode = "";
                    locationInfo.provinceName = loc.getProvince();
                    locationInfo.provinceCode = "";
                    locationInfo.districtName = loc.getDistrict();
                    locationInfo.districtCode = "";
                    locationInfo.cityName = loc.getCity();
                    locationInfo.cityCode = loc.getCityCode();
                    locationInfo.latitude = String.valueOf(loc.getLatitude());
                    locationInfo.longitude = String.valueOf(loc.getLongitude());
                    if (mOnPositionInterface != null) mOnPositionInterface.onLocationReceived(locationInfo);
                    dismiss();
                }
                else {
                    // A nonzero error code reports a failure and closes the popup, just as a
                    // success does.
                    if (mOnPositionInterface != null) mOnPositionInterface.onLocationFailed();
                    dismiss();
                }
            }
        }
    };
}
