/*
 * Sends a gift as a reward task in two network steps. createRewardTask first asks for an outside
 * order id, and the success of that call builds and starts the reward task request carrying that
 * id. The task's activity id, talent id and extra business map are kept in fields between the two
 * steps, and each order-id callback puts back the values of the call that made it. Failures of the
 * order-id call, and a success whose result is not an order-id response, are passed on to
 * mIRemoteListener with this object as the source.
 */
package com.taobao.taolive.room.gift.business;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

import java.util.HashMap;
import java.util.Map;

public class RewardTaskBusiness extends BaseDetailBusiness implements INetworkListener {
    private static final String TAG = "RewardTaskBusiness";

    /**
     * The gift's task id from the latest createRewardTask call, or the one restored by the latest
     * order-id success.
     */
    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    /**
     * String-only extra data for the reward task; a null groupId is stored as a null value.
     */
    private Map<String,String> bizMap;
    private String campaignId;
    private String appkey;
    private String talentId;

    public RewardTaskBusiness(String campaignId, String appkey, INetworkListener networkListener) {
        super(networkListener);
        this.campaignId = campaignId;
        this.appkey = appkey;
    }

    /**
     * The fields set here are read back in onSuccess; each call restores its own values before its
     * order-id response is handled. comboNum counts this send: totalSendCount 2 gives comboNum 3.
     */
    public void createRewardTask(String groupId, final String talentId, GiftViewModel giftViewModel) {
        this.talentId = talentId;
        activityId = giftViewModel.taskId;
        int comboNum = giftViewModel.customGiftInfoModel.totalSendCount + 1;
        bizMap = new HashMap<>();
        bizMap.put("comboNum", "" + comboNum);
        bizMap.put("groupChatNum", groupId);
        bizMap.put("senderNick", UserAccountAdapter.getInstance().getNick());
        bizMap.put("price", "" + giftViewModel.getPrice());

        // Without these per-call copies, a second send before the first order id returns would
        // make the first task carry the second gift's data.
        final String callActivityId = activityId;
        final Map<String,String> callBizMap = bizMap;
        CreateOrderIdBusiness orderIdBusiness = new CreateOrderIdBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                RewardTaskBusiness.this.talentId = talentId;
                activityId = callActivityId;
                bizMap = callBizMap;
                RewardTaskBusiness.this.onSuccess(id, netResponse, netBaseOutDo, o);
            }

            @Override
            public void onError(int id, NetResponse netResponse, Object o) {
                RewardTaskBusiness.this.onError(id, netResponse, o);
            }

            @Override
            public void onSystemError(int id, NetResponse netResponse, Object o) {
                RewardTaskBusiness.this.onSystemError(id, netResponse, o);
            }
        });
        orderIdBusiness.createId();
    }

    @Override
    public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
        // Only an order-id response leads on to the task request; any other result object is
        // reported as an error.
        if (netBaseOutDo instanceof CreateOrderIdResponse) {
            CreateOrderIdResponse orderIdResponse = (CreateOrderIdResponse)netBaseOutDo;
            RewardTaskRequest request = new RewardTaskRequest();
            request.campaignId = campaignId;
            request.appkey = appkey;
            request.activityId = activityId;
            request.bizMap = bizMap;
            request.talentId = talentId;
            request.userId = UserAccountAdapter.getInstance().getUserId();
            // getData() must be non-null here; its result becomes the order id that ties this task
            // to the id just created.
            request.outOrderId = orderIdResponse.getData().result;
            startRequest(1, request, RewardTaskResponse.class, true);
        } else {
            if(mIRemoteListener != null) {
                mIRemoteListener.onError(id, netResponse, this);
            }
        }
    }

    @Override
    public void onError(int id, NetResponse netResponse, Object o) {
        // netResponse is read without a null check, so both error callbacks rely on it being
        // present.
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "CreateOrderIdBusiness error -- retcode = " + netResponse.getRetCode() + " retMsg = " + netResponse.getRetMsg());
        if(mIRemoteListener != null) {
            mIRemoteListener.onError(id, netResponse, this);
        }
    }

    @Override
    public void onSystemError(int id, NetResponse netResponse, Object o) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "CreateOrderIdBusiness syserror -- retcode = " + netResponse.getRetCode() + " retMsg = " + netResponse.getRetMsg());
        if(mIRemoteListener != null) {
            mIRemoteListener.onSystemError(id, netResponse, this);
        }
    }
}
