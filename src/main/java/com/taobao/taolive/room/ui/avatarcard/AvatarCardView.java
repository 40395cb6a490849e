/*
 * A popup card that shows the current broadcaster's profile, group, recent lives and follow and
 * fan-group actions. Control starts in onEvent: the avatar-card-show event calls request, which
 * asks AnchorInfoCardBusiness for card data. The result returns through onSuccess, which stores
 * mData, calls update to fill views and bind clicks, and then calls show. A failed request shows a
 * toast, and when the card was opened by the event it navigates to the broadcaster's page instead.
 * Follow, unfollow and join-group actions use their own listeners and rebind the button or chat
 * entry on success. The cover overlay is shown with the card and hides it when tapped.
 */
package com.taobao.taolive.room.ui.avatarcard;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.account.PelreRixFollowBusiness;
import com.taobao.taolive.room.business.account.joingroup.JoinGroupBusiness;
import com.taobao.taolive.room.business.account.unfollow.FollowCancelBusiness;
import com.taobao.taolive.room.business.avatarcard.AnchorInfoCardBusiness;
import com.taobao.taolive.room.business.avatarcard.AnchorInfoCardResponse;
import com.taobao.taolive.room.business.avatarcard.AnchorInfoCardResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.dataadapter.RoomDataAdapter;
import com.taobao.taolive.room.ui.pk.ToastUtils;
import com.taobao.taolive.room.ui.view.BasePopupView;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.model.common.AccountInfo;

import org.json.JSONException;

/**
 * The class is its own listener for both the event bus and the card-info request. Its onSuccess,
 * onError and onSystemError handle only AnchorInfoCardBusiness results. The follow, unfollow and
 * join-group calls use separate anonymous listeners.
 */
public class AvatarCardView extends BasePopupView implements EventListener2, INetworkListener {
    private View mCover;
    /**
     * Holds the latest card response. It stays null until the first successful request, and update
     * returns early while it is null.
     */
    private AnchorInfoCardResponseData mData;
    private AnchorInfoCardBusiness mAnchorInfoCardBusiness;
    private FollowCancelBusiness mFollowCancelBusiness;
    /**
     * Parsed from the broadcaster's accountId in request. Follow and unfollow clicks read it at
     * click time, so they act on the broadcaster of the last request.
     */
    private long mAccountId;
    /**
     * Rewritten on every request: true when the show event opens the card, false on a resume
     * refresh. Only when it is true does a failed request fall back to opening the broadcaster's
     * page.
     */
    private boolean mNeedDegree = true;

    private AliUrlImageView mBroadCasterLevel;
    private TextView mBroadCasterName;
    private AliUrlImageView mBroadCasterPic;
    private Button mFollowedButton;
    private TextView mGroupContent;
    private ViewGroup mGroupLayout;
    private AliUrlImageView mGroupIcon;
    private TextView mGroupName;
    private TextView mNoLiveLayout;
    /**
     * Fixed three-slot arrays for recent lives, indexed in step with each other in update.
     */
    private AliUrlImageView[] mLiveImageViews;
    private TextView[] mLiveStatus;
    private TextView mHomeTextView;
    private TextView mShopTextView;
    private TextView mChatTextView;
    private View mShopLeftView;
    private View mChatLeftView;

    /**
     * Created on the first join click and reused for later joins.
     */
    private JoinGroupBusiness mJoinGroupBusiness;


    public AvatarCardView(@NonNull Context context, @NonNull ViewGroup parent, View cover) {
        super(context, parent);
        init(cover);
    }

    public AvatarCardView(@NonNull Context context, @NonNull ViewGroup parent, View cover, boolean forWidth) {
        super(context, parent, forWidth);
        init(cover);
    }

