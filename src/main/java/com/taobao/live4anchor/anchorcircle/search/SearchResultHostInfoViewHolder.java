/*
 * Binds one anchor search result to a row. The row shows an avatar, a name highlighted with the
 * current search term, a formatted fan count, shop badge and name, a live badge and a subscribe
 * button. bindData fills the views from an AccountLiveInfoObj and stores the account id and URLs.
 * onClick later uses those URLs, and the follow button's callback uses the id for tracking. Follow
 * changes go to an optional outside listener first, then the button itself is updated. onIdle and
 * onHide resume and pause the avatar image.
 */
package com.taobao.live4anchor.anchorcircle.search;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.gardelix.framework.data.ViewUtils;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.search.adapter.BaseViewHolder;
import com.taobao.live4anchor.anchorcircle.search.data.AccountLiveInfoObj;
import com.taobao.live4anchor.anchorcircle.search.ui.SubscribeButton;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class SearchResultHostInfoViewHolder extends BaseViewHolder implements View.OnClickListener {

    public TUrlImageView avatarImg;
    public TextView nickText;
    public TextView fansNumText;
    private TextView shopTypeText;
    private TUrlImageView shopTypeImg;
    public View avatarInfoView;
    public TUrlImageView liveView;
    public View avatarMask;
    private TextView fromShopText;
    private View divider;
    /**
     * Both URLs are written by bindData. liveUrl is replaced only for live accounts, but onClick
     * reads it only while the live badge is visible.
     */
    public String infoUrl;
    public String liveUrl;

    private SubscribeButton followButton;
    private SubscribeButton.FollowStatusListener followStatusListener;

    private Activity activity2;
    private AccountLiveInfoObj liveInfoObj;
    private String accountId;

    public void setOnFollowStatusChangeListener(SubscribeButton.FollowStatusListener listener) {
        followStatusListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The live badge's visibility, set in bindData, picks the target: the live room URL for a
        // live account, otherwise the profile URL. Either one is passed to Nav with this row's
        // activity.
        if (v.getId() == R.id.taolive_search_avatar_info) {
            if (liveView.getVisibility() == View.VISIBLE) {
                Nav.a(activity2).b(liveUrl);
            } else {
                Nav.a(activity2).b(infoUrl);
            }
        }
    }

    public void updateFollowStatus(boolean followStatus) {
        followButton.updateFollowStatus(followStatus);
    }

    public SearchResultHostInfoViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        this.activity2 = activity;
        avatarImg = (TUrlImageView) itemView.findViewById(R.id.taolive_search_avatar);
        nickText = (TextView) itemView.findViewById(R.id.taolive_search_avator_nick);
        fansNumText = (TextView) itemView.findViewById(R.id.taolive_search_fans_num);
        shopTypeText = (TextView) itemView.findViewById(R.id.taolive_search_shoptype);
        shopTypeImg = (TUrlImageView) itemView.findViewById(R.id.taolive_search_shoptype_img);
        avatarInfoView = itemView.findViewById(R.id.taolive_search_avatar_info);
        liveView = (TUrlImageView) itemView.findViewById(R.id.taolive_live_view);
        avatarMask = itemView.findViewById(R.id.taolive_search_avatar_mask);
        fromShopText = (TextView) itemView.findViewById(R.id.taolive_search_from_shop);
        divider = itemView.findViewById(R.id.taolive_search_divider);
        followButton = (SubscribeButton) itemView.findViewById(R.id.taolive_search_avator_btn_follow);
        // The outside listener is called first, then the button's own state is updated. Only a
        // change to followed is tracked, using the account id stored by the last bind.
        followButton.setOnFollowStatusChangeListener(new SubscribeButton.FollowStatusListener() {
            @Override
            public void onFollowStatusChanged(boolean isFollowed) {
                if (followStatusListener != null) {
                    followStatusListener.onFollowStatusChanged(isFollowed);
                }
                updateFollowStatus(isFollowed);

                if (isFollowed) {
                    TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_TaobaoLiveSearch", "Follow", "account_id=" + accountId);
                }
            }
        });
    }

    /**
     * bindData calls this on every bind, so these two views stay hidden in every bound row.
     */
    public void hideShopInfo() {
        fromShopText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    public void onIdle() {
        // findViewById may have returned null, in which case resuming is skipped.
        if(avatarImg != null){
            avatarImg.resume();
        }
    }

    @Override
    public void onHide() {
        if(avatarImg != null){
            avatarImg.pause();
        }
    }

    @Override
    public void bindData(TypedObject data) {
        // Null and other TypedObject types are ignored, and the row keeps its previous content.
        if (data != null && data instanceof AccountLiveInfoObj) {
            AccountLiveInfoObj hostItemInfo = (AccountLiveInfoObj)data;

            accountId = hostItemInfo.accountId;
            // Prefers the plain account id. When it is empty, the encoded id is used for tracking
            // and for the follow button, and true is passed with it.
            if (TextUtils.isEmpty(accountId)) {
                accountId = hostItemInfo.accountIdEnc;
                followButton.setAccountIdAndType(hostItemInfo.accountIdEnc, true);
            } else {
                followButton.setAccountIdAndType(hostItemInfo.accountId, false);
            }
            avatarImg.asyncSetImageUrl(hostItemInfo.headImg);

            // The cast requires the holder to be built with a TaoLiveSearchActivity. If
            // highlighting returns null, the plain name is shown.
            SpannableString highLightText = ViewUtils.highlightText(
                    hostItemInfo.accountName, ((TaoLiveSearchActivity)activity2).getCurrentSearchID(), 0xFFFF2851);
            if (highLightText != null) {
                nickText.setText(highLightText);
            } else {
                nickText.setText(hostItemInfo.accountName);
            }

            // fansNum arrives as a string; it is parsed to a long, formatted, then given a fan
            // suffix.
            fansNumText.setText(CountFormatter.formatCount(ConfigValueParser.parseLong(hostItemInfo.fansNum)) + "粉丝");
            if (!TextUtils.isEmpty(hostItemInfo.shopTypeIcon)) {
                shopTypeImg.setVisibility(View.VISIBLE);
                shopTypeImg.asyncSetImageUrl(hostItemInfo.shopTypeIcon);
            } else {
                shopTypeImg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(hostItemInfo.shopName)) {
                shopTypeText.setVisibility(View.VISIBLE);
                shopTypeText.setText(hostItemInfo.shopName);
            } else {
                shopTypeText.setVisibility(View.GONE);
            }
            avatarInfoView.setOnClickListener(this);
            infoUrl = hostItemInfo.accountInfoUrl;
            // A live account shows the badge and avatar mask, which also makes taps open the live
            // room.
            if (hostItemInfo.isLive) {
                liveUrl = hostItemInfo.liveUrl;
                liveView.setVisibility(View.VISIBLE);
                liveView.setSkipAutoSize(true);
                liveView.setImageUrl("https://gw.alicdn.com/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
                avatarMask.setVisibility(View.VISIBLE);
            } else {
                liveView.setVisibility(View.GONE);
                avatarMask.setVisibility(View.GONE);
            }
            hideShopInfo();

            // Without a valid session the follow button is hidden, and its state is refreshed only
            // for signed-in users.
            if (!TLiveAdapter.getInstance().getLoginAdapter().checkSessionValid()) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                updateFollowStatus(hostItemInfo.isSubscribe);
            }
            liveInfoObj = hostItemInfo;
        }
    }
}
