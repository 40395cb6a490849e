/*
 * Shows a panel that loads stickers from the server and lets the user place one on the touch
 * paster layer. onCreateView builds a four-column grid over mList and then calls queryList. The
 * request callback appends the parsed stickers to that same list, which the adapter also holds.
 * Tapping a sticker hides the panel and loads its preview image. The resulting bitmap is handed to
 * TouchPasterCompat together with the sticker's extendInfo.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.image.paster;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.e;
import com.taobao.phenix.g.a.g;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePasterFrameAnchor extends BaseComponent2 {
    private List<ImagePasterData> mList;
    private RecyclerView mRecycleView;
    private ImagePasterAdapter mAdapter;

    private TouchPasterCompat mTouchPasterCompat;

    public ImagePasterFrameAnchor(Context context, TouchPasterCompat touchPasterCompat) {
        super(context);
        mTouchPasterCompat = touchPasterCompat;
    }

    /**
     * When stub is null, mContainer must already be set before this runs, because it is used with
     * no further check.
     */
    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.frame_image_decorate_paster);
            mContainer = stub.inflate();
        }
        // Tapping anywhere on the panel background closes it.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mList = new ArrayList<>();
        mRecycleView = (RecyclerView) mContainer.findViewById(R.id.image_decorate_paster_recycleView);
        mRecycleView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new ImagePasterAdapter(mList);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnPasterItemClickListener(new ImagePasterAdapter.OnPasterItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // When the paster layer already reports exactly one bitmap, the tap only shows a
                // toast and nothing else happens.
                if (mTouchPasterCompat.getTouchBitmapSize() == 1) {
                    ToastUtils2.showToast(mContext, "封面贴片仅支持添加1张哦~~");
                    return;
                }
                hide();
                // The lambda captures position, so mList.get(position) inside the image callback
                // reads the same entry that was tapped.
                com.taobao.phenix.g.b_2.h().a(mList.get(position).previewUrl).b(new b_2() {
                    @Override
                    public boolean onHappen(e pEvent) {
                        return handleResult((g) pEvent);
                    }
                    public boolean handleResult(g event) {
                        // The current time in milliseconds, turned into a string, is the second
                        // argument, so each placement gets a different value, along with the
                        // sticker's extendInfo and true.
                        mTouchPasterCompat.setTochBitmapWithClick(event.a().getBitmap(), "" + System.currentTimeMillis(), mList.get(position).extendInfo, true);
                        return false;
                    }
                }).g();
            }
        });

        queryList();
    }

    /**
     * Requests the first page of up to 50 stickers in category "0"; the request needs a logged-in
     * user.
     */
    private void queryList() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.stickers.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryId", "0");
        params.put("pageIndex", "0");
        params.put("pageSize", "50");
        tbRequest.paramMap = params;
        NetworkRequest request = new NetworkRequest();
        request.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                // Only the stickerList array is used; a missing or empty array leaves the grid
                // unchanged.
                JSONArray jsonArray = response.data.getJSONArray("stickerList");
                if (jsonArray != null && jsonArray.size() > 0) {
                    String dataString = jsonArray.toJSONString();
                    List<ImagePasterData> list = JSONObject.parseArray(dataString, ImagePasterData.class);
                    // Entries are appended to the list the adapter shares, so notifyDataSetChanged
                    // is what makes them appear; a second call would add them again.
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, tbRequest, true);
    }
}
