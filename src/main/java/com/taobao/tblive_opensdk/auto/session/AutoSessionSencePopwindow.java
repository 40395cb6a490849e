/*
 * Popup that lets the user pick a live-session scene, either normal or green screen, and submits
 * the choice with a network request. The content view holds two panels. The first is a chooser
 * that records the mode in type. The second is a green-screen panel, reached only when green is
 * confirmed, where the background comes from a preset grid fed by GreenAdapter (which calls back
 * into onGreenChoose) or from an image picker whose upload arrives through onEvent. Both routes
 * write mGreenUrl, which SenceSet sends. setData should be called before confirming, because the
 * request and the SenceInterface callback pass on its stored values.
 */
package com.taobao.tblive_opensdk.auto.session;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoSessionSencePopwindow extends BasePopupWindow implements IEventObserver, GreenAdapter.IGreenInterface {

    private FrameLayout mContentView;
    private LinearLayout mSenceChooseLayout;
    private RelativeLayout mSenceGreenLayout;
    private FrameLayout mSenceNormalChooseLayout;
    private FrameLayout mSenceGreenChooseLayout;
    private View mNormalChooseView;
    private View mGreenChooseView;
    private ImageView mNormalChooseIcon;
    private ImageView mGreenChooseIcon;
    private TUrlImageView mSetImageView;
    private RecyclerView mRecyclerView;
    /**
     * These are only compared with == against type, so just their difference matters here; the
     * server is sent "0" or "1" instead.
     */
    private static int TYPE_NORMAL = 17;
    private static int TYPE_GREEN = 18;
    /**
     * Starts as normal, so confirming without tapping either option submits a normal scene.
     */
    private int type = TYPE_NORMAL;
    /**
     * JSON array of preset backgrounds parsed into GreenData. Each entry's value is shown in the
     * grid and sent as the background; title and name are not read in this class.
     */
    private static String greenRes="[\n" +
            "    {\n" +
            "      \"title\":\"19\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i3/O1CN01RScfJO1lD7U2vebsx_!!6000000004784-2-tps-720-1280.png\",\n" +
            "      \"name\":\"中秋\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"1\",\n" +
            "      \"value\":\"https://img.alicdn.com/imgextra/i4/O1CN01TnzMtq1KVu4J2UYAh_!!6000000001170-2-tps-720-1280.png\",\n" +
            "      \"name\":\"蓝色模糊01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"2\",\n" +
            "      \"value\":\"https://img.alicdn.com/imgextra/i4/O1CN01i2tdQ828PF5zty0fT_!!6000000007924-2-tps-720-1280.png\",\n" +
            "      \"name\":\"绿色渐变01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"3\",\n" +
            "      \"value\":\"https://img.alicdn.com/imgextra/i3/O1CN01O13fJw1X4xm8OII05_!!6000000002871-2-tps-720-1280.png\",\n" +
            "      \"name\":\"灰色模糊01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"4\",\n" +
            "      \"value\":\"https://img.alicdn.com/imgextra/i3/O1CN0161hgFf1g0gcS9UzcC_!!6000000004080-2-tps-720-1280.png\",\n" +
            "      \"name\":\"紫色渐变01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"5\",\n" +
            "      \"value\":\"https://img.alicdn.com/imgextra/i1/O1CN01ikZEgz1VqTdHXkM9C_!!6000000002704-2-tps-720-1280.png\",\n" +
            "      \"name\":\"蓝色渐变01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"6\",\n" +
            "      \"value\":\"https://img.alicdn.com/imgextra/i2/O1CN01LfDgCV1kFZxblOKYS_!!6000000004654-2-tps-720-1280.png\",\n" +
            "      \"name\":\"棕色渐变01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"7\",\n" +
            "      \"value\":\"https://img.alicdn.com/imgextra/i1/O1CN016oTsvK1ohIOKTCCPg_!!6000000005256-2-tps-720-1280.png\",\n" +
            "      \"name\":\"红色渐变01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"8\",\n" +
            "      \"value\":\"https://img.alicdn.com/imgextra/i1/O1CN012JDvdG1zcDmBk9R56_!!6000000006734-2-tps-720-1280.png\",\n" +
            "      \"name\":\"蓝色渐变02\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"9\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i1/O1CN01st124U1HoH5z5T0Z0_!!6000000000804-2-tps-720-1280.png\",\n" +
            "      \"name\":\"深灰02\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"10\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i1/O1CN01FpCcbP1zlq583VciP_!!6000000006755-2-tps-720-1280.png\",\n" +
            "      \"name\":\"红色01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"11\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i1/O1CN01rrisdB1MwaMNk9WRD_!!6000000001499-2-tps-720-1280.png\",\n" +
            "      \"name\":\"红色02\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"12\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i3/O1CN01WdSF4h1Cv4tmPlDu6_!!6000000000142-2-tps-720-1280.png\",\n" +
            "      \"name\":\"紫色02\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"13\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i2/O1CN01lEedwm1kWWbNqDrjZ_!!6000000004691-2-tps-720-1280.png\",\n" +
            "      \"name\":\"紫色03\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"14\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i2/O1CN01hMJ0mZ23nuKmej0r8_!!6000000007301-2-tps-720-1280.png\",\n" +
            "      \"name\":\"灰色01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"15\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i3/O1CN01d4N9ET22pS3GQ2m71_!!6000000007169-2-tps-720-1280.png\",\n" +
            "      \"name\":\"棕色01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"16\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i1/O1CN01iczl7e1GWaB9MbFDQ_!!6000000000630-2-tps-720-1280.png\",\n" +
            "      \"name\":\"蓝色01\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"17\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i3/O1CN01ILGJn01N4N5v6Cddp_!!6000000001516-2-tps-720-1280.png\",\n" +
            "      \"name\":\"绿色02\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\":\"18\",\n" +
            "      \"value\":\"https://gw.alicdn.com/imgextra/i4/O1CN01XNwHvj1hCslhUR62h_!!6000000004242-2-tps-720-1280.png\",\n" +
            "      \"name\":\"绿色03\"\n" +
            "    }\n" +
            "  ]";
    private GreenAdapter mAdapter;
    /**
     * The same list object is handed to mAdapter, so toggling choosed here and then calling
     * notifyItemChanged is what the grid shows.
     */
    private List<GreenData> mGreenDataList;
    /**
     * Index of the last preset tapped, or -1 before any tap; onEvent uses it to clear that
     * preset's check mark when an uploaded image takes over.
     */
    private int currentPosition=-1;
    private String mLiveId;
    private String mRoomStatus;
    private String mStartTime;
    /**
     * Set by a preset tap or by an upload; the green confirm button refuses to submit while it is
     * empty.
     */
    private String mGreenUrl;
    /**
     * Created on the first upload tap and reused afterwards, so onEvent can dismiss the same
     * dialog that was shown.
     */
    private ImagePickerDialogFragment mImagePickerDialogFragment;

    public AutoSessionSencePopwindow(Context context) {
        super(context);
    }

    /**
     * These values are only forwarded: liveId goes into the request, and all three are passed back
     * through SenceInterface after a successful request.
     */
    public void setData(String liveId,String roomStatus,String startTime){
        mLiveId=liveId;
        mRoomStatus=roomStatus;
        mStartTime=startTime;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_auto_session_sence, null);
        mSenceChooseLayout=(LinearLayout)mContentView.findViewById(R.id.session_sence_choose);
        mSenceGreenLayout=(RelativeLayout)mContentView.findViewById(R.id.session_sence_green_set);
        mSenceNormalChooseLayout=(FrameLayout)mContentView.findViewById(R.id.session_sence_normal_choose_layout);
        mSenceGreenChooseLayout=(FrameLayout)mContentView.findViewById(R.id.session_sence_green_choose_layout);
        mNormalChooseView=mContentView.findViewById(R.id.sence_normal_choose_view);
        mGreenChooseView=mContentView.findViewById(R.id.sence_green_choose_view);
        mNormalChooseIcon=(ImageView)mContentView.findViewById(R.id.sence_normal_choose_icon);
        mGreenChooseIcon=(ImageView)mContentView.findViewById(R.id.sence_green_choose_icon);
        mSetImageView=(TUrlImageView)mContentView.findViewById(R.id.session_green_set_imageview);

        mRecyclerView=(RecyclerView)mContentView.findViewById(R.id.session_green_set_recyclerview);
        // Parsed fresh each time the content view is built, so every choosed flag starts false
        // from the GreenData default.
        mGreenDataList= JSON.parseArray(greenRes,GreenData.class);
        // Four columns; auto-measure lets the grid size itself to its content inside the popup.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,4);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter=new GreenAdapter(mGreenDataList);
        mAdapter.setGreenInterface(this);
        mRecyclerView.setAdapter(mAdapter);

        // The two option taps only swap the highlight views and set type; nothing is sent until
        // confirm is pressed.
        mSenceNormalChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNormalChooseView.setVisibility(View.VISIBLE);
                mNormalChooseIcon.setVisibility(View.VISIBLE);
                mGreenChooseView.setVisibility(View.GONE);
                mGreenChooseIcon.setVisibility(View.GONE);
                type=TYPE_NORMAL;
            }
        });
        mSenceGreenChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNormalChooseView.setVisibility(View.GONE);
                mNormalChooseIcon.setVisibility(View.GONE);
                mGreenChooseView.setVisibility(View.VISIBLE);
                mGreenChooseIcon.setVisibility(View.VISIBLE);
                type=TYPE_GREEN;
            }
        });
        mContentView.findViewById(R.id.session_sence_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.taolive_sence_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.session_green_set_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is a support dialog fragment, so it can only be shown through a
                // FragmentActivity's fragment manager; with any other context the tap does
                // nothing.
                if(AutoSessionSencePopwindow.this.mContext instanceof FragmentActivity){
                    if(mImagePickerDialogFragment==null){
                        mImagePickerDialogFragment=new ImagePickerDialogFragment();
                        Bundle args=new Bundle();
                        // This tag comes back in the upload event's from field, and onEvent
                        // ignores uploads that don't carry it.
                        args.putString("from", "autoCardGreen");
                        mImagePickerDialogFragment.setArguments(args);
                    }
                    // Prevents showing the reused dialog again while it is already added, visible
                    // or being removed.
                    if(!mImagePickerDialogFragment.isAdded() && !mImagePickerDialogFragment.isVisible() && !mImagePickerDialogFragment.isRemoving()){
                        mImagePickerDialogFragment.show(((FragmentActivity)AutoSessionSencePopwindow.this.mContext).getSupportFragmentManager(),"ImagePickerDialogFragment");
                    }

                }
            }
        });
        mContentView.findViewById(R.id.session_sence_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Normal submits at once, while green first switches to the background panel,
                // where a separate confirm submits.
                if(type==TYPE_NORMAL){
                    SenceSet();
                }else{
                    if(type==TYPE_GREEN){
                        mSenceChooseLayout.setVisibility(View.GONE);
                        mSenceGreenLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mContentView.findViewById(R.id.taolive_green_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back keeps type and mGreenUrl, so reopening the green panel still has the
                // earlier background.
                mSenceChooseLayout.setVisibility(View.VISIBLE);
                mSenceGreenLayout.setVisibility(View.GONE);
            }
        });
        mContentView.findViewById(R.id.session_green_set_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSenceChooseLayout.setVisibility(View.VISIBLE);
                mSenceGreenLayout.setVisibility(View.GONE);
            }
        });
        mContentView.findViewById(R.id.session_green_set_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A green request without a background is blocked here with a toast.
                if(TextUtils.isEmpty(mGreenUrl)){
                    ToastUtils.showToast(mContext, "使用绿幕模式需要添加绿幕背景噢");
                }else{
                    SenceSet();
                }
            }
        });
        // Registered when the view is built and removed in onDetachedFromWindow, so upload events
        // reach onEvent from creation until detach.
        PelreRixEventCenter.getInstance().registerObserver(this);
        return mContentView;
    }

    /**
     * Builds and sends the scene-set request. cardApplyScene is "0" for normal and "1" for green,
     * and only green adds greenScreenBackgroundUrl from mGreenUrl.
     */
    private void SenceSet(){
        TBRequest request=new TBRequest();
        request.apiName="mtop.taobao.dreamweb.ai.info.card.apply.scene.set";
        request.apiVersion="1.0";
        request.needLogin=true;
        request.responseClass=TBResponse.class;
        Map<String,String> params=new HashMap<>();
        params.put("liveId",mLiveId);
        if(type==TYPE_NORMAL){
            params.put("cardApplyScene", "0");
        }else{
            params.put("cardApplyScene", "1");
            params.put("greenScreenBackgroundUrl", mGreenUrl);
        }
        request.paramMap=params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A success with null data leaves the popup open and calls no callback.
                if(tbResponse.data==null){
                    return;
                }
                dismiss();
                if(mSenceInterface!=null){
                    // type is read when the response arrives, so the callback gets the same "0" or
                    // "1" code the request used, provided type has not changed in between.
                    mSenceInterface.senceSet(type==TYPE_NORMAL?("0"):("1"),mLiveId,mRoomStatus,mStartTime);
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // An error only shows the server's message, and the popup stays open so the user
                // can retry.
                ToastUtils.showToast(mContext, tbResponse.errorMsg);
            }
        },request);
    }
    /**
     * GreenAdapter passes the last bound selected index and the tapped index. Example: preset 2 is
     * selected and the user taps 5, so 2 is cleared, 5 is toggled on and mGreenUrl takes item 5's
     * value. Tapping 2 instead clears it in the first block and toggles it back on, so it stays
     * selected.
     */
    @Override
    public void onGreenChoose(int position, int position1) {
        if(-1!=position){
            if(mGreenDataList.get(position).choosed) {
                mGreenDataList.get(position).choosed = !mGreenDataList.get(position).choosed;
                mAdapter.notifyItemChanged(position);
            }
        }
        mGreenDataList.get(position1).choosed=!mGreenDataList.get(position1).choosed;
        mAdapter.notifyItemChanged(position1);
        mGreenUrl=mGreenDataList.get(position1).value;
        currentPosition=position1;
        // A preset replaces any uploaded preview, so the upload area goes back to its placeholder
        // icon.
        mSetImageView.setImageResource(R.drawable.icon_sence_green_upload);
    }
    /**
     * Handles the picker's upload result, whose payload is a JSON string carrying upload_path and
     * from.
     */
    @Override
    public void onEvent(String s, Object o) {
        if(s.equals("decorate_imagepicker_upload")){
            JSONObject jsonObject=JSON.parseObject((String)o);
            String path=jsonObject.getString("upload_path");
            String from=jsonObject.getString("from");
            if(from.equals("autoCardGreen")){
                mSetImageView.setImageUrl(path);
                mGreenUrl=path;
                // The upload supersedes the preset, so the preset's check mark is cleared;
                // currentPosition itself keeps its value.
                if(-1!=currentPosition){
                    mGreenDataList.get(currentPosition).choosed=false;
                    mAdapter.notifyItemChanged(currentPosition);
                }
                if(null!=mImagePickerDialogFragment){
                    // dismissAllowingStateLoss lets the dialog close even after the activity has
                    // saved its state.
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
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * Receives the result after a successful request; when it is null, success only dismisses the
     * popup.
     */
    SenceInterface mSenceInterface;

    public void setSenceInterface(SenceInterface senceInterface){this.mSenceInterface=senceInterface;}

    public interface SenceInterface{
        public void senceSet(String type,String liveId,String status,String startTime);
    }
}
