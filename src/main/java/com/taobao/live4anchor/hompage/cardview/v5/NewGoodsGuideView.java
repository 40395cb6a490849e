/*
 * Shows a new-goods guidance card: a reward strip, a row of up to four goods with price and
 * commission, and buttons for tags, more goods and the reward state, which send tracking events
 * when tapped. init inflates and wires the views, leaves the card invisible and sends a window
 * exposure event. setData stores the guide, makes the card visible, fills the reward views and
 * hands the goods to NewGoodsAdapter. Cover sizes depend on the list width, so setData binds again
 * after layout if that width was still 0. The background view's height is first derived from its
 * own width, then matched to the laid-out height of a goods item.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.cardview.v5.newGoodsGuide.NewGoodsTagPopWindow;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.login4android.Login;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGoodsGuideView extends BaseCardView4 {
    /**
     * Reward strip views: background image, icon, amount, description, and two state views of
     * which setData shows exactly one.
     */
    private RelativeLayout mLLJLayout;
    private TUrlImageView mLLJBGView;
    private TUrlImageView mLLJTagView;
    private TextView mLLJCountView;
    private TextView mLLJTipView;
    private TextView mLLJStateView;
    private TextView mLLJStateRdyView;
    // Background behind the goods list; its height follows the goods item height.
    private View bgView;
    private RecyclerView mRecyclerView;
    private NewGoodsAdapter mAdapter;
    /**
     * Replaced by a new dialog on every tap on mLLJStateView.
     */
    private Dialog mDelDialog;
    /**
     * The last non-null guide passed to setData. It stays null until then, and while it is null
     * the more and list click handlers return early.
     */
    AnchorHomePageObjectV8.NewGoodsGuide mGuide;
    public NewGoodsGuideView(Context context) {
        super(context);
    }

    public NewGoodsGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewGoodsGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.tb_live_fragment_hompage_cardview_my_newgoodsguide, this, true);
        // INVISIBLE rather than GONE, so the card keeps its space in the layout; setData makes it
        // visible once a guide exists.
        setVisibility(INVISIBLE);
        mRecyclerView = this.findViewById(R.id.newgoodsguide_recyclerview);
        mLLJLayout = this.findViewById(R.id.newgoodsguide_llj_layout);
        mLLJBGView = (TUrlImageView)this.findViewById(R.id.llj_bg_view);
        mLLJTagView = (TUrlImageView) this.findViewById(R.id.llj_tag_view);
        mLLJCountView = this.findViewById(R.id.llj_count_view);
        mLLJTipView = (TextView)this.findViewById(R.id.llj_tip_view);
        mLLJStateView = this.findViewById(R.id.llj_state_view);
        mLLJStateRdyView = (TextView)this.findViewById(R.id.llj_state_rdy_view);
        bgView = this.findViewById(R.id.bg_view);
        bgView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when bgView has a width. For example, 1098 px wide at density
                // 3 (18dp = 54 px) gives (1098 − 54) / 4 = 261 px. NewGoodsAdapter uses the same
                // formula with the list width for cover size.
                int new_goods_width = (bgView.getWidth() - DensityUtil2.dipToPx(getContext(),18f))/4;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bgView.getLayoutParams();
                params.height = new_goods_width;
                bgView.setLayoutParams(params);
            }
        });
        // Horizontal and not scrollable: getItemCount caps the row at four items, all laid side by
        // side.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new NewGoodsAdapter(getContext());
        // Set before setAdapter so that every NewGoodViewHolder, which reads the adapter's bgView
        // in a posted Runnable, finds it non-null.
        mAdapter.bgView = bgView;
        mRecyclerView.setAdapter(mAdapter);

        // Opens the tag popup and sends its click event. This does not depend on mGuide.
        findViewById(R.id.tv_tags).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGoodsTagPopWindow popWindow = new NewGoodsTagPopWindow(getContext());
                popWindow.show();

                Map<String, String> clickTrackParams = new HashMap<>();
                clickTrackParams.put("account_id", Login.getUserId());
                clickTrackParams.put("user_id", Login.getUserId());
                clickTrackParams.put("spm-cnt", "a21171.b36618358");
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Button-NewbuyAdd-CLK", "",
                        LiveDataManager.getInstance().getLiveId()
                        , clickTrackParams);
            }
        });

        findViewById(R.id.tv_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before any guide has arrived do nothing, not even tracking. With a guide,
                // the event is sent even when seeMoreUrl is empty and nothing is passed to Nav.
                if (mGuide == null) {
                    return;
                }
                if (!TextUtils.isEmpty(mGuide.seeMoreUrl)) {
                    Nav.a(getContext()).b(mGuide.seeMoreUrl);
                }
                Map<String, String> clickTrackParams = new HashMap<>();
                clickTrackParams.put("account_id", Login.getUserId());
                clickTrackParams.put("user_id", Login.getUserId());
                clickTrackParams.put("spm-cnt", "a21171.b36618358");
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Button-NewbuyMore-CLK", "",
                        LiveDataManager.getInstance().getLiveId()
                        , clickTrackParams);
            }
        });

        // Same behavior as the more button, but logs the item-click event name that the adapter's
        // item listeners also use.
        mRecyclerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mGuide == null) {
                    return;
                }
                if (!TextUtils.isEmpty(mGuide.seeMoreUrl)) {
                    Nav.a(getContext()).b(mGuide.seeMoreUrl);
                }
                Map<String, String> clickTrackParams = new HashMap<>();
                clickTrackParams.put("account_id", Login.getUserId());
                clickTrackParams.put("user_id", Login.getUserId());
                clickTrackParams.put("spm-cnt", "a21171.b36618358");
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Button-NewbuyMoreItem-CLK", "",
                        LiveDataManager.getInstance().getLiveId()
                        , clickTrackParams);
            }
        });

        // Opens an explanation dialog for the reward state and sends its click event.
        mLLJStateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog and content view are built on every tap and stored in mDelDialog,
                // which the accept button dismisses.
                mDelDialog = new Dialog(getContext(), R.style.talent_daren_dialog);
                View show = LayoutInflater.from(getContext())
                        .inflate(R.layout.tb_anchor_dialog_newguidegoods, null);
                show.findViewById(R.id.tv_accept).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelDialog.dismiss();
                    }
                });
                // This button does not dismiss the dialog; it only hands a fixed help address to
                // Nav.
                show.findViewById(R.id.tv_more).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.a(getContext()).b("https://help.example/newgoods-guide");
                    }
                });
                // Config text replaces the detail text only when it is non-empty; otherwise the
                // text from the inflated layout stays.
                if (!TextUtils.isEmpty(TaoLiveOrangeConfig.getNewGuideNotice())){
                    TextView tvDetail = (TextView) show.findViewById(R.id.tv_detail);
                    tvDetail.setText(TaoLiveOrangeConfig.getNewGuideNotice());
                }
                mDelDialog.setContentView(show);
                mDelDialog.setCanceledOnTouchOutside(false);
                mDelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                mDelDialog.show();

                Map<String, String> clickTrackParams = new HashMap<>();
                clickTrackParams.put("account_id", Login.getUserId());
                clickTrackParams.put("user_id", Login.getUserId());
                clickTrackParams.put("spm-cnt", "a21171.b36618358");
                UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Button-NewbuyFind-CLK", "",
                        LiveDataManager.getInstance().getLiveId()
                        , clickTrackParams);
            }
        });

        // The window exposure event is sent once per init, whether or not setData later supplies a
        // guide.
        Map<String, String> clickTrackParams = new HashMap<>();
        clickTrackParams.put("account_id", Login.getUserId());
        clickTrackParams.put("user_id", Login.getUserId());
        clickTrackParams.put("spm-cnt", "a21171.b36618358");
        UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "NewbuyWindow_EXP", "",
                LiveDataManager.getInstance().getLiveId()
                , clickTrackParams);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The title is not shown by this card.
     */
    @Override
    public void setTitle(String title) {
        //ignore
    }

    /**
     * A null guide keeps the previous one; if no guide was ever set, the method returns and the
     * card stays invisible.
     */
    public void setData(AnchorHomePageObjectV8.NewGoodsGuide guide){
        if (guide != null){
            this.mGuide = guide;
        }
        if (mGuide == null){
            return;
        }
        setVisibility(VISIBLE);
        if (mGuide.rewardInfo == null){
            mLLJLayout.setVisibility(GONE);
        } else {
            mLLJLayout.setVisibility(GONE);
            mLLJBGView.setImageUrl(mGuide.rewardInfo.backgroundUrl);
            mLLJTagView.setImageUrl(mGuide.rewardInfo.iconUrl);
            // The amount is shown with a leading plus sign, e.g. 5 gives "+5".
            mLLJCountView.setText("+"+mGuide.rewardInfo.amount);
            mLLJTipView.setText(mGuide.rewardInfo.describe);
            // Exactly one of the two state views is visible: the ready view when finished,
            // otherwise the tappable state view.
            if (mGuide.rewardInfo.finished){
                mLLJStateRdyView.setVisibility(VISIBLE);
                mLLJStateView.setVisibility(GONE);
            } else {
                mLLJStateRdyView.setVisibility(GONE);
                mLLJStateView.setVisibility(VISIBLE);
            }

            // Sent on every setData call that has rewardInfo, so repeated refreshes log
            // repeatedly.
            Map<String, String> clickTrackParams = new HashMap<>();
            clickTrackParams.put("account_id", Login.getUserId());
            clickTrackParams.put("user_id", Login.getUserId());
            clickTrackParams.put("spm-cnt", "a21171.b36618358");
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201, "NewbuyWindowLL_EXP", "",
                    LiveDataManager.getInstance().getLiveId()
                    , clickTrackParams);
        }
        // A missing or empty list hides the row. The adapter is still bound below; for null it
        // reports 0 items.
        if (mGuide.goodsInfoList == null || mGuide.goodsInfoList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // The list's current width is passed for item sizing; if setData runs before layout this
        // is 0, so the goods are bound again once the list has been laid out.
        mAdapter.bindGoods(mGuide, mGuide.goodsInfoList, mRecyclerView.getWidth());
        mAdapter.notifyDataSetChanged();
        if (mRecyclerView.getWidth() == 0) {
            // The Runnable reads mGuide when it runs, so if setData was called again in the
            // meantime it binds the newer guide.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.bindGoods(mGuide, mGuide.goodsInfoList, mRecyclerView.getWidth());
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Static, so it keeps its own Context and bgView instead of reaching into the card. bindGoods
     * only stores references, so callers must follow it with a notify call, as setData does.
     */
    private static class NewGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<AnchorHomePageObjectV8.NewGoodsInfo> goods;
        private AnchorHomePageObjectV8.NewGoodsGuide guide;
        /**
         * Width of the list at the last bindGoods call; it is 0 if that call ran before layout.
         */
        private int width;
        /**
         * Assigned directly by init; read by each holder after its first layout.
         */
        private View bgView;

        public NewGoodsAdapter(Context context) {
            this.context = context;
        }

        public void bindGoods(AnchorHomePageObjectV8.NewGoodsGuide guide,List<AnchorHomePageObjectV8.NewGoodsInfo> goods, int width) {
            this.goods = goods;
            this.guide = guide;
            this.width = width;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NewGoodViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tb_live_fragment_hompage_item_newgood_5, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NewGoodViewHolder viewHolder = (NewGoodViewHolder) holder;
            ViewGroup.LayoutParams params = viewHolder.mCoverView.getLayoutParams();
            // The cover is square, a quarter of the list width after 18dp is taken off. For
            // example, a 1098 px list at density 3 gives 261 × 261 px.
            params.width = (width - DensityUtil2.dipToPx(context,18f))/4;
            params.height = params.width;
            viewHolder.mCoverView.setLayoutParams(params);
            AnchorHomePageObjectV8.NewGoodsInfo info = goods.get(position);
            viewHolder.mCoverView.setImageUrl(info.itemPic);
            // Only the first character, the currency sign, is drawn at 10dp. For example,
            // itemPrice 39.9 gives "￥39.9", with the span covering index 0 to 1, the "￥".
            String price = "￥"+info.itemPrice;
            SpannableString spannableString = new SpannableString(price);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil2.dipToPx(context, 10f)), 0, 1, 0);
            viewHolder.mPriceView.setText(spannableString);
            // A fixed prefix followed by tcpCommission exactly as received.
            viewHolder.mCommissionView.setText("佣金"+info.tcpCommission);

            // Uses the guide from the last bindGoods rather than the card's mGuide; after setData
            // both are the same object.
            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guide == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(guide.seeMoreUrl)) {
                        Nav.a(context).b(guide.seeMoreUrl);
                    }
                    Map<String, String> clickTrackParams = new HashMap<>();
                    clickTrackParams.put("account_id", Login.getUserId());
                    clickTrackParams.put("user_id", Login.getUserId());
                    clickTrackParams.put("spm-cnt", "a21171.b36618358");
                    UTTracker.sendCustomEvent("Page_Anchor_Main", 2101, "Button-NewbuyMoreItem-CLK", "",
                            LiveDataManager.getInstance().getLiveId()
                            , clickTrackParams);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (goods == null) {
                return 0;
            }
            // At most four goods are shown: 6 goods give 4 cells, 3 give 3, and null gives 0.
            return goods.size()>4?4:goods.size();
        }

        public class NewGoodViewHolder extends RecyclerView.ViewHolder {
            public TUrlImageView mCoverView;
            public TextView mPriceView;
            public TextView mCommissionView;
            public NewGoodViewHolder(View itemView) {
                super(itemView);
                mCoverView = itemView.findViewById(R.id.new_goods_cover_view);
                mPriceView = itemView.findViewById(R.id.new_goods_price_view);
                mCommissionView = itemView.findViewById(R.id.new_goods_commission_view);
                // Runs once per holder after its item is laid out and sets bgView's height to the
                // item's height, replacing the value set in init. When several holders run this,
                // the last one wins. Rebinding an existing holder does not repeat it.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int newHeight = itemView.getHeight();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                        params.height = newHeight;
                        bgView.setLayoutParams(params);
                    }
                });
            }
        }
    }
}
