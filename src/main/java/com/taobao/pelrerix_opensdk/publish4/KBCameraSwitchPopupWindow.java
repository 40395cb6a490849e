/*
 * Presents a popup that lets the user pick which camera the live push uses: the default camera, or
 * up to four optional cameras. Each time it is shown, it reads the optional camera map and the
 * current camera id from the push instance and reports them through UTTracker. It then rebuilds
 * the buttons so that one row per map key is visible and the current camera is highlighted. A
 * click clears every highlight, highlights the chosen row and passes its id, or null for the
 * default, back to the push instance. setCameraSwitchButton and onClick both index into
 * mCameraIdList, so button N always stands for list element N-1.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtebex.core.base.event.EventCenter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * kb 模式下切换摄像头弹窗
 */
public class KBCameraSwitchPopupWindow extends LiveBasePopupWindow implements View.OnClickListener{
    private LinearLayout mContentView;
    /**
     * Source of the push instance; when it or its push instance is null, show() leaves the buttons
     * as they are and clicks change no camera.
     */
    private LivePushControl mTBOpenCallback;
    /**
     * Row for the default camera; clicking it sends a null special id, which clears any chosen
     * optional camera.
     */
    private View mCameraSwitchDefault;
    private View mCameraSwitchCamera1;//可选摄像头1
    private View mCameraSwitchCamera2;//可选摄像头2
    private View mCameraSwitchCamera3;//可选摄像头3
    private View mCameraSwitchCamera4;//可选摄像头4

    private TextView mCameraSwitchDefaultText;//默认摄像头
    private TextView mCameraSwitchCamera1Text;//可选摄像头1 text
    private TextView mCameraSwitchCamera2Text;//可选摄像头2 text
    private TextView mCameraSwitchCamera3Text;//可选摄像头3 text
    private TextView mCameraSwitchCamera4Text;//可选摄像头4 text

    private ImageView mCameraSwitchDefaultImg;//默认摄像头 选中状态图标
    private ImageView mCameraSwitchCamera1Img;//可选摄像头1 选中状态图标
    private ImageView mCameraSwitchCamera2Img;//可选摄像头2 选中状态图标
    private ImageView mCameraSwitchCamera3Img;//可选摄像头3 选中状态图标
    private ImageView mCameraSwitchCamera4Img;//可选摄像头4 选中状态图标

    /**
     * Maps optional camera id to a description that is shown under the "摄像头N" label; it is re-read
     * on every show().
     */
    private Map<String, String> mOptionalCameraInfo;
    /**
     * Snapshot of the map's keys in the map's iteration order; index 0..3 backs camera buttons
     * 1..4, and onClick uses the same list, so a click resolves to the id whose label is on
     * screen.
     */
    private List<String> mCameraIdList;
    /**
     * Empty or null means the default camera is in use; otherwise it holds one of the map's keys.
     */
    private String mCurrentCameraSpecialId;

    public KBCameraSwitchPopupWindow(Context context, LivePushControl tbOpenCallback) {
        super(context);
        mTBOpenCallback = tbOpenCallback;
    }

    @Override
    public View onCreateContentView() {
        // Inflated with a null root, so the layout's own root view becomes the popup content.
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_frame_camera_switch_popup, null);
        mContentView.findViewById(R.id.frame_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCameraSwitchDefault = mContentView.findViewById(R.id.id_camera_switch_default);
        mCameraSwitchCamera1 = mContentView.findViewById(R.id.id_camera_switch_camera1);
        mCameraSwitchCamera2 = mContentView.findViewById(R.id.id_camera_switch_camera2);
        mCameraSwitchCamera3 = mContentView.findViewById(R.id.id_camera_switch_camera3);
        mCameraSwitchCamera4 = mContentView.findViewById(R.id.id_camera_switch_camera4);

        mCameraSwitchDefault.setOnClickListener(this);
        mCameraSwitchCamera1.setOnClickListener(this);
        mCameraSwitchCamera2.setOnClickListener(this);
        mCameraSwitchCamera3.setOnClickListener(this);
        mCameraSwitchCamera4.setOnClickListener(this);

        mCameraSwitchDefaultText = mContentView.findViewById(R.id.id_camera_switch_default_text);
        mCameraSwitchCamera1Text = mContentView.findViewById(R.id.id_camera_switch_camera1_text);
        mCameraSwitchCamera2Text = mContentView.findViewById(R.id.id_camera_switch_camera2_text);
        mCameraSwitchCamera3Text = mContentView.findViewById(R.id.id_camera_switch_camera3_text);
        mCameraSwitchCamera4Text = mContentView.findViewById(R.id.id_camera_switch_camera4_text);

        mCameraSwitchDefaultImg = mContentView.findViewById(R.id.id_camera_switch_default_img);
        mCameraSwitchCamera1Img = mContentView.findViewById(R.id.id_camera_switch_camera1_img);
        mCameraSwitchCamera2Img = mContentView.findViewById(R.id.id_camera_switch_camera2_img);
        mCameraSwitchCamera3Img = mContentView.findViewById(R.id.id_camera_switch_camera3_img);
        mCameraSwitchCamera4Img = mContentView.findViewById(R.id.id_camera_switch_camera4_img);
        return mContentView;
    }

