/*
 * Singleton that asks the server for the delivery address nearest a coordinate and reports it to
 * one registered listener as an ArriveAddressInfo. queryNearby builds the request and starts it,
 * and the request callback sends both outcomes into notifyListener. notifyListener converts the
 * model and calls the listener set through setOnNearByDeliverAddressListener. Register the
 * listener before querying, because results that arrive with no listener are dropped.
 */
package com.alibaba.triver.ebiz.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.request.NearbyDeliverAddrRequest;
import com.alibaba.triver.ebiz.request.QueryNearbyDeliverAddrParams;
import com.alibaba.triver.kit.api.request.RequestCallback;

import java.io.Serializable;

public class DeliverAddrProvider {


    /**
     * Serializable address record shared by delivery addresses and location points; type tells
     * which source filled it.
     */
    public static class ArriveAddressInfo implements Serializable {


        public static final String TYPE_DELIVERY = "deliveryAddress";
        public static final String TYPE_LOCATION = "locationAddress";
        public String name;
        public String tel;
        public String address;
        public String lon;
        public String lat;
        public String id;
        public String city;
        public String type;

        public String cityCode;
        public String addressid;
        public int status;
        public String province;
        public String area;
        public String street;
        public String areaCode;
        public String streetCode;

        /**
         * Nulls the fields and sets status to -1, but keeps type and cityCode as they were.
         */
        public void clear() {
            name = null;
            tel = null;
            address = null;
            lon = null;
            lat = null;
            id = null;
            city = null;
            addressid = null;
            status = -1;
            province = null;
            area = null;
            street = null;
            areaCode = null;
            streetCode = null;

        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("id:");
            sb.append(id);
            sb.append(",");
            sb.append("name");
            sb.append(name);
            sb.append(",");
            sb.append("address");
            sb.append(address);
            sb.append(",");
            sb.append("city");
            sb.append(city);
            sb.append(",");
            sb.append("lon");
            sb.append(lon);
            sb.append(",");
            sb.append("lat");
            sb.append(lat);
            sb.append(",");
            sb.append("tel");
            sb.append(tel);
            sb.append(",");
            sb.append("cityCode");
            sb.append(cityCode);
            sb.append(",");
            sb.append("addressid");
            sb.append(addressid);
            sb.append(",");
            sb.append("status");
            sb.append(status);
            sb.append(",");

            sb.append("province");
            sb.append(province);
            sb.append(",");
            sb.append("area");
            sb.append(area);
            sb.append(",");
            sb.append("areaCode");
            sb.append(areaCode);
            sb.append(",");
            sb.append("street");
            sb.append(street);
            sb.append(",");
            sb.append("streetCode");
            sb.append(streetCode);
            return sb.toString();
        }
    }

    /**
     * Receives either an address with a null error code and message, or null with the request's
     * error code and message.
     */
    public interface OnNearbyAddressListener {
        void onResult(ArriveAddressInfo arriveAddressInfo, String errorCode, String errorMessage);
    }

    private static DeliverAddrProvider instance;
    private OnNearbyAddressListener listener;
    private PendingRequest pendingRequest;

    private double lastLongitude = 0;
    private double lastLatitude = 0;
    private String lastAddressId = null;

    public interface PendingRequest {
    }

    private DeliverAddrProvider() {
    }

    /**
     * Creates the instance lazily on the first call and returns that same one until reset runs.
     */
    public static DeliverAddrProvider getInstance() {
        if (instance == null) {
            instance = new DeliverAddrProvider();
        }
        return instance;
    }

    /**
     * Drops the static instance so the next getInstance builds a fresh provider with no listener.
     * Callers still holding this object keep its listener.
     */
    public void reset() {
        pendingRequest = null;
        instance = null;
    }

    /**
     * Longitude and latitude are copied as given; addressId is optional and is only sent when
     * non-empty.
     */
    public void queryNearby(double longitude, double latitude, String addressId, String appKeyCode) {

        QueryNearbyDeliverAddrParams params = new QueryNearbyDeliverAddrParams();
        params.longitude = longitude;
        params.latitude = latitude;
        if (addressId != null && !addressId.isEmpty()) {
            try {
                // A non-numeric id such as "abc" is logged and sent as 0 instead of failing the
                // query.
                params.addressid = Long.parseLong(addressId);
            } catch (NumberFormatException e) {
                RVLogger.e("WMLDeliverAddressProvid", "NumberFormatException | addressId = " + addressId);
                params.addressid = 0;
            }
        }

        // Both callback branches go through notifyListener, so success and error reach the
        // listener through the same onResult.
        NearbyDeliverAddrRequest nearbyDeliverAddrRequest = new NearbyDeliverAddrRequest(params,
                new RequestCallback<DeliverAddrInfo, JSONObject>() {

                    @Override
                    public void onSuccess(DeliverAddrInfo result) {
                        notifyListener(result, null, null);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, JSONObject errorData) {
                        notifyListener(null, errorCode, errorMsg);
                    }
                });
        // Starts the request; the result arrives later through the callback, not as a return
        // value.
        nearbyDeliverAddrRequest.execute4();
    }


    /**
     * Converts the model with lon from getY, lat from getX and status 0. Unlike
     * AddressUtils.fromDeliverAddrInfo, it leaves type, areaCode and streetCode unset.
     */
    private void notifyListener(DeliverAddrInfo info, String code, String message) {
        if (info != null) {
            ArriveAddressInfo addressInfo = new ArriveAddressInfo();
            addressInfo.addressid = info.getId();
            addressInfo.name = info.getName();
            addressInfo.address = info.getAddress();
            addressInfo.city = info.getCity();
            addressInfo.cityCode = info.getCityCode();
            addressInfo.lon = info.getY();
            addressInfo.lat = info.getX();
            addressInfo.tel = info.getMobile();

            addressInfo.status = 0;
            addressInfo.province = info.getProv();
            addressInfo.area = info.getArea();
            addressInfo.street = info.getStreet();

            if (listener != null) {
                listener.onResult(addressInfo, code, message);
            }
        } else {
            // On error or an empty result, the listener gets null plus whatever code and message
            // were given.
            if (listener != null) {
                listener.onResult(null, code, message);
            }
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept; passing null stops delivery.
     */
    public void setOnNearByDeliverAddressListener(OnNearbyAddressListener l) {
        listener = l;
    }
}
