/*
 * A pop-up window where the user picks a scene mode for the live session, normal or green screen,
 * and submits it with a network request. Confirming normal sends the request at once. Confirming
 * green switches to a second panel, where the background comes either from the built-in grid
 * (onGreenChoose) or from an image upload reported through the event center (onEvent). Both paths
 * store the URL in mGreenUrl, and the green confirm button requires it. After a successful
 * response with data, the window closes and SenceInterface receives the mode and the values given
 * to setData.
 */
package com.taobao.tblive_opensdk.extend.auto.session;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.center.EventCenter;
import com.valtebex.base.event.center.EventObserver;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.extend.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.taobao.tblive_opensdk.auto.session.GreenAdapter;
import com.taobao.tblive_opensdk.auto.session.GreenData;

public class AutoSessionSencePopwindow extends LiveBasePopupWindow implements EventObserver, GreenAdapter.IGreenInterface {

    private FrameLayout mContentView;

    private LinearLayout mSenceChooseLayout;
    private RelativeLayout mSenceGreenLayout;
    private FrameLayout mSenceNormalChooseLayout, mSenceGreenChooseLayout;

    private View mNormalChooseView, mGreenChooseView;
    private ImageView mNormalChooseIcon, mGreenChooseIcon;

    /**
     * These are set by setData and passed back unchanged to SenceInterface on success; liveId is
     * also sent as a request parameter. If setData is not called before confirming, they are null
     * when used.
     */
    private String mLiveId;
    private String mRoomStatus;
    private String mStartTime;

    /**
     * The request and the callback never see these values: SenceSet maps normal to "0" and any
     * other type to "1".
     */
    private static int TYPE_NORMAL = 17, TYPE_GREEN = 18;
    /**
     * Starts as normal, so confirming without tapping either option sends the normal-mode request.
     */
    private int type = TYPE_NORMAL;
    private TUrlImageView mSetImageView;

    private RecyclerView mRecyclerView;

    private GreenAdapter mAdapter;

    private List<GreenData> mGreenDataList;
    private ImagePickerDialogFragment mImagePickerDialogFragment;

    /**
     * The grid index last tapped, or -1 if none has been. onEvent uses it to unmark that cell when
     * an uploaded image replaces it.
     */
    private int currentPosition = -1;

