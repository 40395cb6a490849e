/*
 * Shows a grid of gifts in a popup, compares the selected gift's price with a point balance
 * fetched over the network, and sends the chosen gift as a reward task. show(list) binds or
 * refreshes the adapter and starts a balance query. The query listener stores the result through
 * setMyGuazi, and checkBalance reads it on each grid tap to enable or disable the confirm button.
 * The confirm click calls sendGift and makes the button unclickable until a task-listener callback
 * makes it clickable again and reports the outcome to OnSendGiftListener. Both requests read the
 * values stored by setRewardParams, so that call should come before show.
 */
package com.taobao.taolive.room.gift.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.gift.adapter.GiftListAdapter;
import com.taobao.taolive.room.gift.business.RewardPointBusiness;
import com.taobao.taolive.room.gift.business.RewardPointResponse;
import com.taobao.taolive.room.gift.business.RewardTaskBusiness;
import com.taobao.taolive.room.gift.business.RewardTaskResponse;
import com.taobao.taolive.room.gift.view.GiftView;
import com.taobao.live4anchor.live.gift.view.ViewConstant;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.gardelix.aliliveframework.view.BasePopupWindow;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.List;

/**
 * Implements OnDismissListener so that onDismiss can forward to the listener saved by
 * setOnDismissListener.
 */
public class GiftPopupWindow extends BasePopupWindow implements PopupWindow.OnDismissListener {
    private static final String DEFAULT_QUERY_POINT_FAIL_TEXT = "查询淘金币失败";
    /**
     * -1 means that no grid item is selected; show passes the literal -1 to clear the selection.
     */
    private static final int DEFUALT_SELECTED_POSITION = -1;
    private TextView btnConfirm;
    private String mAccountId;
    private String mAppKey;
    private String mCampaignId;
    private GiftListAdapter mGiftListAdapter;
    private String mGroupChatNum;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private OnSendGiftListener mOnSendGiftListener;
    private RewardTaskBusiness mRewardTaskBusiness;
    private TextView tvGuaziCount;
    private TextView tvMyGuazi;
    private TextView tvTips;
    /**
     * Balance compared against gift prices in checkBalance. setMyGuazi and the send-success
     * response can both overwrite it, and setMyGuazi clamps negative values to 0.
     */
    private long myGuazi = 0;
    /**
     * Becomes true on the first successful balance query and never goes back to false. Until then,
     * paid gifts cannot be sent, and after it a failed query keeps the last good balance.
     */
    private boolean queryPointOnceSucceed = false;
    /**
     * When true, onResume queries the balance again; every balance-query callback resets it to
     * false.
     */
    private boolean leaveForRecharge = false;
    private GridView gvGiftList;

    /**
     * Receives the result of a send. The activity id comes from the response or the request
     * object, and on some failures it is null.
     */
    public interface OnSendGiftListener {
        void onError(String activityId);

        void onSuccess(String activityId);
    }

