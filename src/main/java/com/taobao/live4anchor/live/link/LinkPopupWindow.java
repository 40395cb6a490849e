/*
 * Popup for starting a link with a viewer, built from three panels in one content view: the
 * waiting list, a nickname search and a confirmation prompt. show resets to the waiting list and
 * fetches its first page. Both a row's send button and a successful nickname lookup lead to
 * checkLink, which switches to the confirmation panel. Confirming posts the linklive_start event
 * with the user id through PelreRixEventCenter, hides the popup and logs a click. Requests go
 * through LinkBusiness and carry the current live topic read from LiveDataManager.
 */
package com.taobao.live4anchor.live.link;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.live4anchor.R;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.live4anchor.utils.UT;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_common.utils.KeyboardUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class LinkPopupWindow extends BasePopupWindow {
    private FrameLayout mContentView;
    private TRecyclerView mRecyclerView;
    private FrameLayout mLinkWaitingListLayout;
    private DragToRefreshFeature mRefreshFeature;
    private LinkAdapter mLinkAdapter;
    private ImageView mEmptyImg;
    private TextView mSendLinkTv;

    private EditText mSearchEdit;
    private LinearLayout mSearchUserLayout;

    private LinearLayout mCheckLinkLayout;
    private TextView mDescriptionTv;
    private TextView mOK;
    private TextView mCancel;

    /**
     * Next page number to request. It is reset to 0 on a fresh load and advanced each time a
     * request is built.
     */
    private int mCurrentPage = 0;
    /**
     * Nick typed in the search box, kept so the lookup's success callback can show it in the
     * confirmation text.
     */
    private String mSearchUserNick;

    public LinkPopupWindow(Context context) {
        super(context);
    }

    public LinkPopupWindow(Context context, int themeResId, boolean fromRight) {
        super(context, themeResId, fromRight);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.link_layout, null);
        mLinkWaitingListLayout = mContentView.findViewById(R.id.waiting_list);
        mRecyclerView = mContentView.findViewById(R.id.recycler);
        mEmptyImg = mContentView.findViewById(R.id.link_empty_img);
        mSendLinkTv = mContentView.findViewById(R.id.send_link_tv);

        mSearchUserLayout = mContentView.findViewById(R.id.search_user_layout);
        mSearchEdit = mContentView.findViewById(R.id.edit);

        mCheckLinkLayout = mContentView.findViewById(R.id.check_link_layout);
        mDescriptionTv = mContentView.findViewById(R.id.description);
        mOK = mContentView.findViewById(R.id.ok);
        mCancel = mContentView.findViewById(R.id.cancel);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height of a 16:9 area spanning the screen width; the waiting list fills the rest of the
        // screen height. On a 1080 by 1920 screen, 1080 * 9 / 16 gives 607 after integer division,
        // leaving 1313 pixels for the list.
        int imgHeight = AndroidUtils.getScreenWidth(mContext) * 9 / 16;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels - imgHeight);
        mLinkWaitingListLayout.setLayoutParams(layoutParams);


        mRefreshFeature = new DragToRefreshFeature(mContext, 1);
        // Only negative drag is enabled, and it triggers automatically; its callback is routed to
        // onLoadMore.
        mRefreshFeature.enablePositiveDrag(false);
        mRefreshFeature.enableNegativeDrag(true);
        mRefreshFeature.setNegativeDragAuto(true);
        mRefreshFeature.setNegativeRefreshBackgroundColor(0xffeeeeee);
        mRefreshFeature.setPositiveRefreshBackgroundColor(0xffeeeeee);
        mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {
            }

            @Override
            public void onDragNegative() {
                onLoadMore();
            }

        });
        mRecyclerView.addFeature(mRefreshFeature);

        mLinkAdapter = new LinkAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mLinkAdapter);

        mSendLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the waiting list for the nickname search panel.
                mLinkWaitingListLayout.setVisibility(View.GONE);
                mSearchUserLayout.setVisibility(View.VISIBLE);
            }
        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean ret = false;
                // Only the IME search action is handled. Other actions return false, so the editor
                // keeps its default behaviour.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchUserNick = mSearchEdit.getText().toString().trim();
                    // Blank or all-space input sends nothing and leaves the field and the keyboard
                    // as they are.
                    if (!TextUtils.isEmpty(mSearchUserNick)) {

                        // The field is cleared and the keyboard hidden before the request is sent,
                        // so the typed nick survives only in mSearchUserNick.
                        mSearchEdit.setText("");
                        KeyboardUtils.hideKeyboard(mSearchEdit, null);
                        //请求对应数据
                        MtopTaobaoIliadLiveLinkageSpecificuserGetRequest request = new MtopTaobaoIliadLiveLinkageSpecificuserGetRequest();
                        request.setUserNick(mSearchUserNick);
                        request.setTopic(LiveDataManager.getInstance().getLiveData().getString("topic"));
                        LinkBusiness.getSpecificuser(request, new ITBNetworkListener() {
                            @Override
                            public void onSuccess(TBResponse response) {
                                // The prompt shows the nick as it was typed, while the id comes
                                // from the lookup response.
                                checkLink(mSearchUserNick, response.data.getString("userId"));
                            }

                            @Override
                            public void onError(TBResponse response) {
                                // A failed lookup only shows the server's message as a toast, and
                                // only when there is one; the popup stays on the search panel.
                                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                                    Toast.makeText(mContext, response.errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        ret = true;
                    }
                }
                return ret;
            }
        });
        return mContentView;
    }

    private void checkLink(String nick, final String userID) {
        // Hides the other two panels so only the confirmation prompt is visible.
        mLinkWaitingListLayout.setVisibility(View.GONE);
        mSearchUserLayout.setVisibility(View.GONE);
        mCheckLinkLayout.setVisibility(View.VISIBLE);
        String mDescription = String.format("确定与%s连麦吗？", nick);
        // The span offsets assume three fixed characters, then the nick, then four fixed
        // characters, so the whole string is length + 7 long.
        int length = nick.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(mDescription);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff666666);
        // Example with nick "abc": the first span colours characters 0 and 1, the name span covers
        // 3 to 6, and the last span covers 6 to 10, ending exactly at the string's end. The
        // character at index 2 keeps the view's default colour.
        builder.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(0xffff5000);
        builder.setSpan(nameSpan, 3, 3 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan mLinkSpan = new ForegroundColorSpan(0xff666666);
        builder.setSpan(mLinkSpan, 3 + length, 3 + length + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mDescriptionTv.setText(builder);
        // The listeners are replaced on every checkLink call, so OK and Cancel always act on the
        // most recently chosen user.
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup sends no request here; it only posts the event carrying the user id.
                PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.linklive_start",userID);
                hide();
                Map<String, String> args = new HashMap<>();
                args.put("account_id", userID);
                // liveId is turned into a string by concatenation so it fits the String map used
                // for the click log.
                args.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
                UT.utClick("Page_TaobaoLiveWatch_On", "Button", "LinkStart", args);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    @Override
    public void show() {
        // Resets to the waiting-list panel every time, even if the popup was last closed on the
        // search or confirmation panel.
        mLinkWaitingListLayout.setVisibility(View.VISIBLE);
        mSearchUserLayout.setVisibility(View.GONE);
        mCheckLinkLayout.setVisibility(View.GONE);
        super.show();
        // A fresh, non-loadMore fetch, so the list restarts at page 0.
        getWaitingList(false);
    }

    @Override
    public void hide() {
        super.hide();
    }

    private void onLoadMore() {
    }


    private void getWaitingList(final boolean loadMore) {
        // A fresh load restarts at page 0 and clears the finished flag that a successful load
        // sets.
        if (!loadMore) {
            mCurrentPage = 0;
            mRefreshFeature.setNegativeRefreshFinish(false);
        }
        //获取连麦等待列表
        MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest request = new MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest();
        // Asks for up to 200 entries. mCurrentPage++ sends the current page and then advances it,
        // so a fresh load asks for page 0 and leaves 1 for the next call.
        request.setPageSize(200L);
        request.setPageNum(mCurrentPage++);
        request.setTopic(LiveDataManager.getInstance().getLiveData().getString("topic"));
        LinkBusiness.getWaitingList(request, new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // Treated as empty when there is no response, no data or an empty result array;
                // the empty image then replaces the list.
                if (response != null && response.data != null && response.data.size() != 0 && response.data.getJSONArray("result").size() != 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyImg.setVisibility(View.GONE);
                    // Only a fresh load replaces the adapter data; a loadMore success leaves the
                    // rows as they are.
                    if (!loadMore) {
                        mLinkAdapter.setData(response.data.getJSONArray("result"));
                    }
                    if (mRefreshFeature != null) {
                        mRefreshFeature.onDragRefreshComplete();
                        // Marks negative refresh finished after any successful page; the next
                        // fresh load clears it again.
                        mRefreshFeature.setNegativeRefreshFinish(true);
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Any network error shows the empty image in place of the list, and the error
                // itself is not displayed.
                mRecyclerView.setVisibility(View.GONE);
                mEmptyImg.setVisibility(View.VISIBLE);
                if (mRefreshFeature != null) {
                    mRefreshFeature.onDragRefreshComplete();
                }
            }
        });
    }


    /**
     * Adapter over the raw JSON result array, one row per waiting user, read through the userNick,
     * reason and userId keys.
     */
    class LinkAdapter extends RecyclerView.Adapter<LinkViewHolder> {

        private JSONArray mData;

        public void setData(JSONArray array) {
            // Holds the given array itself, so it becomes the array that addData appends to.
            mData = array;
            notifyDataSetChanged();
        }

        public void addData(JSONArray array) {
            // Appends into the array from setData, so setData must have run first; a null array is
            // ignored.
            if (array != null && array.size() >= 0) {
                mData.addAll(array);
                notifyDataSetChanged();
            }
        }

        @Override
        public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LinkViewHolder(LayoutInflater.from(mContext).inflate(R.layout.link_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(LinkViewHolder holder, int position) {
            final JSONObject data = mData.getJSONObject(position);
            // A colon is appended to the nick, and the reason text goes in its own view.
            holder.mNameTv.setText(data.getString("userNick") + ":");
            holder.mInfoTv.setText(data.getString("reason"));
            final String userID = data.getString("userId");
            holder.mSendBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The nick is read again at click time from the same JSON object bound to this
                    // row.
                    checkLink(data.getString("userNick"), userID);
                }
            });

            // The same scheme-relative 160 by 160 avatar URL format as the link request dialog,
            // keyed by the row's user id.
            String url = String.format("//wwc.alicdn.com/avatar/getAvatar.do?userId=%s&width=160&height=160&type=sns", userID);
            holder.mHeader.setImageUrl(url);
        }

        @Override
        public int getItemCount() {
            // Zero rows until setData has run.
            return mData == null ? 0 : mData.size();
        }
    }

    /**
     * Holds the avatar, send button, nick and reason views of one waiting-list row.
     */
    class LinkViewHolder extends RecyclerView.ViewHolder {

        public TUrlImageView mHeader;
        public Button mSendBt;
        public TextView mNameTv;
        public TextView mInfoTv;

        public LinkViewHolder(View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.header);
            mSendBt = itemView.findViewById(R.id.send);
            mNameTv = itemView.findViewById(R.id.name);
            mInfoTv = itemView.findViewById(R.id.info);
        }
    }
}