    /**
     * The cover is an overlay outside the card, and tapping it hides the card. The EventBus2
     * registration made here is undone in destroy.
     */
    private void init(View cover) {
        this.mCover = cover;
        if (mCover != null) {
            mCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        EventBus2.getInstance().addListener(this);
    }

    /**
     * Removes the bus listener so later show events no longer trigger requests. It also destroys
     * only those business objects that were lazily created.
     */
    public void destroy() {
        EventBus2.getInstance().removeListener(this);
        if (mFollowCancelBusiness != null) {
            mFollowCancelBusiness.destroy();
        }
        if(mJoinGroupBusiness!=null){
            mJoinGroupBusiness.destroy();
        }
    }

    /**
     * Inflates the card into parent and stores parent as mContentView. The popup and its content
     * both start GONE, so nothing appears until show. A null parent returns null and binds no
     * views.
     */
    @Override
    public View onCreateContentView(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        setVisibility(GONE);
        mContentView = parent;
        View root;
        if (mbPopFromRight) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.taolive_avatar_card_layout, mContentView, false);
        } else {
            root = LayoutInflater.from(getContext()).inflate(R.layout.taolive_avatar_card_layout, mContentView, false);
        }

        mBroadCasterLevel = (AliUrlImageView) root.findViewById(R.id.broadCaster_level);
        mBroadCasterName = (TextView) root.findViewById(R.id.broadCaster_name);
        mBroadCasterPic = (AliUrlImageView) root.findViewById(R.id.broadCaster_pic);
        mFollowedButton = (Button) root.findViewById(R.id.follow_button);

        mGroupContent = (TextView) root.findViewById(R.id.quanzi_content);
        mGroupLayout = (ViewGroup) root.findViewById(R.id.quanzi_layout);
        mGroupIcon = (AliUrlImageView) root.findViewById(R.id.quanzi_icon);
        mGroupName = (TextView) root.findViewById(R.id.quanzi_name);

        mNoLiveLayout = (TextView) root.findViewById(R.id.taolvie_avatar_card_no_live);
        // Both arrays hold three views, matching the cap of 3 that update uses for recent lives.
        mLiveImageViews = new AliUrlImageView[3];
        mLiveImageViews[0] = (AliUrlImageView) root.findViewById(R.id.taolive_avatar_card_live_0);
        mLiveImageViews[1] = (AliUrlImageView) root.findViewById(R.id.taolive_avatar_card_live_1);
        mLiveImageViews[2] = (AliUrlImageView) root.findViewById(R.id.taolive_avatar_card_live_2);
        mLiveStatus = new TextView[3];
        mLiveStatus[0] = (TextView) root.findViewById(R.id.taolive_avatar_card_live_status_0);
        mLiveStatus[1] = (TextView) root.findViewById(R.id.taolive_avatar_card_live_status_1);
        mLiveStatus[2] = (TextView) root.findViewById(R.id.taolive_avatar_card_live_status_2);

        mHomeTextView = (TextView) root.findViewById(R.id.home_textview);
        mShopTextView = (TextView) root.findViewById(R.id.shop_textview);
        mChatTextView = (TextView) root.findViewById(R.id.chat_textview);
        mShopLeftView = root.findViewById(R.id.shop_left_img);
        mChatLeftView = root.findViewById(R.id.chat_left_img);