    @Override
    public View onCreateContentView() {
        View inflate = View.inflate(this.mContext, R.layout.taolive_gift_popupwindow, null);
        this.gvGiftList = (GridView) inflate.findViewById(R.id.gv_content);
        this.gvGiftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                // The selection is stored in the adapter and redrawn before checkBalance, so the
                // button state matches the highlighted item.
                GiftPopupWindow.this.mGiftListAdapter.setSelectedPosition(position);
                GiftPopupWindow.this.mGiftListAdapter.notifyDataSetChanged();
                GiftPopupWindow.this.checkBalance(position);
            }
        });
        this.tvMyGuazi = (TextView) inflate.findViewById(R.id.tv_my_guazi);
        this.tvGuaziCount = (TextView) inflate.findViewById(R.id.tv_guazi_count);
        this.tvTips = (TextView) inflate.findViewById(R.id.tv_tips);
        // The tip stays hidden until checkBalance finds the balance below a gift's price.
        this.tvTips.setVisibility(View.GONE);
        this.btnConfirm = (TextView) inflate.findViewById(R.id.btn_confirm);
        this.btnConfirm.setText(TaoLiveConfig.getGiftBtnSendStr());
        return inflate;
    }

    public GiftPopupWindow(Context context, boolean landscape) {
        super(context);
        // The column count applies only if the grid already exists once super returns: 8 columns
        // in landscape, 4 in portrait. Otherwise the layout's own count stays.
        if (this.gvGiftList != null) {
            if (landscape) {
                this.gvGiftList.setNumColumns(8);
            } else {
                this.gvGiftList.setNumColumns(4);
            }
        }
        // A dim amount of 0 keeps the content behind the popup undimmed.
        getWindow().setDimAmount(0.0f);
    }

    public void setRewardParams(String groupChatNum, String accountId, String appKey, String campaignId) {
        this.mGroupChatNum = groupChatNum;
        this.mAccountId = accountId;
        this.mCampaignId = campaignId;
        this.mAppKey = appKey;
    }

    public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener) {
        this.mOnSendGiftListener = onSendGiftListener;
    }

    /**
     * Sets the confirm button for the gift at position i. Free gifts can always be sent. Paid
     * gifts need a past successful balance query and a balance at least equal to the price. If the
     * adapter returns no model for i, nothing changes.
     */
    public void checkBalance(int i) {
        GiftViewModel modelByPosition = this.mGiftListAdapter.getModelByPosition(i);
        if (modelByPosition != null) {
            if (modelByPosition.isFree()) {
                this.tvTips.setVisibility(View.GONE);
                this.btnConfirm.setOnClickListener(this.sendClickListener);
                this.btnConfirm.setEnabled(true);
                this.btnConfirm.setTextColor(ViewConstant.COLOR_RED);
            } else if (!this.queryPointOnceSucceed) {
                this.tvTips.setVisibility(View.GONE);
                this.btnConfirm.setTextColor(ViewConstant.COLOR_ENABLE_GRAY);
                this.btnConfirm.setEnabled(false);
                return;
            } else {
                // The button is enabled first and disabled again below if the balance falls short.
                this.btnConfirm.setTextColor(ViewConstant.COLOR_RED);
                this.btnConfirm.setEnabled(true);
                // Example: with a balance of 50, a price of 30 enables sending, while a price of
                // 60 shows the unavailable tip and greys the button.
                if (this.myGuazi >= modelByPosition.getPrice()) {
                    this.tvTips.setVisibility(View.GONE);
                    this.btnConfirm.setOnClickListener(this.sendClickListener);
                } else {
                    this.tvTips.setVisibility(View.VISIBLE);
                    this.tvTips.setText(this.mContext.getString(R.string.taolive_gift_coin_unavaliable));
                    this.btnConfirm.setEnabled(false);
                    this.btnConfirm.setTextColor(ViewConstant.COLOR_ENABLE_GRAY);
                }
            }
            // Restores clickability, which the send click turns off.
            this.btnConfirm.setClickable(true);
        }
    }

    private void requestRewardPoint() {
        // Each call builds a new request object, and the result arrives on
        // queryRewardPointListener.
        new RewardPointBusiness(this.mCampaignId, this.mAppKey, this.queryRewardPointListener).queryRewardPoint();
    }

    private void sendGift() {
        // Created once and reused for every later send, so the campaign id and app key are fixed
        // at the first send.
        if (this.mRewardTaskBusiness == null) {
            this.mRewardTaskBusiness = new RewardTaskBusiness(this.mCampaignId, this.mAppKey, this.createRewardTaskListener);
        }
        GiftViewModel selectedModel = this.mGiftListAdapter.getSelectedModel();
        if (selectedModel != null) {
            // Paid gifts go straight to the request because checkBalance already gated the button.
            // Free gifts also need isEnough from their custom info; otherwise a cooldown toast is
            // shown.
            if (!selectedModel.isFree()) {
                this.mRewardTaskBusiness.createRewardTask(this.mGroupChatNum, this.mAccountId, selectedModel);
            } else if (selectedModel.customGiftInfoModel.isEnough()) {
                this.mRewardTaskBusiness.createRewardTask(this.mGroupChatNum, this.mAccountId, selectedModel);
            } else {
                Toast.makeText(this.mContext.getApplicationContext(), "请等待冷却时间", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.mContext.getApplicationContext(), "请选择礼物", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null list skips binding and the balance query, but the window is still shown. The first
     * list creates the adapter. Later lists clear the selection, replace the data and call
     * checkBalance(-1) to reset the button.
     */
    public void show(List<GiftViewModel> list) {
        if (list != null) {
            if (this.mGiftListAdapter == null) {
                this.mGiftListAdapter = new GiftListAdapter(this.mContext);
                this.mGiftListAdapter.setDataSource(list);
                this.gvGiftList.setAdapter(this.mGiftListAdapter);
            } else {
                this.mGiftListAdapter.setSelectedPosition(-1);
                this.mGiftListAdapter.setDataSource(list);
                this.mGiftListAdapter.notifyDataSetChanged();
                checkBalance(-1);
            }
            // Every non-null list triggers a fresh balance query.
            requestRewardPoint();
        }
        Context context = this.mContext;
        // The window is shown only for an Activity context that is not finishing, so no window is
        // opened for an Activity that is going away.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            show();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * Before any success, a null result hides the count and its label. After a success, a null
     * result is ignored and the last balance stays. A positive point value becomes the balance;
     * zero or a negative value shows 0.
     */
    private void setMyGuazi(RewardPointResponse.RewardPoint rewardPoint) {
        if (rewardPoint == null) {
            if (!this.queryPointOnceSucceed) {
                this.tvGuaziCount.setText("查询淘金币失败");
                this.tvGuaziCount.setVisibility(View.GONE);
                this.tvMyGuazi.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.queryPointOnceSucceed = true;
        this.myGuazi = rewardPoint.point > 0 ? rewardPoint.point : 0;
        this.tvGuaziCount.setText("" + this.myGuazi);
        this.tvGuaziCount.setVisibility(View.VISIBLE);
        this.tvMyGuazi.setVisibility(View.VISIBLE);
    }

    public void onResume() {
        if (this.leaveForRecharge) {
            requestRewardPoint();
        }
    }

    /**
     * Releases the task request and drops both listeners, so later callbacks skip the caller's
     * listener. It then destroys the adapter and the GiftView children.
     */
    public void onDestroy() {
        RewardTaskBusiness rewardTaskBusiness = this.mRewardTaskBusiness;
        if (rewardTaskBusiness != null) {
            rewardTaskBusiness.destroy();
        }
        this.mOnSendGiftListener = null;
        this.mOnDismissListener = null;
        GiftListAdapter giftListAdapter = this.mGiftListAdapter;
        if (giftListAdapter != null) {
            giftListAdapter.onDestroy();
        }
        // getChildCount counts only the item views currently attached to the grid.
        for (int i = 0; i < this.gvGiftList.getChildCount(); i++) {
            View childAt = this.gvGiftList.getChildAt(i);
            if (childAt != null && (childAt instanceof GiftView)) {
                ((GiftView) childAt).onDestroy();
            }
        }
    }

    @Override
    public void onDismiss() {
        PopupWindow.OnDismissListener onDismissListener = this.mOnDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * Clickability is turned off right after sending, so repeated taps do nothing until a task
     * callback turns it back on.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GiftPopupWindow.this.sendGift();
            GiftPopupWindow.this.btnConfirm.setClickable(false);
            TrackUtils.trackBtn("GiftSend", null);
        }
    };
    /**
     * All three callbacks clear leaveForRecharge and pass a result or null to setMyGuazi. Failures
     * also report the API and return code to the app monitor when one exists.
     */
    private INetworkListener queryRewardPointListener = new INetworkListener() {
        @Override
        public void onSystemError(int i, NetResponse netResponse, Object obj) {
            if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", netResponse.getApi(), netResponse.getRetCode(), netResponse.getRetMsg());
            }
            GiftPopupWindow.this.leaveForRecharge = false;
            GiftPopupWindow.this.setMyGuazi(null);
        }

        @Override
        public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object obj) {
            if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", netResponse.getApi());
            }
            GiftPopupWindow.this.leaveForRecharge = false;
            // A body of any other type is ignored, and the balance is left untouched.
            if (netBaseOutDo instanceof RewardPointResponse) {
                RewardPointResponse rewardPointResponse = (RewardPointResponse) netBaseOutDo;
                if (rewardPointResponse.getData() != null) {
                    GiftPopupWindow.this.setMyGuazi(rewardPointResponse.getData().result);
                    return;
                }
                GiftPopupWindow.this.setMyGuazi(null);
            }
        }

        @Override
        public void onError(int i, NetResponse netResponse, Object obj) {
            if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", netResponse.getApi(), netResponse.getRetCode(), netResponse.getRetMsg());
            }
            GiftPopupWindow.this.leaveForRecharge = false;
            GiftPopupWindow.this.setMyGuazi(null);
        }
    };
    /**
     * Every callback makes the confirm button clickable again and reports to OnSendGiftListener
     * while it is still set.
     */
    private INetworkListener createRewardTaskListener = new INetworkListener() {
        @Override
        public void onSystemError(int i, NetResponse netResponse, Object obj) {
            if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", netResponse.getApi(), netResponse.getRetCode(), netResponse.getRetMsg());
            }
            if (GiftPopupWindow.this.btnConfirm != null) {
                GiftPopupWindow.this.btnConfirm.setClickable(true);
            }
            if (GiftPopupWindow.this.mOnSendGiftListener != null) {
                // When the request context object is a RewardTaskBusiness, it supplies the
                // activity id for the error.
                if (obj instanceof RewardTaskBusiness) {
                    GiftPopupWindow.this.mOnSendGiftListener.onError(((RewardTaskBusiness) obj).getActivityId());
                } else {
                    GiftPopupWindow.this.mOnSendGiftListener.onError(null);
                }
            }
        }

        @Override
        public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object obj) {
            if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", netResponse.getApi());
            }
            if (GiftPopupWindow.this.btnConfirm != null) {
                GiftPopupWindow.this.btnConfirm.setClickable(true);
            }
            if (netBaseOutDo instanceof RewardTaskResponse) {
                RewardTaskResponse rewardTaskResponse = (RewardTaskResponse) netBaseOutDo;
                if (rewardTaskResponse.getData() != null) {
                    RewardTaskResponse.RewardResult rewardResult = rewardTaskResponse.getData().result;
                    // A numeric point string replaces the balance, so "120" sets myGuazi to 120. A
                    // non-numeric string is logged and the old balance is kept.
                    if (!TextUtils.isEmpty(rewardResult.point)) {
                        try {
                            GiftPopupWindow.this.myGuazi = Long.parseLong(rewardResult.point);
                            GiftPopupWindow.this.tvGuaziCount.setText("" + GiftPopupWindow.this.myGuazi);
                        } catch (Exception e) {
                            TLiveAdapter.getInstance().getTLogAdapter().loge("GiftPopupWindow", e);
                        }
                    }
                    if (GiftPopupWindow.this.mOnSendGiftListener != null) {
                        GiftPopupWindow.this.mOnSendGiftListener.onSuccess(rewardResult.activityId);
                    }
                } else if (GiftPopupWindow.this.mOnSendGiftListener != null) {
                    GiftPopupWindow.this.mOnSendGiftListener.onError(((RewardTaskBusiness) obj).getActivityId());
                }
                // Redraws the grid so the item views reflect the send result.
                GiftPopupWindow.this.mGiftListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int i, NetResponse netResponse, Object obj) {
            if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", netResponse.getApi(), netResponse.getRetCode(), netResponse.getRetMsg());
            }
            if (GiftPopupWindow.this.btnConfirm != null) {
                GiftPopupWindow.this.btnConfirm.setClickable(true);
            }
            if (GiftPopupWindow.this.mOnSendGiftListener == null) {
                return;
            }
            if (obj instanceof RewardTaskBusiness) {
                GiftPopupWindow.this.mOnSendGiftListener.onError(((RewardTaskBusiness) obj).getActivityId());
            } else {
                GiftPopupWindow.this.mOnSendGiftListener.onError(null);
            }
        }
    };
}