    // Built-in green screen backgrounds offered in the grid
    private static String greenRes = "[{\"title\":\"19\",\"value\":\"https://gw.alicdn.com/imgextra/i3/O1CN01RScfJO1lD7U2vebsx_!!6000000004784-2-tps-720-1280.png\",\"name\":\"中秋\"},{\"title\":\"1\",\"value\":\"https://img.alicdn.com/imgextra/i4/O1CN01TnzMtq1KVu4J2UYAh_!!6000000001170-2-tps-720-1280.png\",\"name\":\"蓝色模糊01\"},{\"title\":\"2\",\"value\":\"https://img.alicdn.com/imgextra/i4/O1CN01i2tdQ828PF5zty0fT_!!6000000007924-2-tps-720-1280.png\",\"name\":\"绿色渐变01\"},{\"title\":\"3\",\"value\":\"https://img.alicdn.com/imgextra/i3/O1CN01O13fJw1X4xm8OII05_!!6000000002871-2-tps-720-1280.png\",\"name\":\"灰色模糊01\"},{\"title\":\"4\",\"value\":\"https://img.alicdn.com/imgextra/i3/O1CN0161hgFf1g0gcS9UzcC_!!6000000004080-2-tps-720-1280.png\",\"name\":\"紫色渐变01\"},{\"title\":\"5\",\"value\":\"https://img.alicdn.com/imgextra/i1/O1CN01ikZEgz1VqTdHXkM9C_!!6000000002704-2-tps-720-1280.png\",\"name\":\"蓝色渐变01\"},{\"title\":\"6\",\"value\":\"https://img.alicdn.com/imgextra/i2/O1CN01LfDgCV1kFZxblOKYS_!!6000000004654-2-tps-720-1280.png\",\"name\":\"棕色渐变01\"},{\"title\":\"7\",\"value\":\"https://img.alicdn.com/imgextra/i1/O1CN016oTsvK1ohIOKTCCPg_!!6000000005256-2-tps-720-1280.png\",\"name\":\"红色渐变01\"},{\"title\":\"8\",\"value\":\"https://img.alicdn.com/imgextra/i1/O1CN012JDvdG1zcDmBk9R56_!!6000000006734-2-tps-720-1280.png\",\"name\":\"蓝色渐变02\"},{\"title\":\"9\",\"value\":\"https://gw.alicdn.com/imgextra/i1/O1CN01st124U1HoH5z5T0Z0_!!6000000000804-2-tps-720-1280.png\",\"name\":\"深灰02\"},{\"title\":\"10\",\"value\":\"https://gw.alicdn.com/imgextra/i1/O1CN01FpCcbP1zlq583VciP_!!6000000006755-2-tps-720-1280.png\",\"name\":\"红色01\"},{\"title\":\"11\",\"value\":\"https://gw.alicdn.com/imgextra/i1/O1CN01rrisdB1MwaMNk9WRD_!!6000000001499-2-tps-720-1280.png\",\"name\":\"红色02\"},{\"title\":\"12\",\"value\":\"https://gw.alicdn.com/imgextra/i3/O1CN01WdSF4h1Cv4tmPlDu6_!!6000000000142-2-tps-720-1280.png\",\"name\":\"紫色02\"},{\"title\":\"13\",\"value\":\"https://gw.alicdn.com/imgextra/i2/O1CN01lEedwm1kWWbNqDrjZ_!!6000000004691-2-tps-720-1280.png\",\"name\":\"紫色03\"},{\"title\":\"14\",\"value\":\"https://gw.alicdn.com/imgextra/i2/O1CN01hMJ0mZ23nuKmej0r8_!!6000000007301-2-tps-720-1280.png\",\"name\":\"灰色01\"},{\"title\":\"15\",\"value\":\"https://gw.alicdn.com/imgextra/i3/O1CN01d4N9ET22pS3GQ2m71_!!6000000007169-2-tps-720-1280.png\",\"name\":\"棕色01\"},{\"title\":\"16\",\"value\":\"https://gw.alicdn.com/imgextra/i1/O1CN01iczl7e1GWaB9MbFDQ_!!6000000000630-2-tps-720-1280.png\",\"name\":\"蓝色01\"},{\"title\":\"17\",\"value\":\"https://gw.alicdn.com/imgextra/i3/O1CN01ILGJn01N4N5v6Cddp_!!6000000001516-2-tps-720-1280.png\",\"name\":\"绿色02\"},{\"title\":\"18\",\"value\":\"https://gw.alicdn.com/imgextra/i4/O1CN01XNwHvj1hCslhUR62h_!!6000000004242-2-tps-720-1280.png\",\"name\":\"绿色03\"}]";

    /**
     * URL of the chosen green background, taken from a grid item's value or from an uploaded
     * image. While it is empty, green mode cannot be confirmed.
     */
    private String mGreenUrl;

    SenceInterface mSenceInterface;

    public AutoSessionSencePopwindow(Context context) {
        super(context);
    }

    public void setData(String liveId,String roomStatus,String startTime){
        mLiveId = liveId;
        mRoomStatus = roomStatus;
        mStartTime = startTime;
    }

    @Override
    public View onCreateContentView() {
        this.mContentView = (FrameLayout) LayoutInflater.from(this.mContext).inflate(R.layout.popwindow_auto_session_sence, null);
        mSenceChooseLayout = (LinearLayout) mContentView.findViewById(R.id.session_sence_choose);
        mSenceGreenLayout = (RelativeLayout) mContentView.findViewById(R.id.session_sence_green_set);

        mSenceNormalChooseLayout = (FrameLayout) mContentView.findViewById(R.id.session_sence_normal_choose_layout);
        mSenceGreenChooseLayout = (FrameLayout) mContentView.findViewById(R.id.session_sence_green_choose_layout);

        mNormalChooseView = mContentView.findViewById(R.id.sence_normal_choose_view);
        mGreenChooseView = mContentView.findViewById(R.id.sence_green_choose_view);

        mNormalChooseIcon = (ImageView) mContentView.findViewById(R.id.sence_normal_choose_icon);
        mGreenChooseIcon = (ImageView) mContentView.findViewById(R.id.sence_green_choose_icon);

        mSetImageView= (TUrlImageView) mContentView.findViewById(R.id.session_green_set_imageview);

        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.session_green_set_recyclerview);

