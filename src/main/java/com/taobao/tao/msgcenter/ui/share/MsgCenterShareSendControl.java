/*
 * Bottom bar of a share picker that keeps the chosen goods or shop cards in a map keyed by goods
 * id or shop id, shows the selected count against a limit, and hands the whole map to a
 * SendLayoutChangeDetectorListener when the send button is tapped. addShareCard and
 * removeShareCard both change the map, the count text and the card's checked flag, and both notify
 * the listener through onItemCheckChanged. Removal also drops the logo view tagged with that id
 * from the horizontal strip. updateGoodsInfo stores the goods rules that the rules dialog later
 * reads, and switches between the single-send and multi-send sections. Handler messages start the
 * slide-in and slide-out animations.
 */
package com.taobao.tao.msgcenter.ui.share;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.live4anchor.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.msgcenter.business.pinkong.CheckGoodsResponseData;
import com.taobao.tao.msgcenter.ui.model.MsgCenterShareCheckDataObject;
import com.taobao.tao.msgcenter.ui.model.MsgCenterShareGoodsDataObject;
import com.taobao.tao.msgcenter.ui.model.MsgCenterShareShopDataObject;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Handler.Callback, so messages sent to mHandler run handleMessage on the thread
 * that built this view.
 */
public class MsgCenterShareSendControl extends LinearLayout implements Handler.Callback {
    private static final String TAG = "MsgCenterShareSendControl";

    /**
     * Only used to pick the toast on an empty send: SEND_TYPE_GOOD gives the goods wording, and
     * any other value, including the default 0, gives the shop wording.
     */
    public static final int SEND_TYPE_SHOP = 1;
    public static final int SEND_TYPE_GOOD = 2;
    private int sendType;

    /**
     * Its children are looked up by id tag in removeViewFormScrollView, and its layout transition
     * drives the auto-scroll to the end.
     */
    private LinearLayout mLogosLL;
    private HorizontalScrollView mLogosSV;

    private TextView mCountTv;
    private TextView mTotalTv;
    private TextView mSendBtn;

    // <id, MsgCenterShareCheckDataObject>
    private Map<String, MsgCenterShareCheckDataObject> mSelectedItems;

    private SendLayoutChangeDetectorListener mLayoutChangeDetectorListener;
    /**
     * Selection cap: addShareCard refuses a card once the map already holds maxItems entries, so
     * with 100 the 101st add only shows a toast.
     */
    private int maxItems = 100;

    /**
     * Time in ms of the last accepted send tap; it starts at 0, so the first tap is always
     * accepted.
     */
    private long lastClickTime;  //记录上次触发的时间
    private Handler mHandler;
    /**
     * Codes for handleMessage; MSG_ANIMATION_INIT has no case there and so does nothing.
     */
    public static final int MSG_ANIMATION_INIT = 1;
    public static final int MSG_ANIMATION_SHOW = 2;
    public static final int MSG_ANIMATION_HIDE = 3;

    private TranslateAnimation showAnimation; //ViewPort 显示动画
    private TranslateAnimation hideAnimation; //ViewPort 消失动画

    /**
     * Chooses what updateGoodsInfo shows: true hides the confirm view and shows the counter rows,
     * false does the reverse.
     */
    private boolean mIsSingle = false;//是否单条发送

    /**
     * Makes isNewLive return true even when the room type check fails.
     */
    boolean mIsNewItemLive = false;
    /**
     * Kept so the dialog's own button can dismiss it; it is cleared to null after dismissal.
     */
    private AlertDialog mRuleDia;

    /**
     * Set by addShareCard and consumed once by the show animation's end callback, which then
     * scrolls the logo strip to its end.
     */
    private boolean isNeedScrollerToEnd = false;

    /**
     * Last non-null rules passed to updateGoodsInfo; showRuleDia does nothing while this is null.
     */
    private CheckGoodsResponseData mGoodsRules;

    public MsgCenterShareSendControl(Context context) {
        super(context);
        init(context, null);
    }

    public MsgCenterShareSendControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MsgCenterShareSendControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setLayoutChangeListener(SendLayoutChangeDetectorListener listener) {
        mLayoutChangeDetectorListener = listener;

    }

    public void setSendType(int sendtype) {
        sendType = sendtype;
    }

    /**
     * Only updates the total label; cards already selected beyond a lowered limit stay in the map.
     */
    public void setMaxItems(int max) {
        maxItems = max;

        mTotalTv.setText(" " + maxItems);
    }

    /**
     * Adds each card in order through addShareCard, so duplicates and cards past the limit are
     * dropped just as with single adds; a null or empty list is ignored.
     */
    public void setSelectedItem(List<MsgCenterShareCheckDataObject> list) {
        if (list == null || list.size() == 0)
            return;
        for (MsgCenterShareCheckDataObject item : list) {
            addShareCard(item, false);
        }
    }

