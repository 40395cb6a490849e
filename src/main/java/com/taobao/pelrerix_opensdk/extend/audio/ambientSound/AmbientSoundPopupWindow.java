/*
 * Panel that fetches the ambient-sound material list and shows it in a grid backed by
 * AmbientSoundAdapter. It shows a progress bar while loading, an error view with a retry button,
 * and a button that opens the settings popup. onCreateContentView builds the content and starts
 * the first fetch. A successful response replaces the list and pushes it to the adapter, and any
 * other outcome shows the error view. The panel listens on EventCenter from its constructor until
 * clear is called, so the owner must call clear when it is destroyed.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.valtebex.framework.core.event.EventCenter;
import com.valtebex.framework.core.event.EventObserver;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.setting.AmbientSoundSettingPopupWindow;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialListRequest;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;

public class AmbientSoundPopupWindow extends LiveBasePopupWindow implements EventObserver {

    private AmbientSoundSettingPopupWindow ambientSoundSettingPopupWindow;

    private ProgressBar mProgressBar;

    private AmbientSoundAdapter mAmbientSoundAdapter;

    private View errorView;

    /**
     * Null until the first successful fetch; it is handed to the adapter and, on first use, to the
     * settings popup.
     */
    public ArrayList<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;

    public AmbientSoundPopupWindow(Context context) {
        super(context);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A dim amount of 0 leaves whatever is behind the panel undimmed.
        layoutParams.dimAmount = 0f;
        getWindow().setAttributes(layoutParams);

        // Registered for the window's whole life; clear is the only place that unregisters it.
        EventCenter.getInstance().register(this);
    }

    public void clear() {
        EventCenter.getInstance().unregister(this);
        if (ambientSoundSettingPopupWindow != null) {
            ambientSoundSettingPopupWindow.clear();
        }
    }

    @Override
    public View onCreateContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.content_ambientsound, null);
        RecyclerView content = contentView.findViewById(R.id.ambientsound_content);
        // With no item animator, the adapter's frequent notifyItemChanged calls rebind rows in
        // place without change animations.
        content.setItemAnimator(null);
        // The list is usually still null here, so the grid stays empty until the fetch replaces it
        // through updateData.
        mAmbientSoundAdapter = new AmbientSoundAdapter(mContext, mMaterialDataItemInfos);
        content.setAdapter(mAmbientSoundAdapter);
        errorView = contentView.findViewById(R.id.ambientsound_error);
        contentView.findViewById(R.id.tp_ambientsound_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoMaterialList();
            }
        });
        contentView.findViewById(R.id.ambientsound_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetting();
            }
        });
        contentView.findViewById(R.id.ambientsound_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mProgressBar = contentView.findViewById(R.id.ambientsound_progressbar);
        // Fetched once each time the content view is created; the retry button fetches again.
        getVideoMaterialList();
        return contentView;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void getVideoMaterialList() {
        MaterialListRequest request = new MaterialListRequest();
        // The request carries fixed template, material-type and category ids.
        request.setTemplateId(320003L);
        request.setMaterialType(3L);
        request.setCategoryId(1406023L);
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    // The response data is converted to the model, whose model field holds the
                    // items.
                    MaterialDataResultModel materialDataResultModel = tbResponse.data.toJavaObject(MaterialDataResultModel.class);
                    if (materialDataResultModel != null) {
                        mMaterialDataItemInfos = materialDataResultModel.model;
                        // Runs after the field is assigned, because onStateChange reads the list
                        // to decide the progress bar. For example, a success with an empty list
                        // hides the error view but keeps the progress bar showing.
                        onStateChange(false);
                        mAmbientSoundAdapter.updateData(mMaterialDataItemInfos);
                        mAmbientSoundAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                // A null response, null data or a failed conversion all count as errors.
                onStateChange(true);
            }

            @Override
            public void onError(TBResponse tbResponse) {
                onStateChange(true);
            }
        }, request);
    }

    private void onStateChange(boolean isError) {
        errorView.setVisibility(isError ? View.VISIBLE : View.GONE);
        // the progress bar only stays while there is no error and no data yet
        boolean hideProgress = isError || !(mMaterialDataItemInfos == null || mMaterialDataItemInfos.isEmpty());
        mProgressBar.setVisibility(hideProgress ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onEvent(String eventType, Object eventData) {
        // Only the show-setting event listed in observeEvents is handled; it opens the same
        // settings popup as the setting button.
        if (eventType.equals("gardelix_anchor_ambient_sound_show_setting")) {
            showSetting();
        }
    }

    private void showSetting() {
        // Created on first use with the list as it is at that moment; later calls reuse the same
        // window.
        if (ambientSoundSettingPopupWindow == null) {
            ambientSoundSettingPopupWindow = new AmbientSoundSettingPopupWindow(mContext, mMaterialDataItemInfos);
        }
        ambientSoundSettingPopupWindow.show();
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "gardelix_anchor_ambient_sound_show_setting",
        };
    }
}
