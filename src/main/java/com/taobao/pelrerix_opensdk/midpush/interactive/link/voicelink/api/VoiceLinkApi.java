/*
 * Wraps the voice-link and chat room remote calls as static methods that share no state. Each
 * method fills a new TBRequest with a fixed API name and version, requires login, puts its
 * arguments into a string-to-string parameter map and sends it through a fresh NetworkRequest. The
 * anonymous RequestCallback then checks tbResponse.data for an expected key and maps that JSON
 * into a model for the caller's callback. updatePositions, queryChatRoom and queryAnchorPosition
 * report every other outcome through onError; updateLinkStatus and queryWaitingList call the
 * caller only on a matching response, and queryAnchorData passes nothing back.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom.ChatRoomLinkUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomApplyModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomModel;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceLinkApi {
    /**
     * Receives one parsed page of the waiting list; with no error method, a failed or unmatched
     * query reaches the caller as no call at all.
     */
    public interface WaitingListCallback {
        void onSuccess(VoiceLinkChatRoomApplyModel data);
    }

    public interface QueryCallback {
        void onSuccess(VoiceLinkChatRoomModel model);

        void onError(TBResponse response);
    }

    /**
     * path carries the response's deviceId string, and model the nested chatroom object.
     */
    public interface PositionCallback {
        void onSuccess(String path, VoiceLinkChatRoomModel model);

        void onError(TBResponse response);
    }

    public interface UpdateCallback {
        void onSuccess(VoiceLinkChatRoomModel model);

        void onError(TBResponse response);
    }

    /**
     * Takes no arguments: updateLinkStatus calls it only when the server's result reads as "true".
     */
    public interface StatusCallback {
        void onSuccess();
    }

    // 更新link状态
    public static void updateLinkStatus(String status, String applyUid, final String topic, final StatusCallback callback) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.iliad.live.linkage.status.update";
        tbRequest.apiVersion = "2.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paras = new HashMap<>();
        paras.put("topic", topic);
        paras.put("status", status);
        paras.put("applyUid", applyUid);
        // type is sent as the fixed value "1" on every status update, whatever the status argument
        // holds.
        paras.put("type", "1");
        tbRequest.paramMap = paras;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A null response or missing data returns quietly, so the callback is not invoked.
                if (tbResponse == null || tbResponse.data == null) {
                    return;
                }
                if (tbResponse.data.containsKey("result")) {
                    String result = tbResponse.data.getString("result");
                    // The result is compared as text: a JSON boolean true is read by getString as
                    // "true" and fires the callback, while false, any other string or a missing
                    // key fires nothing.
                    if (TextUtils.equals("true", result)) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, tbRequest);
    }

    // 查询等待连麦列表
    public static void queryWaitingList(final String topic, final int pageSize, final long lastTimeStamp, final WaitingListCallback callback) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.iliad.live.linkage.waitinglist.native.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paras = new HashMap<>();
        paras.put("topic", topic);
        // The map holds only strings, so numbers are concatenated onto an empty string: pageSize
        // 20 and lastTimeStamp 0 are sent as "20" and "0".
        paras.put("pageSize", "" + pageSize);
        paras.put("lastTimeStamp", "" + lastTimeStamp);
        tbRequest.paramMap = paras;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse == null || tbResponse.data == null) {
                    return;
                }
                // The "resultList" key only gates success; the whole data object, not only that
                // list, is mapped into VoiceLinkChatRoomApplyModel.
                if (tbResponse.data.containsKey("resultList")) {
                    VoiceLinkChatRoomApplyModel model = tbResponse.data.toJavaObject(VoiceLinkChatRoomApplyModel.class);
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, tbRequest);
    }

    /**
     * Posts the anchor's data with a tracks mask built from the two flags; both callback bodies
     * are empty, so the outcome never reaches the caller.
     */
    public static void queryAnchorData(String liveId, String channelId, String encodedAnchorId,
                                       final boolean shareFlag, final boolean voiceFlag) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.pelrerix.content.chatroom.anchor.data";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        // tracksMask: bit 1 when shareFlag is set, bit 2 when voiceFlag is not set
        int mask = 0;
        JSONObject object = new JSONObject();
        if (shareFlag) {
            mask = mask | 1;
        }
        if (!voiceFlag) {
            mask = mask | 2;
        }
        // Worked values: shareFlag true and voiceFlag false give 1|2 = 3, sent as
        // {"tracksMask":"3"}; shareFlag false and voiceFlag true give 0. The mask is a string
        // inside the JSON, not a number.
        object.put("tracksMask", "" + mask);

        Map<String, String> paras = new HashMap<>();
        paras.put("liveId", liveId);
        paras.put("channelId", channelId);
        // A null or empty encodedAnchorId leaves the key out of the map entirely.
        if (!TextUtils.isEmpty(encodedAnchorId)) {
            paras.put("encodedAnchorId", encodedAnchorId);
        }
        // The mask object travels as JSON text in the single "data" parameter.
        paras.put("data", object.toJSONString());
        tbRequest.paramMap = paras;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {

            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, tbRequest);
    }

    /**
     * Sends the full seat list and, on success, returns the room model the server answers with.
     */
    public static void updatePositions(String liveId, String channelId, List<VoiceLinkChatRoomModel.PositionsBean> positions,
                                       final UpdateCallback callback) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.pelrerix.content.chatroom.position.update";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paras = new HashMap<>();
        paras.put("liveId", liveId);
        paras.put("channelId", channelId);
        // fastjson serializes the list into one JSON array string, since the parameter map only
        // carries strings.
        String value = JSONObject.toJSONString(positions);
        paras.put("positions", value);
        tbRequest.paramMap = paras;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // Success needs a "positions" key in data; any other response, including a null
                // one, is forwarded to onError as received, so callers must handle a null
                // argument.
                if (tbResponse != null && tbResponse.data != null
                        && tbResponse.data.containsKey("positions")) {
                    VoiceLinkChatRoomModel model = tbResponse.data.toJavaObject(VoiceLinkChatRoomModel.class);
                    callback.onSuccess(model);
                } else {
                    callback.onError(tbResponse);
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // Transport failures reach the caller through the same onError as unmatched
                // replies.
                callback.onError(tbResponse);
            }
        }, tbRequest);
    }

    // 获取chatRoom数据
    public static void queryChatRoom(String liveId, String channelId, final QueryCallback callback) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.pelrerix.content.chatroom.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paras = new HashMap<>();
        paras.put("liveId", liveId);
        paras.put("channelId", channelId);
        tbRequest.paramMap = paras;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null
                        && tbResponse.data.containsKey("positions")) {
                    // The raw data JSON is logged before it is mapped, and only on the success
                    // path.
                    ChatRoomLinkUtils.logMultiLinkUpdateRoomInfoSucceed(tbResponse.data.toJSONString());
                    VoiceLinkChatRoomModel model = tbResponse.data.toJavaObject(VoiceLinkChatRoomModel.class);
                    callback.onSuccess(model);
                } else {
                    callback.onError(tbResponse);
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                callback.onError(tbResponse);
            }
        }, tbRequest);
    }

    /**
     * Asks for the anchor's seat at index and, on success, hands back the deviceId string and the
     * chatroom model together.
     */
    public static void queryAnchorPosition(String liveId, String channelId, String index,
                                           String linkUid, String linkLiveId, boolean fromBc, final PositionCallback callback) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.pelrerix.content.chatroom.anchor.position";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> paras = new HashMap<>();
        paras.put("liveId", liveId);
        paras.put("channelId", channelId);
        paras.put("index", index);
        paras.put("linkUid", linkUid);
        paras.put("linkLiveId", linkLiveId);
        // fromBc is sent only when true; false leaves the key out rather than sending "false".
        if (fromBc) {
            paras.put("fromBc", "true");
        }
        tbRequest.paramMap = paras;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // Success needs both "deviceId" and a "chatroom" object; otherwise the caller
                // receives onError.
                if (tbResponse != null && tbResponse.data != null
                        && tbResponse.data.containsKey("deviceId")
                        && tbResponse.data.getJSONObject("chatroom") != null) {
                    String path = tbResponse.data.getString("deviceId");

                    // Only the nested chatroom object is mapped, unlike queryChatRoom, which maps
                    // the whole data object.
                    JSONObject object = tbResponse.data.getJSONObject("chatroom");
                    VoiceLinkChatRoomModel model = object.toJavaObject(VoiceLinkChatRoomModel.class);
                    callback.onSuccess(path, model);
                } else {
                    callback.onError(tbResponse);
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                callback.onError(tbResponse);
            }
        }, tbRequest);
    }
}
