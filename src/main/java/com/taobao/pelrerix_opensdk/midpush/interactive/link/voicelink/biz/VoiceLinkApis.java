/*
 * Wraps the voice-link chat-room server calls. Each method fills a TBRequest with an mtop API name
 * and version, requires login, passes every parameter as a string, and sends it through a new
 * NetworkRequest. Before handing a parsed model to its typed callback, onSuccess checks that
 * response.data contains an expected key and otherwise reports onRequestFail, the same path as a
 * network error. updateChatRoomData sends without reporting its outcome.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomApplyModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.utils.VoiceLinkUTUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceLinkApis {

    /**
     * The callback is invoked without a null check, so it must be non-null. The status string is
     * sent unchanged, and the request always carries type "1".
     */
    public static void updateChatRoomApplyStatus(String status, String applyUid, String topic, final UpdateChatRoomApplyStatusCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.linkage.status.update";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        map.put("topic", topic);

        map.put("status", status);

        //允许连麦用户的id
        map.put("applyUid", applyUid);
        map.put("type", "1");
        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // Only a "result" that reads as the string "true" counts as success; a false
                // result, or a missing result key, goes to onRequestFail with the response.
                if (response != null && response.data != null && response.data.containsKey("result")
                        && TextUtils.equals("true", response.data.getString("result"))) {
                    callback.onRequestSuccess();
                } else {
                    callback.onRequestFail(response);
                }
            }

            @Override
            public void onError(TBResponse response) {
                callback.onRequestFail(response);
            }
        }, request);
    }

    /**
     * size and lastTimeStamp are sent as decimal strings, so size 20 becomes "20" and a timestamp
     * of 0 becomes "0".
     */
    public static void queryChatRoomApplyList(String topic, int size, long lastTimeStamp, final QueryChatRoomApplyListCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.linkage.waitinglist.native.query";
        request.apiVersion = "1.0";
		request.needLogin = true;
		request.responseClass = TBResponse.class;
        Map map = new HashMap<>();
        map.put("topic", topic);
        map.put("pageSize", "" + size);
        map.put("lastTimeStamp", "" + lastTimeStamp);

        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // The "resultList" key only gates success; the whole data object, not just the
                // list, is converted into the model.
                if (response != null && response.data != null && response.data.containsKey("resultList")) {
                    VoiceLinkChatRoomApplyModel model = response.data.toJavaObject(VoiceLinkChatRoomApplyModel.class);
                    callback.onRequestSuccess(model);
                } else {
                    callback.onRequestFail(response);
                }
            }

            @Override
            public void onError(TBResponse response) {
                callback.onRequestFail(response);
            }
        }, request);
    }

    /**
     * Fire-and-forget: no callback is taken, and both listener methods ignore the response.
     */
    public static void updateChatRoomData(String liveId, String channelId, String linkUid, boolean fromBc, boolean finalBc) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.pelrerix.content.chatroom.anchor.data";
        request.apiVersion = "1.0";
		request.needLogin = true;
		request.responseClass = TBResponse.class;
        JSONObject jsonObject = new JSONObject();
        // tracksMask is a bit set: bit 0 is set when fromBc is true, and bit 1 when finalBc is
        // false. For example, fromBc=true and finalBc=false give 3, and fromBc=false and
        // finalBc=true give 0.
        int temp = 0;
        if (fromBc) {
            temp = temp | 1;
        }
        if (!finalBc) {
            // Shift binds tighter than |, so this ORs in 2.
            temp = temp | 1 << 1;
        }
        // The mask is stored as a string inside a JSON object, so the "data" parameter looks like
        // {"tracksMask":"3"}.
        jsonObject.put("tracksMask", "" + temp);
        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("channelId", channelId);
        // encodedAnchorId is sent only when linkUid is non-empty.
        if (!TextUtils.isEmpty(linkUid)) {
            map.put("encodedAnchorId", linkUid);
        }

        map.put("data", jsonObject.toJSONString());

        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * The positions list is serialized to one JSON array string, and the reply must contain
     * "positions" to be parsed as the updated room.
     */
    public static void updateChatRoomPosition(String liveId, String channelId, List<VoiceLinkChatRoomModel.PositionsBean> positions, final UpdateChatRoomPositionCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.pelrerix.content.chatroom.position.update";
        request.apiVersion = "1.0";
		request.needLogin = true;
		request.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("channelId", channelId);
        map.put("positions", JSONObject.toJSONString(positions));
        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && response.data.containsKey("positions")) {
                    VoiceLinkChatRoomModel model = response.data.toJavaObject(VoiceLinkChatRoomModel.class);
                    callback.onRequestSuccess(model);
                } else {
                    callback.onRequestFail(response);
                }
            }

            @Override
            public void onError(TBResponse response) {
                callback.onRequestFail(response);
            }
        }, request);
    }

    public static void queryChatRoom(String liveId, String channelId, final QueryChatRoomCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.pelrerix.content.chatroom.query";
        request.apiVersion = "1.0";
		request.needLogin = true;
		request.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("channelId", channelId);
        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && response.data.containsKey("positions")) {
                    // The raw reply is passed as a JSON string to VoiceLinkUTUtils before it is
                    // converted into the model.
                    VoiceLinkUTUtils.multiLinkUpdateInfoSuccess(response.data.toJSONString());
                    VoiceLinkChatRoomModel model = response.data.toJavaObject(VoiceLinkChatRoomModel.class);
                    callback.onRequestSuccess(model);
                } else {
                    callback.onRequestFail(response);
                }
            }

            @Override
            public void onError(TBResponse response) {
                callback.onRequestFail(response);
            }
        }, request);
    }

    /**
     * position is sent as "index". fromBc is included only when true; otherwise the key is absent
     * rather than "false".
     */
    public static void registerLinkPosition(String liveId, String channelId, String position, String uid, String anchorLiveId,boolean fromBc, final RegisterLinkPositionCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.pelrerix.content.chatroom.anchor.position";
        request.apiVersion = "1.0";
		request.needLogin = true;
		request.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        map.put("liveId", liveId);
        map.put("channelId", channelId);
        map.put("index", position);
        map.put("linkUid", uid);
        map.put("linkLiveId", anchorLiveId);
        if(fromBc){
        	map.put("fromBc","true");
		}
        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success needs both "deviceId" and a "chatroom" object; otherwise the caller
                // receives onRequestFail.
                if (response != null && response.data != null && response.data.containsKey("deviceId")
                        && response.data.getJSONObject("chatroom") != null) {
                    String deviceId = response.data.getString("deviceId");
                    // Unlike the other calls, the model is built from the nested "chatroom"
                    // object, and deviceId comes from the top level of the data.
                    VoiceLinkChatRoomModel model = response.data.getJSONObject("chatroom").toJavaObject(VoiceLinkChatRoomModel.class);
                    callback.onRequestSuccess(deviceId, model);
                } else {
                    callback.onRequestFail(response);
                }
            }

            @Override
            public void onError(TBResponse response) {
                callback.onRequestFail(response);
            }
        }, request);
    }

    /**
     * Each interface serves exactly one request method. onRequestFail can receive null, because a
     * null response in onSuccess is forwarded unchanged.
     */
    public interface UpdateChatRoomApplyStatusCallback {
        public void onRequestSuccess();

        public void onRequestFail(TBResponse response);
    }

    public interface QueryChatRoomApplyListCallback {
        public void onRequestSuccess(VoiceLinkChatRoomApplyModel model);

        public void onRequestFail(TBResponse response);
    }

    public interface UpdateChatRoomPositionCallback {
        public void onRequestSuccess(VoiceLinkChatRoomModel model);

        public void onRequestFail(TBResponse response);
    }

    public interface QueryChatRoomCallback {
        public void onRequestSuccess(VoiceLinkChatRoomModel model);

        public void onRequestFail(TBResponse response);
    }

    public interface RegisterLinkPositionCallback {
        public void onRequestSuccess(String deviceId, VoiceLinkChatRoomModel model);

        public void onRequestFail(TBResponse response);
    }
}
