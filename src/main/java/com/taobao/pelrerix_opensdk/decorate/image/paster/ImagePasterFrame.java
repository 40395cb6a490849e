/*
 * Shows a four-column grid of stickers fetched from a network API. When a sticker is tapped, it
 * loads that sticker's preview image and hands it to the touch paster. onCreateView inflates the
 * layout and builds the list, adapter and click handling, then starts the query. The request
 * callback appends results to the list the adapter holds and refreshes it. Tapping the background
 * or picking a sticker hides the frame. When the paster already holds one bitmap, a tap only shows
 * a toast.
 */
package com.taobao.pelrerix_opensdk.decorate.image.paster;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePasterFrame extends BaseFrame{

    private List<ImagePasterData> mList;
    private RecyclerView mRecycleView;
    private ImagePasterAdapter mAdapter;
    private TouchPasterCompat mTouchPasterCompat;

    public ImagePasterFrame(Context context , TouchPasterCompat touchPasterCompat) {
        super(context);
        mTouchPasterCompat = touchPasterCompat;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // When viewStub is null, mContainer must already be set, because it is used
        // unconditionally below.
        if(viewStub != null) {
            viewStub.setLayoutResource(R.layout.frame_image_decorate_paster);
            mContainer = viewStub.inflate();
        }
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // The list and the adapter must exist before queryList runs, because its callback appends
        // to mList and refreshes mAdapter.
        mList = new ArrayList<>();
        mRecycleView = (RecyclerView)mContainer.findViewById(R.id.image_decorate_paster_recycleView);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mRecycleView.setLayoutManager(layoutManager);
        mAdapter = new ImagePasterAdapter(mList);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnPasterItemClickListener(new ImagePasterAdapter.OnPasterItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Exactly one existing touch bitmap blocks the add: the frame stays open and no
                // image is loaded.
                if(mTouchPasterCompat.getTouchBitmapSize() == 1){
                    ToastUtils.showToast(mContext,"封面贴片仅支持添加1张哦~~");
                    return;
                }
                hide();
                // position indexes the same mList the adapter shows. The preview image is fetched,
                // not resourceUrl.
                PhenixCreator creator = Phenix.instance().load(mList.get(position).previewUrl);
                creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        // On load, the bitmap is passed on together with the current time in
                        // milliseconds as a string, the record's extendInfo, and true.
                        mTouchPasterCompat.setTochBitmapWithClick(succPhenixEvent.getDrawable().getBitmap(),System.currentTimeMillis() + "",mList.get(position).extendInfo,true);
                        return false;
                    }
                });
                creator.fetch();
            }
        });
        queryList();
    }

    private void queryList(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.stickers.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String,String> params = new HashMap<>();
        // Asks for page index 0 with up to 50 stickers, category 0.
        params.put("categoryId","0");
        params.put("pageIndex","0");
        params.put("pageSize","50");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null){
                    return;
                }
                JSONObject object = response.data;
                if (null == object){
                    return;
                }
                JSONArray jsonArray = object.getJSONArray("stickerList");
                // Results are appended to what is already there. A null response, a missing or
                // empty stickerList, or an error leaves the grid unchanged.
                if (jsonArray != null && jsonArray.size() > 0) {
                    // The array is written back out as text, then parsed into ImagePasterData by
                    // matching JSON keys to public field names.
                    List<ImagePasterData> articleDataList = JSON.parseArray(jsonArray.toJSONString(), ImagePasterData.class);
                    mList.addAll(articleDataList);
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(TBResponse tbResponse) {

            }
        },request,true);
    }
}