    /**
     * Returns the field itself, so a caller that changes this map also changes what the send
     * button passes on.
     */
    public Map<String, MsgCenterShareCheckDataObject> getSelectedItem() {
        return mSelectedItems;
    }

    private void init(final Context context, AttributeSet attrs) {
        // Inflates the layout into this view; every findViewById below depends on that layout
        // holding these ids.
        LayoutInflater.from(context).inflate(R.layout.msgcenter_share_send_layout, this);
        mSelectedItems = new HashMap<String, MsgCenterShareCheckDataObject>();

        mLogosLL = (LinearLayout) findViewById(R.id.msgcenter_share_send_ll_logos);
        mLogosSV = (HorizontalScrollView) findViewById(R.id.msgcenter_share_send_logos);
        mSendBtn = (TextView) findViewById(R.id.msgcenter_share_send_submit);

        mCountTv = (TextView) findViewById(R.id.msgcenter_share_send_count);
        mTotalTv = (TextView) findViewById(R.id.msgcenter_share_send_count_total);

        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the last accepted tap are dropped.
                if (isFastDoubleClick()) {

                } else {
                    // An empty selection shows a toast instead of calling onItemSend.
                    if (mSelectedItems.size() == 0) {
                        if (sendType == SEND_TYPE_GOOD) {
                            TBToast.makeText(context.getApplicationContext(), "请至少选择1个宝贝").show();
                        } else {
                            TBToast.makeText(context.getApplicationContext(), "请至少选择1个店铺 ").show();
                        }
                    } else {
                        if (mLayoutChangeDetectorListener != null) {
                            mLayoutChangeDetectorListener.onItemSend(mSelectedItems);
                        }

                    }
                }
            }
        });

        // getLayoutTransition returns null when the layout sets no transition on the logo
        // container, so this line needs one there.
        mLogosLL.getLayoutTransition().setDuration(200);
        mLogosLL.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition arg0, ViewGroup arg1, View arg2, int arg3) {

            }

            @Override
            public void endTransition(LayoutTransition arg0, ViewGroup arg1, View arg2, int arg3) {
                // After each add or remove transition, scrolls to the right edge so the last logo
                // is in view.
                mLogosSV.smoothScrollTo(mLogosLL.getMeasuredWidth(), 0);
            }
        });

        mHandler = new Handler(this);

        // The count shows "0 /" and the total " 100" until cards are added or setMaxItems is
        // called.
        mCountTv.setText(mSelectedItems.size() + " /");
        mTotalTv.setText(" " + maxItems);

        findViewById(R.id.taolive_anchor_check).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRuleDia();
            }
        });
    }

    /**
     * True when the gap since the last accepted tap is strictly between 0 and 500 ms. For example,
     * taps at 1000 and 1300 give 300, which counts as a double click, and lastClickTime stays
     * 1000. A gap of 0, or a negative one after a clock change, counts as a fresh tap and resets
     * the time.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Synchronized on this view, as is removeShareCard, so only one caller at a time changes the
     * map and the count. With maxItems 100 and 100 entries held, 100 > 99 holds and only the limit
     * toast and tracking event fire. Otherwise the card is added if it carries an id that is not
     * already present.
     */
    public synchronized void addShareCard(MsgCenterShareCheckDataObject mCard, boolean toHead) {

        if (mSelectedItems.size() > maxItems - 1) {
            if (mCard instanceof MsgCenterShareGoodsDataObject) {
                Toast.makeText(getContext(), "最多选择" + maxItems + "个宝贝", Toast.LENGTH_SHORT).show();
                TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareItem", CT.Button, "SelectItemUpToLimit");
            } else if (mCard instanceof MsgCenterShareShopDataObject) {
                Toast.makeText(getContext(), "最多选择" + maxItems + "个店铺", Toast.LENGTH_SHORT).show();
                TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareShop", CT.Button, "SelectShopUpToLimit");
            }
        } else {
            if (null == mCard) {
                return;
            }
            // Goods cards are keyed by goods id and shop cards by shop id, so adding the same id
            // again does nothing.
            String key = null;
            boolean hasItem = false;
            if (mCard instanceof MsgCenterShareGoodsDataObject) {
                // A goods card whose goods object is null is skipped, since it has no id to key it
                // by.
                hasItem = ((MsgCenterShareGoodsDataObject) mCard).getGoods() != null;
                if (hasItem) {
                    key = ((MsgCenterShareGoodsDataObject) mCard).getGoods().getId();
                }
            } else if (mCard instanceof MsgCenterShareShopDataObject) {
                hasItem = true;
                key = ((MsgCenterShareShopDataObject) mCard).getShop().getId();
            }
            // A card of neither type leaves hasItem false and is ignored.
            if (hasItem && !mSelectedItems.containsKey(key)) {

                mSelectedItems.put(key, mCard);
                mCountTv.setText(mSelectedItems.size() + " /");
                // The card is marked checked before the listener is notified, so the listener sees
                // the new state.
                mCard.setChecked(true);
                if (mLayoutChangeDetectorListener != null) {
                    mLayoutChangeDetectorListener.onItemCheckChanged(mCard);
                }

                // This always holds after a put; it sets the flag that makes the next show
                // animation scroll to the end.
                if (mSelectedItems.size() > 0) {
                    isNeedScrollerToEnd = true;
                    showAll();
                }
            }
        }
    }

    /**
     * Logs a tracking event for the card's source, then looks up the stored card by id and removes
     * that one, so the argument may be a different instance with the same id. Goods source ids
     * other than 0, 1 or 2 log nothing.
     */
    public synchronized void removeShareCard(MsgCenterShareCheckDataObject good) {
        if (null == good) return;
        if (good instanceof MsgCenterShareGoodsDataObject) {
            switch (((MsgCenterShareGoodsDataObject) good).getGoods().getSourceID()) {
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

        } else if (good instanceof MsgCenterShareShopDataObject) {
            TBS.Adv.ctrlClickedOnPage("Page_FriendDialog_ShareShop", CT.Button, "CancelShop");
        }
        if (good instanceof MsgCenterShareGoodsDataObject) {
            // The stored instance, not the argument, is the one unchecked and reported to the
            // listener.
            if (mSelectedItems.containsKey(((MsgCenterShareGoodsDataObject) good).getGoods().getId())) {
                removeViewFormScrollView(mSelectedItems.get(((MsgCenterShareGoodsDataObject) good).getGoods().getId()));
            }
        } else if (good instanceof MsgCenterShareShopDataObject) {
            if (mSelectedItems.containsKey(((MsgCenterShareShopDataObject) good).getShop().getId())) {
                removeViewFormScrollView(mSelectedItems.get(((MsgCenterShareShopDataObject) good).getShop().getId()));
            }
        }
        //如果选择的商品和店铺是0，则隐藏
        if (mSelectedItems == null || mSelectedItems.size() <= 0) {
            // Runs even when the id was not in the map, so removing an unselected card while
            // nothing is selected still reaches hideAll.
            hideAll();
        }


    }

    /**
     * Removes the card from the map, unchecks it and reports it, then removes the logo child whose
     * tag equals the id. findViewWithTag compares tags with equals, so logo views must carry the
     * id string. If no view matches, only the map and the count change.
     */
    private void removeViewFormScrollView(MsgCenterShareCheckDataObject good) {
        if (null == good) return;
        if (good instanceof MsgCenterShareGoodsDataObject) {
            mSelectedItems.remove(((MsgCenterShareGoodsDataObject) good).getGoods().getId());
        } else if (good instanceof MsgCenterShareShopDataObject) {
            mSelectedItems.remove(((MsgCenterShareShopDataObject) good).getShop().getId());
        }
        mCountTv.setText(mSelectedItems.size() + " /");
        good.setChecked(false);
        if (mLayoutChangeDetectorListener != null) {
            mLayoutChangeDetectorListener.onItemCheckChanged(good);
        }
        View viewTag;
        String tag = null;
        if (good instanceof MsgCenterShareShopDataObject) {
            tag = ((MsgCenterShareShopDataObject) good).getShop().getId();
        } else if (good instanceof MsgCenterShareGoodsDataObject) {
            tag = ((MsgCenterShareGoodsDataObject) good).getGoods().getId();
        }
        if (null != tag) {
            viewTag = mLogosLL.findViewWithTag(tag);
        } else {
            viewTag = null;
        }

        if (viewTag != null) {
            mLogosLL.removeView(viewTag);
        }
    }

    private void initAnimation() {
        // The show animation slides in from one full own height below over 500 ms and makes the
        // bar visible as it starts; the hide animation slides down by the same height and sets
        // GONE when it ends.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setInterpolator(new DecelerateInterpolator(2.0f));
        showAnimation.setDuration(500);
        //动画监听
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isNeedScrollerToEnd) {
                    // Posted rather than run at once, so the scroll comes after work already
                    // queued on the view, such as laying out a newly added logo.
                    mLogosSV.post(new Runnable() {
                        @Override
                        public void run() {
                            mLogosSV.smoothScrollTo(mLogosLL.getMeasuredWidth(), 0);
                        }
                    });
                    isNeedScrollerToEnd = false;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });


        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setInterpolator(new DecelerateInterpolator(2.0f));
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });


    }

    public void showAll() {
    }

    public void hideAll() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ANIMATION_SHOW:
                startAnimation(showAnimation);
                break;
            case MSG_ANIMATION_HIDE:
                startAnimation(hideAnimation);
                break;

        }
        // Returning false lets the Handler also pass the message to its own handleMessage.
        return false;
    }

    /**
     * 设置是否单条发送
     *
     * @param isSingle
     */
    public void setSingle(boolean isSingle) {
        mIsSingle = isSingle;
    }

    public void setIsNewItemLive(boolean isNew) {
        mIsNewItemLive = isNew;
    }

    /**
     * 设置选择调商品信息
     *
     * @param goodsInfo
     */
    public void updateGoodsInfo(CheckGoodsResponseData goodsInfo) {
        // A null response hides the bar only in single mode; multi mode leaves the bar as it is
        // and keeps the previous rules.
        boolean isPool = false;
        if (goodsInfo == null) {
            if (mIsSingle) {
                setVisibility(View.GONE);
            }
        } else {
            mGoodsRules = goodsInfo;
            if (mIsSingle) { //单条发送

                TextView noNewNum = (TextView) findViewById(R.id.taolive_anchor_no_new_num);
                if (noNewNum != null) {
                    // Concatenating with "" makes the number text; setText with a bare int would
                    // be read as a resource id.
                    noNewNum.setText("" + goodsInfo.itemLeftNotNewNum);
                }

                TextView noColumNum = (TextView) findViewById(R.id.taolive_anchor_no_column_num);
                if (noColumNum != null) {
                    noColumNum.setText("" + goodsInfo.itemLeftNotInpoolNum);
                }

                View viewConform = findViewById(R.id.taolive_anchor_add_goods_conform);
                if (viewConform != null) {
                    viewConform.setVisibility(View.GONE);
                }

                View viewRules = findViewById(R.id.taolive_anchor_add_goods_rules);
                if (viewRules != null) {
                    viewRules.setVisibility(View.VISIBLE);
                }

                if (mGoodsRules.poolId > 0) {  //是否是在栏目中
                    isPool = true;
                }

                // Single mode keeps the bar only if poolId > 0 or the live is new. Pool and new
                // keep both counter rows, pool alone hides the no-new row, new alone hides the
                // no-column row, and neither hides the whole bar.
                if (!isPool && !isNewLive()) {
                    setVisibility(View.GONE);
                } else {
                    if (!isPool) {
                        findViewById(R.id.taolive_anchor_no_colunm_ll).setVisibility(View.GONE);
                    } else if (!isNewLive()) {
                        findViewById(R.id.taolive_anchor_no_new_ll).setVisibility(View.GONE);
                    }
                }

            } else { // 多条发送
                View viewConform = findViewById(R.id.taolive_anchor_add_goods_conform);
                if (viewConform != null) {
                    viewConform.setVisibility(View.VISIBLE);
                }

                View viewRules = findViewById(R.id.taolive_anchor_add_goods_rules);
                if (viewRules != null) {
                    viewRules.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Builds a new dialog from the stored rules on each tap. The title feature is requested before
     * show because requestWindowFeature must come before the dialog's content is set.
     */
    private void showRuleDia() {
        if (mGoodsRules == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.gardelix_anchor_rule_layout, null);
        initRulesView(v);
        builder.setNegativeButton(R.string.taolive_anchor_rule_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRuleDia.dismiss();
                mRuleDia = null;
            }
        });

        builder.setView(v);

        mRuleDia = builder.create();
        mRuleDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRuleDia.show();
    }

    /**
     * Shows the new-goods line only for a new live, fills the column description from the stored
     * rules and always hides the check-rules text, which this code expects the layout to contain.
     */
    private void initRulesView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }


        View newGoodsTxt = viewGroup.findViewById(R.id.column_new_goods);// 新上架
        if (newGoodsTxt != null) {
            final boolean isNew = isNewLive();

            if (isNew) {
                newGoodsTxt.setVisibility(View.VISIBLE);
            } else {
                newGoodsTxt.setVisibility(View.GONE);
            }

        }

        TextView columnDescTxt = (TextView) viewGroup.findViewById(R.id.column_desc_txt);
        if (columnDescTxt != null && mGoodsRules != null) {
            columnDescTxt.setText(mGoodsRules.columnDesc);
        }

        // 不适用
        View viewRule = viewGroup.findViewById(R.id.check_rules_txt);
        viewRule.setVisibility(GONE);
    }

    /**
     * True when the live data's roomType string equals "32", or when setIsNewItemLive(true) was
     * called; a missing manager or missing live data leaves only the flag.
     */
    private boolean isNewLive() {
        boolean isNew = (LiveDataManager.getInstance() != null
                && LiveDataManager.getInstance().getLiveData() != null
                && "32".equals(LiveDataManager.getInstance().getLiveData().getString("roomType")));

        isNew = isNew || mIsNewItemLive;
        return isNew;
    }
}
