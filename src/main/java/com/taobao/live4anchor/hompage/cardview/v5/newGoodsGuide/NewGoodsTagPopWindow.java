/*
 * Shows a popup where the anchor picks goods tags. Tags are loaded from a server call and saved
 * back with a second call. Calling show() runs tagsGet, whose success callback adds the server's
 * selected ids to mSelectedIds, adds one chip per tag to the flow layout and then refreshes the
 * confirm button. Each chip keeps its id and selected flag as view tags, so clickListener can flip
 * the chip's look and edit mSelectedIds without looking up mTagDataList. The confirm button runs
 * tagsSave, which closes the popup only when the save succeeds. tagsGet and the listener depend on
 * the views and the list that onCreateContentView creates.
 */
package com.taobao.live4anchor.hompage.cardview.v5.newGoodsGuide;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class NewGoodsTagPopWindow extends LiveBasePopupWindow {

    private FrameLayout mContentView;
    private FlowLayout mFlowLayout;
    private TextView mConfirmView;
    private List<TagData> mTagDataList;
    /**
     * Holds the ids currently toggled on, in click order. It starts with the tags the server
     * marked as selected and is then edited by chip clicks.
     */
    private List<Integer> mSelectedIds;
    // true when the server already had tags selected for this anchor
    private boolean preHasSet = false;
    public NewGoodsTagPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_new_goods_tag,null);
        mFlowLayout = mContentView.findViewById(R.id.good_tag_flow_layout);
        mConfirmView = mContentView.findViewById(R.id.good_tag_flow_confirm_view);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagsSave();
            }
        });
        // The button stays unclickable until updateState sees a selection or an earlier
        // server-side choice, so an empty first save cannot be sent.
        mConfirmView.setClickable(false);
        mSelectedIds = new LinkedList<>();
        return mContentView;
    }

    @Override
    public void show() {
        super.show();
        // Tags are fetched on every show. Each success adds chips to mFlowLayout and ids to
        // mSelectedIds without clearing what an earlier load added.
        tagsGet();
    }

    private void tagsGet(){
        TBRequest request = new TBRequest();
        request.apiName   = "mtop.taobao.hector.anchor.choose.goods.label.get";
        request.apiVersion = "1.0";
        request.needLogin  = true;
        request.responseClass = TBResponse.class;
        request.paramMap = new HashMap<>();
        NetworkRequest networkRequest = new NetworkRequest();
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Any missing or empty result returns here, which leaves the layout empty and the
                // confirm button disabled.
                if(response.data == null) return;
                JSONArray jsonArray = response.data.getJSONArray("result");
                if(jsonArray == null)return;
                mTagDataList = JSONObject.parseArray(jsonArray.toJSONString(),TagData.class);
                if(mTagDataList == null|| mTagDataList.size() <= 0) return;
                for (TagData tagData:mTagDataList) {
                    if (tagData.selected) {
                        mSelectedIds.add(tagData.id);
                        TextView textview = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_new_goods_tag,null);
                        textview.setText(tagData.name);
                        textview.setTag(R.id.tag_id,tagData.id);
                        textview.setTag(R.id.tag_selected,tagData.selected);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        textview.setTextColor(Color.parseColor("#FF3333"));
                        textview.setBackground(mContext.getDrawable(R.drawable.shape_new_good_tag_selected));
                        mFlowLayout.addView(textview,layoutParams);
                        textview.setOnClickListener(clickListener);
                        // Once any tag arrives already selected, the button stays enabled even if
                        // the anchor later clears every chip, so an empty selection can still be
                        // saved.
                        preHasSet = true;
                    } else {

                        TextView textview = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_new_goods_tag,null);
                        textview.setText(tagData.name);
                        textview.setTag(R.id.tag_id,tagData.id);
                        textview.setTag(R.id.tag_selected,tagData.selected);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        textview.setTextColor(Color.parseColor("#666666"));
                        textview.setBackground(mContext.getDrawable(R.drawable.shape_new_good_tag_unselected));
                        mFlowLayout.addView(textview,layoutParams);
                        textview.setOnClickListener(clickListener);
                    }
                }
                updateState();
            }

            @Override
            public void onError(TBResponse response) {

            }
        };
        networkRequest.sendRequest(requestCallback, request);
    }

    private void tagsSave(){
        TBRequest request = new TBRequest();
        request.apiName   = "mtop.taobao.hector.anchor.choose.goods.label.update";
        request.apiVersion = "1.0";
        request.needLogin  = true;
        request.responseClass = TBResponse.class;
        request.paramMap = new HashMap<>();
        NetworkRequest networkRequest = new NetworkRequest();
        // The ids are sent as a bracketed, comma-joined string. For example, selecting ids 3 then
        // 7 gives "[3,7]".
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (Integer id : mSelectedIds) {
            sb.append(id.intValue());
            sb.append(",");
        }
        // drop the trailing comma
        if (!mSelectedIds.isEmpty()) {
            // The isEmpty check keeps "[" from being deleted when nothing is selected, so an empty
            // selection is sent as "[]".
            sb.deleteCharAt(sb.length()-1);
        }
        sb.append("]");
        request.paramMap.put("selectedIds",sb.toString());
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                ToastUtils2.showToast(getContext(),(CharSequence) "设置成功");
                // Posts a refresh event for listeners elsewhere before the popup closes.
                EventBus2.getInstance().sendEvent("gardelix_anchor_goods_guide_refresh");
                // The popup only closes on success. After an error it stays open with the same
                // selection, so pressing confirm again retries.
                dismiss();
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showToast(getContext(),(CharSequence) "设置失败，请稍后重试~");
            }
        };
        networkRequest.sendRequest(requestCallback, request);
    }

    public View.OnClickListener clickListener = (view)->{
        // The flag read here was first stored from TagData.selected and is kept in step by this
        // listener, so it always matches the chip's current colours.
        boolean isSelected = (boolean)view.getTag(R.id.tag_selected);
        if (isSelected) {
            // getTag returns an Object (an Integer), so this calls List.remove(Object) and removes
            // the id by value, not the element at that index.
            mSelectedIds.remove(view.getTag(R.id.tag_id));
            view.setTag(R.id.tag_selected,false);
            view.setBackground(mContext.getDrawable(R.drawable.shape_new_good_tag_unselected));
            ((TextView) view).setTextColor(Color.parseColor("#666666"));
        } else {
            // The explicit int cast unboxes the Integer tag before it is added to the list.
            mSelectedIds.add((int)view.getTag(R.id.tag_id));
            view.setTag(R.id.tag_selected,true);
            view.setBackground(mContext.getDrawable(R.drawable.shape_new_good_tag_selected));
            ((TextView) view).setTextColor(Color.parseColor("#FF3333"));
        }
        updateState();
    };

    private void updateState() {
        // The button is disabled only when nothing is selected and the server had no earlier
        // choice. For example, if the server had one tag selected and the anchor deselects it, the
        // size is 0 but preHasSet is true, so the button shows "已选（0）" and stays clickable.
        if (mSelectedIds.size() <= 0 && !preHasSet) {
            mConfirmView.setActivated(false);
            mConfirmView.setTextColor(Color.parseColor("#666666"));
            mConfirmView.setText("请选择类目");
            mConfirmView.setClickable(false);
        } else {
            mConfirmView.setActivated(true);
            mConfirmView.setTextColor(Color.parseColor("#ffffff"));
            mConfirmView.setText("我选好了 已选（"+mSelectedIds.size()+"）");
            mConfirmView.setClickable(true);
        }
    }


    /**
     * fastjson fills these public fields from each object in the "result" array. The boxed types
     * let a missing key stay null.
     */
    public static class TagData implements IMTOPDataObject {
        public Integer id;
        public String name;
        public Boolean selected;
    }
}
