package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong.CheckGoodsResponseData;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareCheckDataObject;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareGoodsDataObject;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareShopDataObject;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom bar of the share page: holds the items picked for sending (keyed by item id, in pick
 * order), shows "count / max", offers select-all for the tab on screen, and hands the selection to
 * the listener on send or, when pre-send is on, on pre-send (the wait-push list).
 */
public class MsgCenterShareSendControl extends LinearLayout {
    public static final int SEND_TYPE_SHOP = 1;
    public static final int SEND_TYPE_GOOD = 2;

    /** Passed to onSelectAll for "the tab on screen": the bar does not know the page's tabs. */
    public static final int CURRENT_TAB = -1;

    /**
     * The select-all button asks whether the tab on screen is all selected, then selects or
     * unselects it.
     */
    public interface ISelectAllListener {
        void onSelectAll(int tabType, int sourceType);

        void onUnselectAll();

        boolean isCurTabAllSelected();
    }

    private int sendType;
    private final Map<String, MsgCenterShareCheckDataObject> mSelectedItems = new LinkedHashMap<>();
    private SendLayoutChangeDetectorListener mLayoutChangeDetectorListener;
    private ISelectAllListener mSelectAllListener;
    private int maxItems = 100;
    private boolean mIsSingle = false;
    private boolean mIsNewItemLive = false;
    private long lastClickTime;

    private TextView mCountTv;
    private TextView mTotalTv;
    private TextView mPreSendBtn;
    private View mSelectAllLayout;
    private TIconFontTextView mSelectAllIcon;

    public MsgCenterShareSendControl(Context context) {
        super(context);
        init(context);
    }

