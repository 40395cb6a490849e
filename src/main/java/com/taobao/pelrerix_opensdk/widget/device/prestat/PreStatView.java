/*
 * Shows a clickable entrance that opens the diagnosis dialog and keeps that dialog bound to the
 * latest diagnosis state. The dialog opens on a click or on the show event, and it is bound again
 * whenever the notify event delivers a PreStatState. Dismissing the dialog sends the stop
 * notification, which makes PreStatCenter stop its stages.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.common.event.center.EventCenter;
import com.valtebex.common.event.center.EventObserver;
import com.taobao.alilive.framework.components.BaseComponent2;
import com.taobao.alilive.framework.mediaplatform.dxkmp.DxDialog;
import com.taobao.alilive.framework.mediaplatform.dxkmp.collections.BindingMap;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PreStatView extends BaseComponent2 implements View.OnClickListener, EventObserver {

    /**
     * Created on the first show and reused after that. Until then it is null, so any state
     * notifications that arrive earlier are dropped.
     */
    private DxDialog dialog;

    public PreStatView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        parent.setLayoutResource(R.layout.kb_live_device_pre_stat_frame);
        mContainer = parent.inflate();

        initEntrance();

        EventCenter.getInstance().register(this);
    }

    private void initEntrance() {
        TUrlImageView entrance = (TUrlImageView) mContainer.findViewById(R.id.device_pre_stat_entrance);
        entrance.asyncSetImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01rO6MDb1NWm1vs31E9_!!6000000001578-2-tps-84-84.png");

        // The whole container is clickable, not only the image.
        mContainer.setOnClickListener(this);
    }

    /**
     * Runs on whatever thread posts the notify event. The state is turned into JSON on that
     * thread, and the binding then runs on the UI thread of the hosting activity.
     */
    private void onStateChanged(PreStatState state) {
        if (dialog != null) {
            JSONObject data = (JSONObject) JSONObject.toJSON(state);
            final Activity activity = (Activity)mContext;
            if (activity != null) {
                activity.runOnUiThread(()->{
                    bindData(data);
                });
            }
        }
    }

    private void bindData(JSONObject data) {
        // The JSON is written to a string and parsed again, so the dialog gets its own freshly
        // parsed object tree.
        dialog.bindData(new BindingMap(JSON.parseObject(data.toJSONString())));
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        showDialog();
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new DxDialog(mContext);
            dialog.init(TaoLiveOrangeConfig.getPreliveDiagnoseDxPageLink(),
                    TaoLiveOrangeConfig.getPreliveDiagnoseDxPageName(),
                    TaoLiveOrangeConfig.getPreliveDiagnoseDxPageVersion());
            // However the dialog is dismissed, the stop notification is sent, and PreStatCenter
            // answers it with stopDiagnose().
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventCenter.getInstance().sendEvent("PreDiagnoseStopNotification");
                }
            });
        }

        // Another click or show event while the dialog is up does nothing.
        if (dialog.isShowing()) {
            return;
        }

        // Each new show starts from an empty binding, so the previous run's results are hidden
        // until the next state notification.
        BindingMap data = new BindingMap();
        dialog.bindData(data);
        dialog.show();
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("gardelix_anchor_pre_stat_show".equals(event)) {
            showDialog();
        } else if ("gardelix_anchor_pre_stat_notify".equals(event)) {
            onStateChanged((PreStatState) object);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_pre_stat_show",
                "gardelix_anchor_pre_stat_notify"
        };
    }
}