        // Attaches the card to the bottom of the parent at full width and content height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mContentView.addView(root, layoutParams);
        mContentView.setVisibility(View.GONE);
        return mContentView;
    }

    /**
     * Returns early when the card is already visible, so a repeated show does not resend the
     * disable event or log a second impression.
     */
    @Override
    public void show() {
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        super.show();
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }

        if (mCover != null) {
            mCover.setVisibility(View.VISIBLE);
        }
        // Paired with the enable event sent in hide. It is sent once per show that gets past the
        // visibility check.
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.disable_ubee");
        TrackUtils.trackShow("AnchorCard",null);
    }

    @Override
    public void hide() {
        // hide has no visibility guard, so every call, including each cover tap, resends the
        // enable event.
        super.hide();
        if (mCover != null) {
            mCover.setVisibility(View.GONE);
        }
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.enable_ubee");
    }

    /**
     * Stores needDegree for the error path, then queries by account id and live id. The live id is
     * 0 when there is no video info or its liveId is empty. Name and picture are set from local
     * broadcaster data right away, so the card has content before the response; update later
     * overwrites them. With no broadcaster, no request is made and the fields stay unchanged.
     */
    private void request(boolean needDegree) {
        mNeedDegree = needDegree;
        if (mAnchorInfoCardBusiness == null) {
            mAnchorInfoCardBusiness = new AnchorInfoCardBusiness(this);
        }
        AccountInfo broadCaster = RoomDataAdapter.getBroadCaster();
        if (broadCaster != null) {
            mAccountId = StringUtil.parseLong(broadCaster.accountId);
            long liveId=0;
            if(PelreRixGlobals.getVideoInfo()!=null && !TextUtils.isEmpty(PelreRixGlobals.getVideoInfo().liveId)){
                liveId= StringUtil.parseLong(PelreRixGlobals.getVideoInfo().liveId);
            }
            mAnchorInfoCardBusiness.getInfo(liveId, mAccountId);
            mBroadCasterName.setText(broadCaster.accountName);
            mBroadCasterPic.setImageUrl(broadCaster.headImg);
        }
    }

    /**
     * Reuses the content view's existing params when present, otherwise creates MATCH_PARENT
     * params. Popping from the right gives a square at the top-right, with both sides set to
     * getScreenMinWidth. Otherwise the card is placed at the bottom-left with that width and
     * content height.
     */
    @Override
    protected FrameLayout.LayoutParams onCreateLayoutParams(View contentView, DisplayMetrics metrics) {
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) contentView
                .getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        if (mbPopFromRight) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.width = AndroidUtils.getScreenMinWidth();
            lp.height = AndroidUtils.getScreenMinWidth();
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.width = AndroidUtils.getScreenMinWidth();
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }

        return lp;
    }

    /**
     * Ignores responses of other types. For a card response it fills the views before calling
     * show, so the card appears populated. Because show returns early while visible, a resume
     * refresh only updates the content.
     */
    @Override
    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo data, Object baseInDo) {
        if (data instanceof AnchorInfoCardResponse) {
            mData = ((AnchorInfoCardResponse) data).getData();
            update();
            show();
        }
    }

    /**
     * Writes views from mData. The click listeners read mData when clicked rather than capturing
     * it, so they follow whichever response was stored last.
     */
    private void update() {
        if (mData == null) {
            return;
        }


        // An empty medal URL hides the level icon instead of loading an empty image.
        if (TextUtils.isEmpty(mData.goldMedalIconUrl)) {
            mBroadCasterLevel.setVisibility(GONE);
        } else {
            mBroadCasterLevel.setVisibility(VISIBLE);
            mBroadCasterLevel.setImageUrl(mData.goldMedalIconUrl);
        }
        mBroadCasterPic.setImageUrl(mData.broadcasterpic);
        mBroadCasterName.setText(mData.broadcastername);

        // The follow button's state comes from the server's alerted flag on each update.
        refreshFollowButton(mData.alerted);

        if (mData.anchorgroupinfo != null) {
            mGroupLayout.setVisibility(View.VISIBLE);
            mGroupIcon.setImageUrl(mData.anchorgroupinfo.icon);
            mGroupName.setText(mData.anchorgroupinfo.title);
            mGroupContent.setText(mData.anchorgroupinfo.content);
            mGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the live URL from the group's preliveid and appends the source and
                    // force-refresh query parameters.
                    NavUtils.nav(mContext, ActionUtils.getLiveUrl(mData.anchorgroupinfo.preliveid) + "&livesource=avatarCard&forceRefresh=true");
                    TrackUtils.trackBtnWithExtras("GoToFandom");
                }
            });
            TrackUtils.trackShow("GoToFandom",null);
        } else {
            mGroupLayout.setVisibility(View.GONE);
        }

        if (mData.simplelivevideos == null || mData.simplelivevideos.isEmpty()) {
            mNoLiveLayout.setVisibility(View.VISIBLE);
        } else {
            mNoLiveLayout.setVisibility(View.GONE);

            // Caps the count at the three slots. For example, five videos fill slots 0 to 2, while
            // two videos fill slots 0 and 1 and leave slot 2 as it was.
            int length = Math.min(mData.simplelivevideos.size(), 3);
            for (short i = 0; i < length; i++) {
                final AnchorInfoCardResponseData.Simplelivevideos simplelivevideos = mData.simplelivevideos.get(i);
                // A null entry leaves its slot unchanged.
                if (simplelivevideos != null) {
                    mLiveImageViews[i].setVisibility(View.VISIBLE);
                    mLiveStatus[i].setVisibility(View.VISIBLE);
                    mLiveImageViews[i].setImageUrl(simplelivevideos.coverurl);

                    // type 2: preview, type 3: playback
                    if (simplelivevideos.type == 2) {
                        mLiveStatus[i].setText("预告");
                        mLiveStatus[i].setBackgroundResource(R.drawable.taolive_avatar_card_preview_bg);
                        // The listener captures this slot's final entry, so each cover opens its
                        // own liveid.
                        mLiveImageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavUtils.nav(mContext, ActionUtils.getLiveUrl(simplelivevideos.liveid) + "&livesource=avatarCard&forceRefresh=true");
                                TrackUtils.trackBtnWithExtras("Yugao","xfeed_id="+simplelivevideos.liveid);
                            }
                        });
                        TrackUtils.trackShow("Yugao",null);
                    } else if (simplelivevideos.type == 3) {
                        mLiveStatus[i].setText("回放");
                        mLiveStatus[i].setBackgroundResource(R.drawable.taolive_avatar_card_live_bg);
                        mLiveImageViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavUtils.nav(mContext, ActionUtils.getLiveUrl(simplelivevideos.liveid) + "&livesource=avatarCard&forceRefresh=true");
                                TrackUtils.trackBtnWithExtras("Huifang","xfeed_id="+simplelivevideos.liveid);
                            }
                        });
                        TrackUtils.trackShow("Huifang",null);
                    } else {
                        // Other types keep the cover visible but hide the status label and bind no
                        // new click listener.
                        mLiveStatus[i].setVisibility(View.GONE);
                    }
                }
            }
        }

        // roles drives the homepage, shop and chat entries. When it is null, none of their
        // listeners are set here.
        if (mData.roles != null) {
            mBroadCasterPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The head picture and the home text both open headjumpurl.
                    NavUtils.nav(mContext, mData.roles.headjumpurl);
                    TrackUtils.trackBtnWithExtras("GoToHomepage");
                }
            });

            mHomeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavUtils.nav(mContext, mData.roles.headjumpurl);
                    TrackUtils.trackBtnWithExtras("GoToHomepage");
                }
            });

            // The shop entry and its left icon become visible only when a non-empty shop URL is
            // present.
            if (!TextUtils.isEmpty(mData.roles.shop)) {
                mShopLeftView.setVisibility(View.VISIBLE);
                mShopTextView.setVisibility(View.VISIBLE);
                mShopTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavUtils.nav(mContext, mData.roles.shop);
                        TrackUtils.trackBtnWithExtras("GoToShop");
                    }
                });
            }

            refreshChatTextView();
        }

    }

    /**
     * Requires mData.roles to be non-null, which update checks before calling. If isinchatgroup is
     * set, the chat entry opens the session by chatgroupid. Otherwise, if ismeetcondition is set,
     * it offers a join. If neither is set, the views are left as they are. After a successful join
     * this method runs again with isinchatgroup true, which switches the entry to the first
     * branch.
     */
    private void refreshChatTextView(){
        if (mData.roles.isinchatgroup) {
            mChatLeftView.setVisibility(View.VISIBLE);
            mChatTextView.setVisibility(View.VISIBLE);
            mChatTextView.setText("粉丝群");
            mChatTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checks mData at click time because the listener reads the field when
                    // clicked, not when it was bound.
                    if (mData == null || mData.roles == null) {
                        return;
                    }
                    NavUtils.nav(mContext, "//tb.cn/n/im/chat?sessionid=" + mData.roles.chatgroupid);
                    TrackUtils.trackBtnWithExtras("GoToChat");
                }
            });
            TrackUtils.trackShow("GoToChat",null);
        } else if (mData.roles.ismeetcondition) {
            mChatLeftView.setVisibility(View.VISIBLE);
            mChatTextView.setVisibility(View.VISIBLE);
            mChatTextView.setText("加入粉丝群");
            mChatTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mJoinGroupBusiness==null){
                        mJoinGroupBusiness=new JoinGroupBusiness(new INetworkListener() {
                            @Override
                            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                                ToastUtils.showToast(mContext, "加群成功，空闲时多回来唠嗑吧");
                                if (mData == null || mData.roles == null) {
                                    return;
                                }
                                // Marks membership locally so the refresh below switches branches
                                // without a new card request. The group id is read from
                                // value.groupId in the response JSON; if parsing throws, the
                                // previous chatgroupid is kept.
                                mData.roles.isinchatgroup=true;
                                try {
                                    mData.roles.chatgroupid=netResponse.getDataJsonObject().getJSONObject("value").getString("groupId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                refreshChatTextView();
                            }

                            @Override
                            public void onError(int i, NetResponse netResponse, Object o) {
                                // Routes business errors to the same toast as system errors.
                                onSystemError(i, netResponse, o);
                            }

                            @Override
                            public void onSystemError(int i, NetResponse netResponse, Object o) {
                                String msg="加群失败，请重试";
                                if(netResponse!=null){
                                    // The server message, when a response exists, is prefixed to
                                    // the generic retry text.
                                    msg=netResponse.getRetMsg()+","+msg;
                                }
                                ToastUtils.showToast(mContext,msg);
                            }
                        });
                    }
                    // The business object is created before this guard, so a click with no roles
                    // still creates it but sends nothing.
                    if (mData == null || mData.roles == null) {
                        return;
                    }
                    mJoinGroupBusiness.request(mData.roles.chatgroupid);
                    TrackUtils.trackBtnWithExtras("JoinChat");
                }
            });
            TrackUtils.trackShow("JoinChat",null);
        }
    }

    /**
     * Rebinds the background, text, color and click action for the given state. Each call replaces
     * the listener, so successful follow and unfollow calls switch the button between the two
     * handlers.
     */
    private void refreshFollowButton(boolean alerted) {
        if (alerted) {
            mFollowedButton.setBackgroundResource(R.drawable.taolive_avatar_card_followed_bg);
            mFollowedButton.setText("已关注");
            mFollowedButton.setTextColor(Color.parseColor("#999999"));
            mFollowedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFollowCancelBusiness == null) {
                        // Created once on the first unfollow click and reused. Its callbacks
                        // rebind the button and toast through this view.
                        mFollowCancelBusiness = new FollowCancelBusiness(new INetworkListener() {
                            @Override
                            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                                refreshFollowButton(false);

                                ToastUtils.showToast(mContext, "取消成功，感谢你过去的陪伴，谢谢");

                                // Posts the unfollow event with the account id as a string so
                                // other listeners can update their follow state.
                                EventBus2.getInstance().postEvent("com.taobao.taolive.room.unfollow",String.valueOf(mAccountId));
                            }

                            @Override
                            public void onError(int i, NetResponse netResponse, Object o) {
                                onSystemError(i, netResponse, o);
                            }

                            @Override
                            public void onSystemError(int i, NetResponse netResponse, Object o) {
                                String msg = "取消关注失败，请重试";
                                if (netResponse != null) {
                                    msg = netResponse.getRetMsg() + "," + msg;
                                }
                                ToastUtils.showToast(mContext, msg);
                            }
                        });
                    }
                    mFollowCancelBusiness.unFollow(mAccountId);
                    TrackUtils.trackBtnWithExtras("CancelAccountFollow");
                }
            });
        } else {
            mFollowedButton.setBackgroundResource(R.drawable.taolive_avatar_card_follow_bg);
            mFollowedButton.setText("+ 关注");
            mFollowedButton.setTextColor(Color.WHITE);
            mFollowedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfo broadCaster = RoomDataAdapter.getBroadCaster();
                    if (broadCaster != null) {
                        // A broadcaster type of shop maps to account type 1; any other value,
                        // including null, maps to 2.
                        int accountType = "shop".equals(broadCaster.type) ? 1 : 2;
                        // Unlike unfollow, a new follow business is built on every click. Nothing
                        // happens if no broadcaster is available.
                        new PelreRixFollowBusiness(String.valueOf(mAccountId), accountType, "livewatch", new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
                            @Override
                            public void onSuccess(int i, NetResponse netResponse, boolean isHit) {
                                refreshFollowButton(true);
                                ToastUtils.showToast(mContext, "谢谢你喜欢我，我会继续努力的");
                                EventBus2.getInstance().postEvent("com.taobao.taolive.room.follow",String.valueOf(mAccountId));
                            }

                            @Override
                            public void onError(int i, NetResponse netResponse) {
                                // The fallback text comes from an application string resource and
                                // is prefixed with the server message when that message is
                                // non-empty.
                                String errorMessage = TLiveAdapter.getInstance().getApplicationAdapter().getApplication().getString(R.string.taolive_user_account_follow_fail);
                                if (netResponse != null && !TextUtils.isEmpty(netResponse.getRetMsg())) {
                                    errorMessage = netResponse.getRetMsg() + "," + errorMessage;
                                }
                                ToastUtils.showToast(mContext, errorMessage);
                            }
                        }).follow();
                        TrackUtils.trackBtnWithExtras("AccountFollow");
                    }
                }
            });
        }
    }

    /**
     * Refreshes only while the card is showing, passing false so that a failed refresh shows a
     * toast without navigating away.
     */
    public void onResume() {
        if (isShowing()) {
            request(false);
        }
    }

    /**
     * Card-info business errors share the system-error handling.
     */
    @Override
    public void onError(int i, NetResponse netResponse, Object o) {
        onSystemError(i, netResponse, o);
    }

    /**
     * Shows the server message, or a generic text when there is no response. Then, only for
     * show-event requests, it falls back to the broadcaster's page: accountInfoNewUrl when it is
     * non-empty, otherwise the URL ActionUtils.getDarenUrl builds from accountId.
     */
    @Override
    public void onSystemError(int i, NetResponse netResponse, Object o) {

        if (netResponse != null) {
            ToastUtils.showToast(mContext, netResponse.getRetMsg());
        } else {
            ToastUtils.showToast(mContext, "未知错误");
        }
        if (mNeedDegree) {
            AccountInfo broadCaster = RoomDataAdapter.getBroadCaster();
            if (broadCaster != null) {
                String url = ActionUtils.getDarenUrl(broadCaster.accountId);
                if (!TextUtils.isEmpty(broadCaster.accountInfoNewUrl)) {
                    url = broadCaster.accountInfoNewUrl;
                }
                // Tracking properties for the next page are updated before navigating.
                TrackUtils.updateNextPageProperties();
                NavUtils.nav(mContext, url);
            }
        }
    }

    /**
     * The show event only starts a request. The card itself appears in onSuccess, or navigation
     * happens on failure.
     */
    @Override
    public void onEvent(String eventType, Object data) {
        if ("com.taobao.taolive.room.avatar_card_show".equals(eventType)) {
            request(true);
        }
    }

    /**
     * Declares the one event this listener observes; the string must match the one onEvent
     * compares against.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.avatar_card_show"
        };
    }
}