    public MsgCenterShareSendControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MsgCenterShareSendControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.msgcenter_share_send_layout, this);
        mCountTv = (TextView) findViewById(R.id.msgcenter_share_send_count);
        mTotalTv = (TextView) findViewById(R.id.msgcenter_share_send_count_total);
        mPreSendBtn = (TextView) findViewById(R.id.msgcenter_share_send_pre_submit);
        mSelectAllLayout = findViewById(R.id.msgcenter_share_select_all);
        mSelectAllIcon = (TIconFontTextView) findViewById(R.id.msgcenter_share_select_all_icon);

        findViewById(R.id.msgcenter_share_send_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSend(context) && mLayoutChangeDetectorListener != null) {
                    mLayoutChangeDetectorListener.onItemSend(mSelectedItems);
                }
            }
        });
        mPreSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSend(context) && mLayoutChangeDetectorListener != null) {
                    mLayoutChangeDetectorListener.onPreItemSend(mSelectedItems);
                }
            }
        });
        mSelectAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectAllListener == null) {
                    return;
                }
                if (mSelectAllListener.isCurTabAllSelected()) {
                    mSelectAllListener.onUnselectAll();
                } else {
                    mSelectAllListener.onSelectAll(CURRENT_TAB, CURRENT_TAB);
                }
            }
        });
        updateCount();
        mTotalTv.setText(" " + maxItems);
    }

    /**
     * A tap within 500 ms of the last accepted one is ignored; an empty selection only toasts.
     */
    private boolean checkSend(Context context) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return false;
        }
        lastClickTime = time;
        if (mSelectedItems.size() == 0) {
            TBToast.makeText(context.getApplicationContext(), sendType == SEND_TYPE_GOOD ? "请至少选择1个宝贝" : "请至少选择1个店铺").show();
            return false;
        }
        return true;
    }

    public void setLayoutChangeListener(SendLayoutChangeDetectorListener listener) {
        mLayoutChangeDetectorListener = listener;
    }

    public void setSelectAllListener(ISelectAllListener listener) {
        mSelectAllListener = listener;
    }

    public void setSendType(int sendtype) {
        sendType = sendtype;
    }

    /**
     * Items already selected above a lowered max stay selected.
     */
    public void setMaxItems(int max) {
        maxItems = max;
        mTotalTv.setText(" " + maxItems);
    }

    /** Shows the pre-send button, which hands the selection to the wait-push list. */
    public void initPreSend() {
        mPreSendBtn.setVisibility(View.VISIBLE);
    }

    /** Single sending picks one item by tapping it, so select-all is offered only for several. */
    public void setSingle(boolean isSingle) {
        mIsSingle = isSingle;
        mSelectAllLayout.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    public void setIsNewItemLive(boolean isNew) {
        mIsNewItemLive = isNew;
    }

    public void setSelectedItem(List<MsgCenterShareCheckDataObject> list) {
        if (list == null) {
            return;
        }
        for (MsgCenterShareCheckDataObject item : list) {
            addShareCard(item);
        }
    }

    /**
     * The live map, in pick order.
     */
    public Map<String, MsgCenterShareCheckDataObject> getSelectedItem() {
        return mSelectedItems;
    }

    /**
     * Adds a card unless the selection is full (toast and tracking) or holds its id already.
     * Returns whether the card was added.
     */
    public synchronized boolean addShareCard(MsgCenterShareCheckDataObject card) {
        if (card == null) {
            return false;
        }
        if (mSelectedItems.size() > maxItems - 1) {
            if (card instanceof MsgCenterShareShopDataObject) {
                Toast.makeText(getContext(), "最多选择" + maxItems + "个店铺", Toast.LENGTH_SHORT).show();
                TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareShop", CT.Button, "SelectShopUpToLimit");
            } else {
                Toast.makeText(getContext(), "最多选择" + maxItems + "个宝贝", Toast.LENGTH_SHORT).show();
                TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem", CT.Button, "SelectItemUpToLimit");
            }
            return false;
        }
        String id = idOf(card);
        if (id == null || mSelectedItems.containsKey(id)) {
            return false;
        }
        mSelectedItems.put(id, card);
        card.setChecked(true);
        updateCount();
        if (mLayoutChangeDetectorListener != null) {
            mLayoutChangeDetectorListener.onItemCheckChanged(card);
        }
        return true;
    }

    /**
     * Removes the stored card of the same id, so the listener sees the instance that was added.
     */
    public synchronized void removeShareCard(MsgCenterShareCheckDataObject card) {
        String id = idOf(card);
        if (id == null) {
            return;
        }
        if (card instanceof MsgCenterShareGoodsDataObject) {
            switch (((MsgCenterShareGoodsDataObject) card).getGoods().getSourceID()) {
                case 0:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem", CT.Button, "CancelSelectFavoriteItem");
                    break;
                case 1:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem", CT.Button, "CancelSelectShoppingCarItem");
                    break;
                case 2:
                    TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem", CT.Button, "CancelSelectBuyedItem");
                    break;
            }
        } else if (card instanceof MsgCenterShareShopDataObject) {
            TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareShop", CT.Button, "CancelShop");
        }
        MsgCenterShareCheckDataObject stored = mSelectedItems.remove(id);
        if (stored == null) {
            return;
        }
        stored.setChecked(false);
        updateCount();
        if (mLayoutChangeDetectorListener != null) {
            mLayoutChangeDetectorListener.onItemCheckChanged(stored);
        }
    }

    /** Drops the whole selection, telling the listener of each card. */
    public void unselectAll() {
        for (MsgCenterShareCheckDataObject card : new ArrayList<>(mSelectedItems.values())) {
            removeShareCard(card);
        }
        updateSelectAllIcon(false);
    }

    public void updateSelectAllIcon(boolean isSelected) {
        mSelectAllIcon.setText(isSelected ? R.string.uik_icon_round_check_fill : R.string.uik_icon_round);
        mSelectAllIcon.setTextColor(SystemUtils.sApplication.getResources().getColor(isSelected ? R.color.big_G : R.color.G));
    }

    /**
     * Shows the goods check counts. Without them a single-send bar is hidden; a single-send bar
     * is also hidden when the live is neither in a column pool nor a new-item live, and otherwise
     * shows the row that applies. Sending several shows the confirm row instead.
     */
    public void updateGoodsInfo(CheckGoodsResponseData goodsInfo) {
        if (goodsInfo == null) {
            if (mIsSingle) {
                setVisibility(View.GONE);
            }
            return;
        }
        View viewConform = findViewById(R.id.taolive_anchor_add_goods_conform);
        View viewRules = findViewById(R.id.taolive_anchor_add_goods_rules);
        if (!mIsSingle) {
            viewConform.setVisibility(View.VISIBLE);
            viewRules.setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.taolive_anchor_no_new_num)).setText("" + goodsInfo.itemLeftNotNewNum);
        ((TextView) findViewById(R.id.taolive_anchor_no_column_num)).setText("" + goodsInfo.itemLeftNotInpoolNum);
        viewConform.setVisibility(View.GONE);
        viewRules.setVisibility(View.VISIBLE);
        boolean isPool = goodsInfo.poolId > 0;
        if (!isPool && !isNewLive()) {
            setVisibility(View.GONE);
        } else if (!isPool) {
            findViewById(R.id.taolive_anchor_no_colunm_ll).setVisibility(View.GONE);
        } else if (!isNewLive()) {
            findViewById(R.id.taolive_anchor_no_new_ll).setVisibility(View.GONE);
        }
    }

    /**
     * A live is a new-item live when its live data has roomType "32" or the flag was set.
     */
    private boolean isNewLive() {
        boolean isNew = LiveDataManager.getInstance().getLiveData() != null
                && "32".equals(LiveDataManager.getInstance().getLiveData().getString("roomType"));
        return isNew || mIsNewItemLive;
    }

    private void updateCount() {
        mCountTv.setText(mSelectedItems.size() + " /");
    }

    private static String idOf(MsgCenterShareCheckDataObject card) {
        if (card instanceof MsgCenterShareGoodsDataObject) {
            return ((MsgCenterShareGoodsDataObject) card).getGoods() != null ? ((MsgCenterShareGoodsDataObject) card).getGoods().getId() : null;
        } else if (card instanceof MsgCenterShareShopDataObject) {
            return ((MsgCenterShareShopDataObject) card).getShop() != null ? ((MsgCenterShareShopDataObject) card).getShop().getId() : null;
        }
        return null;
    }
}