        // Parses the embedded JSON array of built-in backgrounds into GreenData items on each
        // build. The adapter and onGreenChoose share this list and address it by index.
        mGreenDataList = JSONObject.parseArray(greenRes,GreenData.class);

        // Uses four columns; auto-measure lets the grid size itself to its content inside the
        // pop-up.
        GridLayoutManager manager = new GridLayoutManager(mContext,4);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new GreenAdapter(mGreenDataList);
        mAdapter.setGreenInterface(this);
        mRecyclerView.setAdapter(mAdapter);

        // The two option handlers only switch the highlight views and type; nothing is sent until
        // confirm is pressed.
        mSenceNormalChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNormalChooseView.setVisibility(View.VISIBLE);
                mNormalChooseIcon.setVisibility(View.VISIBLE);
                mGreenChooseView.setVisibility(View.GONE);
                mGreenChooseIcon.setVisibility(View.GONE);
                type = TYPE_NORMAL;
            }
        });
        mSenceGreenChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNormalChooseView.setVisibility(View.GONE);
                mNormalChooseIcon.setVisibility(View.GONE);
                mGreenChooseView.setVisibility(View.VISIBLE);
                mGreenChooseIcon.setVisibility(View.VISIBLE);
                type = TYPE_GREEN;
            }
        });

        mContentView.findViewById(R.id.session_sence_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mContentView.findViewById(R.id.taolive_sence_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Opens the image picker only when the window's context is a FragmentActivity, because
        // showing a dialog fragment needs its support fragment manager. In any other context, the
        // tap does nothing.
        mContentView.findViewById(R.id.session_green_set_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof FragmentActivity) {
                    // The fragment is created once and reused. Its "from" argument matches the
                    // value onEvent checks before accepting an upload.
                    if (null == mImagePickerDialogFragment) {
                        mImagePickerDialogFragment = new ImagePickerDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "autoCardGreen");
                        mImagePickerDialogFragment.setArguments(bundle);
                    }
                    // Skips showing when the same fragment instance is already added or being
                    // removed, because adding it a second time would throw.
                    if (!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()) {
                        mImagePickerDialogFragment.show(
                                ((FragmentActivity) (mContext)).getSupportFragmentManager(),
                                "ImagePickerDialogFragment");
                    }
                }
            }
        });

        mContentView.findViewById(R.id.session_sence_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal mode submits immediately. Green mode first moves to the background panel,
                // and the green confirm button there sends the same request.
                if(type == TYPE_NORMAL){
                    SenceSet();
                }else if(type == TYPE_GREEN){
                    mSenceChooseLayout.setVisibility(View.GONE);
                    mSenceGreenLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Back and cancel on the green panel only return to the mode panel; type stays green and
        // mGreenUrl is kept.
        mContentView.findViewById(R.id.taolive_green_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSenceChooseLayout.setVisibility(View.VISIBLE);
                mSenceGreenLayout.setVisibility(View.GONE);
            }
        });

        mContentView.findViewById(R.id.session_green_set_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSenceChooseLayout.setVisibility(View.VISIBLE);
                mSenceGreenLayout.setVisibility(View.GONE);
            }
        });

        mContentView.findViewById(R.id.session_green_set_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A green request without a background is refused here, before any network call,
                // with only a toast shown.
                if(TextUtils.isEmpty(mGreenUrl)){
                    ToastUtils2.showToast(mContext,"使用绿幕模式需要添加绿幕背景喔");
                }else{
                    SenceSet();
                }

            }
        });

        // The observer is registered each time the content view is built and removed in
        // onDetachedFromWindow, so uploads finished while the window is attached arrive in
        // onEvent.
        EventCenter.getInstance().registerObserver(this);

        return mContentView;
    }

    /**
     * Builds and sends the scene-set request from the current type. Normal sends liveId and
     * cardApplyScene "0". Green sends cardApplyScene "1" plus greenScreenBackgroundUrl. Example:
     * after choosing green and then the third grid item, the parameters are liveId, "1" and that
     * item's value.
     */
    private void SenceSet(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.apply.scene.set";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("liveId", mLiveId);
        if(type == TYPE_NORMAL){
            paramsMap.put("cardApplyScene","0");
        }else{
            paramsMap.put("cardApplyScene","1");
            paramsMap.put("greenScreenBackgroundUrl",mGreenUrl);
        }
        request.paramMap = paramsMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A success with null data counts as no result. The window stays open, no message
                // is shown and the listener is not called.
                if (tbResponse.data == null) {
                    return;
                }
                dismiss();
                if(mSenceInterface != null){
                    // type is read when the response arrives, so the callback reports whichever
                    // mode is selected at that moment.
                    mSenceInterface.senceSet(type == TYPE_NORMAL ? "0" : "1",mLiveId,mRoomStatus,mStartTime);
                }
            }

            // On an error, the window stays open and shows the server's message, so the user can
            // confirm again.
            @Override
            public void onError(TBResponse tbResponse) {
                ToastUtils2.showToast(mContext, tbResponse.errorMsg);
            }
        }, request);
    }

    /**
     * Called by the grid adapter with an earlier index (primary, or -1) and the tapped one
     * (position). A marked primary is unmarked first, so at most one cell stays marked; then the
     * tapped cell is flipped and becomes the background. Example: with item 2 marked, tapping 5
     * clears 2, marks 5 and sets mGreenUrl to item 5's value. If both indexes are equal and
     * marked, the two flips cancel out and the cell stays marked.
     */
    @Override
    public void onGreenChoose(int primary,int position) {
        if(-1 != primary && mGreenDataList.get(primary).choosed){
            mGreenDataList.get(primary).choosed = !mGreenDataList.get(primary).choosed;
            mAdapter.notifyItemChanged(primary);
        }
        mGreenDataList.get(position).choosed = !mGreenDataList.get(position).choosed;
        mAdapter.notifyItemChanged(position);
        mGreenUrl = mGreenDataList.get(position).value;
        currentPosition = position;
        // Resets the preview to the upload icon, so an earlier uploaded image stops showing once a
        // grid item is picked.
        mSetImageView.setImageResource(R.drawable.icon_sence_green_upload);
    }

    @Override
    public void onEvent(String eventType, Object eventData) {
        // Accepts only picker uploads whose "from" matches the value set in the upload handler.
        // eventData must be a JSON string holding upload_path and from.
        if (eventType.equals("decorate_imagepicker_upload")) {
            JSONObject uploadData = JSONObject.parseObject((String) eventData);
            String uploadUrl = uploadData.getString("upload_path");
            String from = uploadData.getString("from");
            if (from.equals("autoCardGreen")) {
                mSetImageView.setImageUrl(uploadUrl);
                // The uploaded URL replaces any grid choice as the background.
                mGreenUrl = uploadUrl;
                // Unmarks the last tapped grid cell so the grid no longer shows a selection that
                // is not in use.
                if(-1 != currentPosition){
                    mGreenDataList.get(currentPosition).choosed = false;
                    mAdapter.notifyItemChanged(currentPosition);
                }
                // dismissAllowingStateLoss lets the picker close even after the activity has saved
                // its state.
                if (mImagePickerDialogFragment != null) {
                    mImagePickerDialogFragment.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"decorate_imagepicker_upload"};
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onCreateContentView, so a detached window no longer
        // receives upload events.
        EventCenter.getInstance().unregisterObserver(this);
    }

    public void setSenceInterface(SenceInterface senceInterface){
        mSenceInterface = senceInterface;
    }

    /**
     * Receives the mode as "0" or "1" together with the three values from setData.
     */
    public interface SenceInterface{
        void senceSet(String type,String liveId,String roomStatus,String startTime);
    }
}
