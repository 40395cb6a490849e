/*
 * Shows a paged list of push messages. onCreateView builds the list and error view, sends the
 * first request through MessageListBusiness and hooks the refresh feature's negative drag to load
 * the next page. The fragment is the network listener, so replies arrive in onSuccess, onError or
 * onSystemError. mFromId is the shared paging cursor: while it is empty a reply replaces the list,
 * otherwise the reply is appended, and each non-empty reply moves the cursor to its last item's
 * id. Failures and an empty first page swap the list for an error view whose refresh button
 * restarts from the first page.
 */
package com.taobao.live4anchor.push;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.push.business.MessageListBusiness;
import com.taobao.live4anchor.push.business.MtopQueryMessageListResponse;
import com.taobao.live4anchor.push.business.MtopQueryMessageListResponseData;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.widget.msgcenter.push.PelreRixPushMessStateCenter;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushFragment extends Fragment implements INetworkListener {
    private TRecyclerView mMessLst;
    private TBErrorView mErrorView;

    private PushMessListAdapter mAdapter;

    private DragToRefreshFeature mRefreshFeature;
    /**
     * An empty string marks the first page; onSuccess decides between replacing and appending from
     * this value at the time the reply arrives, not when the request was sent.
     */
    private String mFromId = "";
    private MessageListBusiness mQueryMessageListBusiness;

    private View mainView;

    /**
     * Does nothing until init has created the business object; isNextPage is passed as the string
     * "true" or "false".
     */
    private void getPushMessageList(String id, String isNextPage) {
        if (mQueryMessageListBusiness != null) {
            mQueryMessageListBusiness.queryMessages(id, isNextPage);
        }
    }

    /**
     * Requests the page after the last loaded item, e.g. with mFromId "123" it calls
     * queryMessages("123", "true").
     */
    private void onLoadMore() {
        getPushMessageList(mFromId, "true");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.tb_push_list, container, false);
        mMessLst = (TRecyclerView) mainView.findViewById(R.id.taolive_push_mess_list);
        LinearLayoutManager llmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mMessLst.setLayoutManager(llmanager);
        mErrorView = (TBErrorView) mainView.findViewById(R.id.taolive_err);
        // init must run after mMessLst is found because it attaches the adapter to it, and it also
        // sends the first-page request.
        init();

        // reset push message status
        PelreRixPushMessStateCenter stateCenter = PelreRixPushMessStateCenter.getInstance(getActivity().getApplicationContext());
        if (stateCenter != null) {
            stateCenter.setPushMessState(false);
        }

        // Only the negative drag is enabled, and only its callback does anything: it loads the
        // next page, while the positive callback is empty.
        mRefreshFeature = new DragToRefreshFeature(getActivity(), 1);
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
        mMessLst.addFeature(mRefreshFeature);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_TaobaoLive_Push");
        return mainView;
    }

    /**
     * Reuses the business object and adapter if they already exist, reattaches the adapter, resets
     * the cursor to empty and requests the first page, so the reply replaces the list.
     */
    private void init() {
        if (mQueryMessageListBusiness == null) {
            mQueryMessageListBusiness = new MessageListBusiness(this);
        }
        if (mAdapter == null) {
            mAdapter = new PushMessListAdapter(getActivity());
        }
        mMessLst.setAdapter(mAdapter);
        mFromId = "";
        getPushMessageList("", "false");
    }

    @Override
    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
        // Stays null when there is no response or no bytes, which skips parsing; the adapter still
        // gets an empty list below, so with an empty cursor the list is cleared.
        String dataStr = null;
        if (netResponse != null && netResponse.getBytedata() != null) {
            dataStr = new String(netResponse.getBytedata());
        }
        ArrayList<PushLstItem> items = new ArrayList<PushLstItem>();

        if (!TextUtils.isEmpty(dataStr)) {
            try {
                MtopQueryMessageListResponse reponse = new MtopQueryMessageListResponse();
                reponse.setData(new MtopQueryMessageListResponseData());

                // Expected shape is data.model.list, an array whose entries each hold optional
                // header and body objects; any missing level is skipped without an error.
                JSONObject jsonObject = new JSONObject(dataStr);
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj != null) {
                    JSONObject modelObj = dataObj.optJSONObject("model");
                    if (modelObj != null) {
                        JSONArray list = modelObj.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            for (int index = 0; index < list.length(); index++) {
                                JSONObject itemObj = list.getJSONObject(index);
                                if (itemObj != null) {
                                    PushLstItem item = new PushLstItem();
                                    JSONObject headerObj = itemObj.optJSONObject("header");
                                    PushHeader header = null;
                                    if (headerObj != null) {
                                        // Each part is turned back into a string and parsed by
                                        // fastjson into its class; an absent part stays null and
                                        // the item is still added.
                                        header = JSON.parseObject(headerObj.toString(), PushHeader.class);
                                    }
                                    JSONObject bodyObj = itemObj.optJSONObject("body");
                                    PushMessageData body = null;
                                    if (bodyObj != null) {
                                        body = JSON.parseObject(bodyObj.toString(), PushMessageData.class);
                                    }
                                    item.body = body;
                                    item.header = header;
                                    items.add(item);
                                }
                            }
                            // Runs for any non-empty page, including later pages, so a successful
                            // load-more also hides an error view.
                            mErrorView.setVisibility(View.GONE);
                            mMessLst.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(mFromId)) {
                            showErrView(TBErrorView.Status.STATUS_EMPTY);
                        }
                    }
                }

            } catch (Exception e) {
                // A parse failure ends the loop, but items collected before it stay in the list
                // and still reach the adapter below.
                System.out.print(e.toString());
            }
        }
        if (mAdapter != null) {
            // A non-empty cursor means this reply answers a load-more, so items are appended and
            // the drag indicator is finished; otherwise the list is replaced.
            if (!TextUtils.isEmpty(mFromId)) {
                mAdapter.addItems(items);
                if (mRefreshFeature != null) {
                    mRefreshFeature.onDragRefreshComplete();
                }
            } else {
                mAdapter.setItems(items);
            }
            mAdapter.notifyDataSetChanged();
            if (items.size() > 0) {
                PushLstItem lastItem = items.get(items.size() - 1);
                if (lastItem != null && lastItem.body != null) {
                    // Advances the cursor: with 20 items returned, the next load-more starts from
                    // the id of the 20th; if that item has no body, the cursor keeps its old
                    // value.
                    mFromId = lastItem.body.typeData.id;
                }
            }
        }
    }

    /**
     * Hides the list and shows the error view with only the left button; does nothing if the error
     * view was never found.
     */
    private void showErrView(TBErrorView.Status status) {
        if (mErrorView == null) {
            return;
        }
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setStatus(status);
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
        // Refresh restarts paging: clearing mFromId makes the next onSuccess replace the list
        // rather than append to it.
        mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFromId = "";
                getPushMessageList("", "false");
            }
        });
        mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        if (mMessLst != null) {
            mMessLst.setVisibility(View.GONE);
        }
    }

    /**
     * Both failure callbacks show the same error state, whichever page was requested.
     */
    @Override
    public void onError(int i, NetResponse netResponse, Object o) {
        showErrView(TBErrorView.Status.STATUS_ERROR);
    }

    @Override
    public void onSystemError(int i, NetResponse netResponse, Object o) {
        showErrView(TBErrorView.Status.STATUS_ERROR);
    }
}