    @Override
    public void show() {
        // The base show runs first, then the rest of this method fills in the data; the block
        // below relies on the views that onCreateContentView assigned.
        super.show();

        if (mTBOpenCallback != null) {
            if (mTBOpenCallback.getLivePushInstance() != null) {
                // Fetched on every show so that the list matches the cameras available now, not
                // those from an earlier opening.
                mOptionalCameraInfo = mTBOpenCallback.getLivePushInstance().getOptionalCameraInfo();
                mCurrentCameraSpecialId = mTBOpenCallback.getLivePushInstance().getCurrentSpecialCameraId();

                String log1 = "optionalCamera:" + mOptionalCameraInfo;
                String log2 = "currentSpecialCameraId:" + mCurrentCameraSpecialId;

                Map<String, String> args = new HashMap<>();
                args.put("currentSpecialCameraId", mCurrentCameraSpecialId);
                if (mOptionalCameraInfo != null) {
                    args.put("cameraInfo", mOptionalCameraInfo.toString());
                }
                // Reports the current id and the whole camera map, so the event records what the
                // user was offered.
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "multiCameraCameraList", args);

                // Must run after both fields above are set, because it reads them to decide which
                // rows to show and which to highlight.
                setCameraSwitchButton();

                EventCenter.getInstance().sendEvent("gardelix_anchor_camera_show_zoom_control");

            }
        }
    }

    /**
     * 获取可用摄像头列表 并显示
     */
    private void setCameraSwitchButton() {
        // All four optional rows start hidden, and only as many as there are keys are re-shown, so
        // rows left over from an earlier, larger map disappear.
        mCameraSwitchCamera1.setVisibility(View.GONE);
        mCameraSwitchCamera2.setVisibility(View.GONE);
        mCameraSwitchCamera3.setVisibility(View.GONE);
        mCameraSwitchCamera4.setVisibility(View.GONE);

        //取消旧的选中状态
        clearSelectState();

        //默认使用默认摄像头
        if (TextUtils.isEmpty(mCurrentCameraSpecialId)) {
            mCameraSwitchDefaultImg.setImageResource(R.drawable.ic_camera_switch_active);
            mCameraSwitchDefaultText.setTextColor(Color.parseColor("#FF3333"));
        }

        // With no optional cameras only the default row stays visible; the default highlight has
        // already been decided above, so returning here loses nothing.
        if (mOptionalCameraInfo == null || mOptionalCameraInfo.isEmpty()) {
            return;
        }

        // Example: a map {a=wide, b=tele} with current id "b" shows rows 1 and 2 labelled
        // "摄像头1\nwide" and "摄像头2\ntele", and highlights only row 2.
        mCameraIdList = new ArrayList<>(mOptionalCameraInfo.keySet());
        if (mCameraIdList.size() > 0) {
            mCameraSwitchCamera1.setVisibility(View.VISIBLE);
            mCameraSwitchCamera1Text.setText("摄像头1\n" + mOptionalCameraInfo.get(mCameraIdList.get(0)));
            // TextUtils.equals treats two nulls as equal and null against a key as unequal, so an
            // empty current id never highlights an optional row.
            if (TextUtils.equals(mCurrentCameraSpecialId, mCameraIdList.get(0))) {
                mCameraSwitchCamera1Img.setImageResource(R.drawable.ic_camera_switch_active);
                mCameraSwitchCamera1Text.setTextColor(Color.parseColor("#FF3333"));
            }
        }

        if (mCameraIdList.size() >= 2) {
            mCameraSwitchCamera2.setVisibility(View.VISIBLE);
            mCameraSwitchCamera2Text.setText("摄像头2\n" + mOptionalCameraInfo.get(mCameraIdList.get(1)));
            if (TextUtils.equals(mCurrentCameraSpecialId, mCameraIdList.get(1))) {
                mCameraSwitchCamera2Img.setImageResource(R.drawable.ic_camera_switch_active);
                mCameraSwitchCamera2Text.setTextColor(Color.parseColor("#FF3333"));
            }
        }

        if (mCameraIdList.size() >= 3) {
            mCameraSwitchCamera3.setVisibility(View.VISIBLE);
            mCameraSwitchCamera3Text.setText("摄像头3\n" + mOptionalCameraInfo.get(mCameraIdList.get(2)));
            if (TextUtils.equals(mCurrentCameraSpecialId, mCameraIdList.get(2))) {
                mCameraSwitchCamera3Img.setImageResource(R.drawable.ic_camera_switch_active);
                mCameraSwitchCamera3Text.setTextColor(Color.parseColor("#FF3333"));
            }
        }
        // Keys past the fourth get no row and cannot be selected from this popup.
        if (mCameraIdList.size() >= 4) {
            mCameraSwitchCamera4.setVisibility(View.VISIBLE);
            mCameraSwitchCamera4Text.setText("摄像头4\n" + mOptionalCameraInfo.get(mCameraIdList.get(3)));
            if (TextUtils.equals(mCurrentCameraSpecialId, mCameraIdList.get(3))) {
                mCameraSwitchCamera4Img.setImageResource(R.drawable.ic_camera_switch_active);
                mCameraSwitchCamera4Text.setTextColor(Color.parseColor("#FF3333"));
            }
        }
    }

    /**
     * 取消选中状态
     */
    private void clearSelectState() {
        // Resets all five rows to the idle color and icon, so that callers can then highlight
        // exactly one.
        mCameraSwitchDefaultText.setTextColor(Color.parseColor("#999999"));
        mCameraSwitchCamera1Text.setTextColor(Color.parseColor("#999999"));
        mCameraSwitchCamera2Text.setTextColor(Color.parseColor("#999999"));
        mCameraSwitchCamera3Text.setTextColor(Color.parseColor("#999999"));
        mCameraSwitchCamera4Text.setTextColor(Color.parseColor("#999999"));

        mCameraSwitchDefaultImg.setImageResource(R.drawable.ic_camera_switch);
        mCameraSwitchCamera1Img.setImageResource(R.drawable.ic_camera_switch);
        mCameraSwitchCamera2Img.setImageResource(R.drawable.ic_camera_switch);
        mCameraSwitchCamera3Img.setImageResource(R.drawable.ic_camera_switch);
        mCameraSwitchCamera4Img.setImageResource(R.drawable.ic_camera_switch);
    }

    /**
     * 设置指定摄像头的cameraId
     */
    private void setSpecialCameraId(String currentCameraSpeciaId) {
        if (mTBOpenCallback != null) {
            if (mTBOpenCallback.getLivePushInstance() != null) {
                // The push instance is updated before the local field, so the field only changes
                // once the push side has been told.
                mTBOpenCallback.getLivePushInstance().setSpecialCameraId(currentCameraSpeciaId);
                mCurrentCameraSpecialId = currentCameraSpeciaId;

                Map<String, String> args = new HashMap<>();
                args.put("cameraId", currentCameraSpeciaId);
                // The description is added only for a key the map knows; for the default choice,
                // which passes null, it is usually left out.
                if (mOptionalCameraInfo != null && mOptionalCameraInfo.containsKey(currentCameraSpeciaId)) {
                    args.put("desc", mOptionalCameraInfo.get(currentCameraSpeciaId));
                }
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "multiCameraSwitchCamera", args);

                // Sends the same event as show(), this time after the camera has changed.
                EventCenter.getInstance().sendEvent("gardelix_anchor_camera_show_zoom_control");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The old highlight is cleared before any branch runs; if a branch's guard fails, no row
        // stays highlighted and the camera id is unchanged.
        clearSelectState();

        if (v.getId() == R.id.id_camera_switch_default) {//默认摄像头
            mCameraSwitchDefaultImg.setImageResource(R.drawable.ic_camera_switch_active);
            mCameraSwitchDefaultText.setTextColor(Color.parseColor("#FF3333"));
            setSpecialCameraId(null);
        } else if (v.getId() == R.id.id_camera_switch_camera1) {//摄像头1
            // Guards against clicks made before setCameraSwitchButton has built the list, or on an
            // index past the current list size.
            if (mCameraIdList != null && mCameraIdList.size() > 0) {
                mCameraSwitchCamera1Img.setImageResource(R.drawable.ic_camera_switch_active);
                mCameraSwitchCamera1Text.setTextColor(Color.parseColor("#FF3333"));
                setSpecialCameraId(mCameraIdList.get(0));
            }
        } else if (v.getId() == R.id.id_camera_switch_camera2) {//摄像头2
            if (mCameraIdList != null && mCameraIdList.size() >= 2) {
                mCameraSwitchCamera2Img.setImageResource(R.drawable.ic_camera_switch_active);
                mCameraSwitchCamera2Text.setTextColor(Color.parseColor("#FF3333"));
                setSpecialCameraId(mCameraIdList.get(1));
            }
        } else if (v.getId() == R.id.id_camera_switch_camera3) {//摄像头3
            if (mCameraIdList != null && mCameraIdList.size() >= 3) {
                mCameraSwitchCamera3Img.setImageResource(R.drawable.ic_camera_switch_active);
                mCameraSwitchCamera3Text.setTextColor(Color.parseColor("#FF3333"));
                setSpecialCameraId(mCameraIdList.get(2));
            }
        } else if (v.getId() == R.id.id_camera_switch_camera4) {//摄像头4
            if (mCameraIdList != null && mCameraIdList.size() >= 4) {
                mCameraSwitchCamera4Img.setImageResource(R.drawable.ic_camera_switch_active);
                mCameraSwitchCamera4Text.setTextColor(Color.parseColor("#FF3333"));
                setSpecialCameraId(mCameraIdList.get(3));
            }
        }
    }
}
