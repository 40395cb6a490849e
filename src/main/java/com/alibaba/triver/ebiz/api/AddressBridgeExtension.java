/*
 * Exposes a chooseAddress bridge call that checks whether the mini app may read the user's address
 * list. If it may, the call opens ChooseAddressActivity and returns the picked address through a
 * broadcast. The AsyncTask decides access off the UI thread, then onPostExecute checks the three
 * show/hide parameters, starts the activity and registers a one-shot receiver on the page's
 * activity. The receiver only accepts broadcasts tagged with the same page string and this app's
 * package. It then passes the result code and intent to onReceiveData, which converts the chosen
 * address into JSON or reports a cancellation.
 */
package com.alibaba.triver.ebiz.api;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.ebiz.utils.AddressResult;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.ebiz.utils.TriverMonitorUtils;
import com.alibaba.triver.permission.settings.PermissionSettingsUtils;
import com.alibaba.triver.permission.settings.StatusItemEntity;

import java.util.List;

public class AddressBridgeExtension implements BridgeExtension {

    /**
     * Each of addAddress, searchAddress and locateAddress accepts "hide", "show" or empty (which
     * means show). The callback receives exactly one of these: the address JSON, error 11 when the
     * user backs out, INVALID_PARAM, or UNAUTHORIZED_USERINFO_ERROR when access is denied or
     * launching throws.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressLint("StaticFieldLeak")
    public void chooseAddress(@BindingParam(value = {"addAddress"}) final String addAddress,
                              @BindingParam(value = {"searchAddress"}) final String searchAddress,
                              @BindingParam(value = {"locateAddress"}) final String locateAddress,
                              @BindingNode(Page.class) final Page page,
                              @BindingApiContext final ApiContext apiContext,
                              @BindingCallback final BridgeCallback callback) {

        // The permission lookup runs in doInBackground, while the intent, activity launch and
        // receiver registration run in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                // When needAuth reports no authorization is needed for this app model and plugin
                // id, access is granted at once without reading the permission settings.
                if (page.getApp() != null
                        && !MtopHeadUtils.needAuth(page.getApp(), page.getApp().getData(AppModel.class), apiContext.getPluginId(), null)) {
                    return true;
                }

                try {
                    DynamicPluginInfo dynamicPluginInfo = null;

                    // With no page or app, dynamicPluginInfo stays null and is passed on as null.
                    if (page != null && page.getApp() != null) {
                        dynamicPluginInfo = page.getApp().getData(DynamicPluginInfo.class);
                    }
                    List<StatusItemEntity> list = PermissionSettingsUtils.listStatusItems(page.getApp().getData(AppModel.class), dynamicPluginInfo, true);
                    if (list != null) {
                        for (StatusItemEntity entity : list) {
                            // Access needs a non-null status item for scope "scope.addressList"
                            // whose hasAccess is set. A null list, or a list with no such item,
                            // ends in false below.
                            if (entity != null && entity.hasAccess && TextUtils.equals("scope.addressList", entity.scopeName)) {
                                return true;
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Any failure while reading settings is logged and counts as denied.
                    RVLogger.e(throwable.getMessage());
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // A null or false result skips the launch and sends UNAUTHORIZED_USERINFO_ERROR at
                // the end.
                if (aBoolean != null && aBoolean) {
                    try {

                        if (page.getApp() != null) {
                            TriverMonitorUtils.trackCounter2("TRVTbApiPage", "chooseAddress",
                                    page.getApp().getAppId());
                        }

                        Intent intent = new Intent(page.getPageContext().getActivity(), ChooseAddressActivity.class);
                        Bundle bundle = new Bundle();

                        boolean showAddAddress;
                        // Matching is case sensitive. For example, null or "" gives true, "hide"
                        // gives false, and "HIDE" sends INVALID_PARAM and returns before anything
                        // is launched.
                        if (TextUtils.equals(addAddress, "hide")) {
                            showAddAddress = false;
                        } else if (TextUtils.equals(addAddress, "show") || TextUtils.isEmpty(addAddress)) {
                            showAddAddress = true;
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                            // Returning here also skips the unauthorized response at the end, so
                            // the callback gets only the INVALID_PARAM answer.
                            return;
                        }

                        boolean showSearchAddress;
                        if (TextUtils.equals(searchAddress, "hide")) {
                            showSearchAddress = false;
                        } else if (TextUtils.equals(searchAddress, "show") || TextUtils.isEmpty(searchAddress)) {
                            showSearchAddress = true;
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                            return;
                        }

                        boolean showLocateAddress;
                        if (TextUtils.equals(locateAddress, "hide")) {
                            showLocateAddress = false;
                        } else if (TextUtils.equals(locateAddress, "show") || TextUtils.isEmpty(locateAddress)) {
                            showLocateAddress = true;
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                            return;
                        }

                        bundle.putBoolean("showSearchAddress", showSearchAddress);
                        bundle.putBoolean("showAddAddress", showAddAddress);
                        bundle.putBoolean("showLocateAddress", showLocateAddress);
                        // page.toString() acts as a correlation tag: the receiver ignores any
                        // broadcast whose showAddress_page extra is a different string, so pages
                        // waiting at the same time don't take each other's results.
                        bundle.putString("showAddress_page", page.toString());

                        intent.putExtras(bundle);
                        page.getPageContext().getActivity().startActivity(intent);

                        BroadcastReceiver addressReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (intent == null) {
                                    return;
                                }
                                String target = intent.getStringExtra("showAddress_page");
                                if (!TextUtils.equals(target, page.toString())) {
                                    return;
                                }
                                // A broadcast with no explicit package, or with another app's
                                // package, is dropped and the receiver stays registered.
                                if (!TextUtils.equals(intent.getPackage(), context.getPackageName())) {
                                    return;
                                }
                                // When the extra is missing, resultCode defaults to 0, and
                                // onReceiveData reports that as a cancellation.
                                int resultCode = intent.getIntExtra("resultCode", 0);
                                onReceiveData(resultCode, intent, callback);
                                // The receiver unregisters only after a matching broadcast, so the
                                // callback is answered once and ignored broadcasts don't consume
                                // it.
                                context.unregisterReceiver(this);
                            }
                        };
                        IntentFilter addressFilter = new IntentFilter("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
                        // On API 33 and above, a context-registered receiver must declare whether
                        // it is exported; RECEIVER_NOT_EXPORTED keeps it from receiving other
                        // apps' broadcasts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            page.getPageContext().getActivity().registerReceiver(addressReceiver, addressFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            page.getPageContext().getActivity().registerReceiver(addressReceiver, addressFilter);
                        }
                        // Returning after registration leaves the reply to the receiver instead of
                        // the unauthorized response below.
                        return;
                    } catch (Throwable e) {
                        // A failure while launching or registering is logged, and the code falls
                        // through to the unauthorized response.
                        RVLogger.w("Triver", e.getMessage());
                    }
                }
                callback.sendBridgeResponse(BridgeResponse.UNAUTHORIZED_USERINFO_ERROR);
            }
        }.execute();

    }

    /**
     * Copies each non-empty ArriveAddressInfo field into AddressResult under a new name (tel to
     * telNumber, area to countyName, address to detailInfo, lat/lon to latitude/longitude,
     * areaCode to nationalCode). Empty fields keep AddressResult's own values.
     */
    public void onReceiveData(int resultCode, Intent intent, BridgeCallback callback) {
        // Only result code -1 counts as a selection; any other code, including the 0 default,
        // becomes the error branch.
        if (resultCode == -1) {
            // The intent must carry a serializable ArriveAddressInfo under "address"; this branch
            // reads it without a null check.
            DeliverAddrProvider.ArriveAddressInfo arriveAddressInfo = (DeliverAddrProvider.ArriveAddressInfo) intent.getExtras().getSerializable("address");
            AddressResult addressInfo = new AddressResult();
            if (!TextUtils.isEmpty(arriveAddressInfo.name)) {
                addressInfo.name = arriveAddressInfo.name;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.tel)) {
                addressInfo.telNumber = arriveAddressInfo.tel;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.province)) {
                addressInfo.provinceName = arriveAddressInfo.province;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.area)) {
                addressInfo.countyName = arriveAddressInfo.area;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.city)) {
                addressInfo.cityName = arriveAddressInfo.city;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.cityCode)) {
                addressInfo.cityCode = arriveAddressInfo.cityCode;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.street)) {
                addressInfo.streetName = arriveAddressInfo.street;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.streetCode)) {
                addressInfo.streetCode = arriveAddressInfo.streetCode;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.address)) {
                addressInfo.detailInfo = arriveAddressInfo.address;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.lat)) {
                addressInfo.latitude = arriveAddressInfo.lat;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.lon)) {
                addressInfo.longitude = arriveAddressInfo.lon;
            }
            if (!TextUtils.isEmpty(arriveAddressInfo.areaCode)) {
                addressInfo.nationalCode = arriveAddressInfo.areaCode;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.type)) {
                addressInfo.type = arriveAddressInfo.type;
            }

            // Serializing the bean and parsing it back yields the JSONObject that sendJSONResponse
            // takes.
            JSONObject param = JSON.parseObject(JSON.toJSONString(addressInfo));
            callback.sendJSONResponse(param);
        } else {
            // Every non-selection result goes back as error code 11 with a fixed message.
            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户取消"));
        }
    }

    /**
     * Returns null, so this extension supplies no Permission object of its own.
     */
    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Neither lifecycle hook does any work, and the class keeps no state to set up or release.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
