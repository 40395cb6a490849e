package com.taobao.tblive_opensdk.publish4;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.event.bus.observer.EventObserver;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.tblive_opensdk.guide.GuideEntryManager;
import com.taobao.tblive_opensdk.guide.view.AIGuideSettingsWindow;
import com.taobao.pelrerix_opensdk.midpush.container.DynamicFrameView;
import com.taobao.pelrerix_opensdk.midpush.interactive.cover.CoverPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;
import com.taobao.pelrerix_opensdk.midpush.interactive.sei.SeiSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.tblive_opensdk.midpush.interactive.webview.WebLayerFrameV2;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.pelrerix_opensdk.midpush.RealTimeMsgView;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.PhotoPicker;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.NoBeautyReporter;
import com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget;
import com.taobao.pelrerix_opensdk.widget.chat.ChatWidget;
import com.taobao.tblive_opensdk.widget.timemove.TimeMoveCompat;
import com.taobao.pelrerix_opensdk.widget.imageAdjustment.ImageAdjustmentPopupWindow;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_opensdk.widget.tool.ToolPanel;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播间内，主播操作相关
 */
public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener, EventObserver, ToolItemUpdateListener {
    protected View root;
    private String mLiveID;
    private String mToken;

    private TextView mNoticeTextView;
    FrameLayout mNoticeLayout;
    private ViewGroup mGuide3Layout;

    private ViewGroup mTotalView;

    protected ChatWidget mChatFrame;

    //controllers
    protected GoodsPackageController mGoodListFrame;
    protected WeblayerPopupController mWebLayerFrame;
    protected WebLayerFrameV2 mWebLayerFrameV2;
    private ImageAdjustmentPopupWindow mImageAdjustmentPopupWindow;
    private CoverPopWindow mCoverPopWindow;
    private DynamicFrameView mDynamicWeblayerFrame;

    protected ToolPanel mGoodsToolFrame;
    protected ToolPanel mInteractiveToolFrame;
    protected TextView mInteractiveTvBadge;

    protected ToolPanel mMoreToolFrame;
    protected ToolPanel mShareToolFrame;

    private SeiSender mSeiDataManager;

    private CameraOverlayBinding mCameraManualFocusCompat;
    private CameraZoomWidget mCameraZoomFrame;
    private RealTimeMsgView mRealTimePushFrameAnchor;

    private int height, size;

    private PhotoPicker imageUtils;

    private Handler mNoticeHandler = new Handler();

    private long noticeTime;

    private int noticeCount;

    private ExtendsCompat mExtendsCompat = new ExtendsCompat();

    private TimeMoveCompat timeMoveCompat;

    private boolean needTimeMoveProcess;

    /**
     * Routes event-bus actions by exact string match; an action not listed falls through and is
     * dropped without effect. Several branches cast obj straight to Intent, SerializableMap,
     * boolean, int or String, so a sender posting another type for those actions gets a
     * ClassCastException here.
     */
    @Override
    public void onEvent(String action, Object obj) {
        if ("gardelix_anchor_link_start".equals(action) || "gardelix_anchor_link_multi_show".equals(action) || "gardelix_anchor_link_voice_chat_show".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            hideNormalModeLiveOverlays();
            hideSecondaryCamera();
        }  else if ("gardelix_anchor_bb_link_start".equals(action) || "gardelix_anchor_link_local_accept".equals(action)) {
            // Saves the chat text height and size before switching to the link-mic style, so the
            // reject, cancel and end branches can restore them. If this save never ran, those
            // branches restore the field defaults of 0.
            height = mChatFrame.getTextHeight();
            size = mChatFrame.getTextSize();
            // The value 3 replaces the saved height while linking; size is passed through
            // unchanged.
            mChatFrame.setTextStyle(3,size);
        } else if ("gardelix_anchor_link_remote_reject".equals(action) || "gardelix_anchor_link_local_cancel".equals(action)) {
            // Restores whatever the last link start or local accept saved; it must stay paired
            // with that save.
            mChatFrame.setTextStyle(height,size);
        } else if ("gardelix_anchor_link_end".equals(action)) {
            mChatFrame.setTextStyle(height,size);
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            // Touch-to-focus is disabled when the "manual_focus_checked" preference is false; an
            // absent preference counts as true, so touch stays enabled by default.
            if (mCameraManualFocusCompat != null)
                mCameraManualFocusCompat.setTouchDisabled(!PreferenceUtils.getBooleanOrDefault(getContext(),"manual_focus_checked",true));
            if (mSeiDataManager != null) {
                // The delayed flush applies only when the link ends; a multi-link SEI resume
                // flushes immediately instead.
                mSeiDataManager.flushDelayed();
            }
            // Shows the camera overlay again after the link mode hid the normal-mode overlays. It
            // calls findViewById on root without a null check, so root must be inflated before
            // link events arrive.
            root.findViewById(R.id.camera_overlay).setVisibility(View.VISIBLE);
            if (mCameraZoomFrame != null)
                mCameraZoomFrame.showContainer();
            if (mDynamicWeblayerFrame != null)
                mDynamicWeblayerFrame.show();
        } else if ("gardelix_anchor_link_multi_hide".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            if (mCameraManualFocusCompat != null)
                mCameraManualFocusCompat.setTouchDisabled(!PreferenceUtils.getBooleanOrDefault(getContext(),"manual_focus_checked",true));
            root.findViewById(R.id.camera_overlay).setVisibility(View.VISIBLE);
            if (mCameraZoomFrame != null)
                mCameraZoomFrame.showContainer();
            if (mDynamicWeblayerFrame != null)
                mDynamicWeblayerFrame.show();
        } else if ("gardelix_anchor_link_multi_sei_resume".equals(action)) {
            if (mSeiDataManager != null) {
                mSeiDataManager.flushNow();
            }
        } else if ("gardelix_anchor_live_localmedia_release".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("gardelix_anchor_tool_auction".equals(action)) {
            // All four tool panels are closed before the auction item flow opens, so no panel
            // stays layered above it.
            if (mGoodsToolFrame != null) mGoodsToolFrame.hide();
            if (mInteractiveToolFrame != null) mInteractiveToolFrame.hide();
            if (mShareToolFrame != null) mShareToolFrame.hide();
            if (mMoreToolFrame != null) mMoreToolFrame.hide();
            initAddAuctionItem();
        } else if ("gardelix_anchor_tool_publish_item".equals(action)) {
            if (mGoodsToolFrame != null) mGoodsToolFrame.hide();
            if (mInteractiveToolFrame != null) mInteractiveToolFrame.hide();
            if (mShareToolFrame != null) mShareToolFrame.hide();
            if (mMoreToolFrame != null) mMoreToolFrame.hide();
            initAddPublishItem();
        } else if ("gardelix_anchor_tool_publish_notice".equals(action)) {
            publishNotice();
        } else if ("gardelix_anchor_add_goods".equals(action)) {
            addItem();
        } else if ("gardelix_anchor_weblayer_for_newwindow".equals(action)) {
            // Only a Map is accepted; its entries are cast to String without checking. Any other
            // payload shows a retry toast.
            if (obj instanceof Map) {
                openWebLayerForNewWindow((Map<String, String>) obj);
            } else {
                ToastUtils2.showToast(getContext(), "打开失败，请重试!");
            }
        } else if ("gardelix_anchor_tool_open_native".equals(action)) {//打开native
            onOpenNative((Intent) obj);
        } else if ("gardelix_anchor_alert_notification".equals(action)) {
            handleAlertNotification((SerializableMap) obj);
        } else if ("gardelix_anchor_tool_open_web_layer".equals(action)) {
            onOpenWebLayer((Intent) obj);
        } else if ("gardelix_anchor_tool_open_action".equals(action)) {
            // A null obj here throws on getStringExtra. An empty or missing "action" extra is
            // skipped.
            Intent intent = (Intent) obj;
            String action1 = intent.getStringExtra("action");

            if (!TextUtils.isEmpty(action1)) {
                ActionUtils.actionClick(action1);
            }
        } else if ("gardelix_anchor_tool_livecap".equals(action)) {
            mExtendsCompat.handleLiveRecordMessage(action, getContext(), root, mTBOpenCallBackcallback);
        } else if("gardelix_anchor_tool_smartProductCard".equals(action)){
            mExtendsCompat.autoSceneCheck(getActivity());
        } else if ("gardelix_anchor_send_sei".equals(action)) {
            handleSeiData(obj);
        }  else if ("gardelix_anchor_liveing_allview_show".equals(action)) {
            mTotalView.setVisibility(View.VISIBLE);
        } else if ("gardelix_anchor_liveing_allview__hide".equals(action)) {
            mTotalView.setVisibility(View.GONE);
        } else if ("gardelix_anchor_tool_locallive".equals(action)) {
            mExtendsCompat.handleLiveRecordMessage(action, getContext(), root, mTBOpenCallBackcallback);
        } else if ("gardelix_anchor_tool_decorate".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("gardelix_anchor_update_cover".equals(action)) {
            // A new window is built on every update-cover event and the field keeps only the
            // latest one. The live id comes from LiveDataManager, not from mLiveID.
            mCoverPopWindow = new CoverPopWindow(getContext(), mToken, LiveDataManager.getInstance().getLiveId(), mTBOpenCallBackcallback, this);
            mCoverPopWindow.show();
        } else if ("gardelix_anchor_tool_open_ai_guide_settings".equals(action)) {
            AIGuideSettingsWindow dialog = new AIGuideSettingsWindow(getContext());
            dialog.show();
        } else if ("vpm_check_state".equals(action)) {
            // The check runs before posting, but the lambda reads the fragment's views later on
            // the UI thread.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                // Throttles the quality notice: at most one every 15 minutes (15 * 60 * 1000 =
                // 900000 ms) and at most 3 per fragment instance. Because noticeTime starts at 0,
                // the first notice always passes the time check.
                if (System.currentTimeMillis() - noticeTime > 15 * 60 * 1000 && noticeCount < 3) {
                    noticeTime = System.currentTimeMillis();
                    ++noticeCount;
                    // The state code must be a boxed Integer; a null or a different type throws
                    // inside the UI-thread runnable. Codes outside 0 to 4 still consume a throttle
                    // slot and show the layout with the previous text.
                    int s = (int)obj;
                    switch (s) {
                        case 0:
                            mNoticeTextView.setText("当前直播画面黑屏，请调整直播摄像头，避免遮挡");
                            break;
                        case 1:
                            mNoticeTextView.setText("当前直播画面曝光过强，建议降低环境或灯光亮度");
                            break;
                        case 2:
                            mNoticeTextView.setText("当前直播画面曝光过低，建议提高环境或灯光亮度");
                            break;
                        case 3:
                            mNoticeTextView.setText("当前直播声音过低，建议适当提高音量");
                            break;
                        case 4:
                            mNoticeTextView.setText("当前直播声音过高，建议适当降低音量");
                            break;
                    }
                    mNoticeLayout.setVisibility(View.VISIBLE);
                    // Hides the notice after 15000 ms. The runnable is posted on a handler that
                    // this branch never clears.
                    mNoticeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNoticeLayout.setVisibility(View.GONE);
                        }
                    }, 15000);
                }
            });
        } else if ("gardelix_anchor_tool_imageadjustment".equals(action)) {
            // The window is created once and then reused for later events.
            if (mImageAdjustmentPopupWindow == null) {
                mImageAdjustmentPopupWindow = new ImageAdjustmentPopupWindow(getContext(), mTBOpenCallBackcallback);
            }
            mImageAdjustmentPopupWindow.show();
        } else if ("decorate_data_change".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("gardelix_anchor_live_play_material".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("com.taolive.taolive.room.mediaplatform_show_goodspackage".equals(action)) {
            showItemList();
        } else if ("com.taolive.taolive.room.mediaplatform_close_goodspackage".equals(action)) {
            if (mGoodListFrame != null) {
                mGoodListFrame.hide();
            }
        } else if ("live_material_apply".equals(action)) {
            // The material events pass the web layer's WebView when one exists, otherwise null.
            // The restore-ready event is dropped when there is no WebView.
            if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            } else {
                mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            }
        } else if ("live_material_setting".equals(action)) {
            if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            } else {
                mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            }
        } else if ("live_material_restore_rdy".equals(action)) {
            if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            }
        } else if ("live_material_luban_editor".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_paster_success".equals(action)) {
            if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            } else {
                mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            }
        } else if ("live_paster_image_upload".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("decorate_imagepicker_upload".equals(action)) {
            // The V2 web layer takes priority over the older one, and null is passed when neither
            // has a WebView.
            if (mWebLayerFrameV2 != null && mWebLayerFrameV2.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrameV2.getWebView());
            } else if (mWebLayerFrame != null && mWebLayerFrame.getWebView() != null) {
                mExtendsCompat.handleMessage(action, obj, getActivity(), mWebLayerFrame.getWebView());
            } else {
                mExtendsCompat.handleMessage(action, obj, getActivity(), null);
            }
        } else if ("live_material_green_similarity_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_smoothness_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_spill_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_brightness_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_contrast_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_opacity_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_gama_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_smoothmatting_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_auto_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_green_mode_set".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_material_open_goods_select".equals(action)) {
            // ignored here
        } else if ("live_material_degrade_old".equals(action)) {
            // Both web layers are destroyed and nulled before the decorate page opens. Later
            // material events then see null and go to ExtendsCompat without a WebView.
            if (mWebLayerFrame != null) {
                mWebLayerFrame.onDestroy();
                mWebLayerFrame = null;
            }
            if (mWebLayerFrameV2 != null) {
                mWebLayerFrameV2.onDestroy();
                mWebLayerFrameV2 = null;
            }
            ActionUtils.actionClick("tblivehost://decorate");
        } else if ("live_paster_create".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("live_paster_cancel".equals(action)) {
            mExtendsCompat.handleMessage(action, obj, getActivity(), null);
        } else if ("gardelix_anchor_beauty_frame".equals(action)) {
            onBeautyFrameShow((boolean) obj);
        } else if ("gardelix_anchor_live_manual_focus".equals(action)) {
            if (mCameraManualFocusCompat != null)
                mCameraManualFocusCompat.setTouchDisabled(!PreferenceUtils.getBooleanOrDefault(getContext(),"manual_focus_checked",true));
        } else if ("gardelix_anchor_link_share_local".equals(action)) {
            if (mShareToolFrame != null) {
                onShareClicked();
            }
        } else if ("gardelix_anchor_refresh_jiangjie_bottom_nav".equals(action)) {
            // While the new-guide description preference is unset or true, the explanation frame
            // is not shown now; the needTimeMoveProcess flag defers it. The tracking event is also
            // skipped in that case.
            if (PreferenceUtils.getBooleanOrDefault(getContext(), "show_new_guide_desc_", true)) {
                needTimeMoveProcess = true;
                return;
            }
            if (timeMoveCompat != null) {
                timeMoveCompat.showTimeMoveContentFrame();
            }
            Map<String, String> params = new HashMap<>();
            // mLiveID may be null; HashMap accepts a null value.
            params.put("liveId", mLiveID);
            UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2201, "show_jiangjie", params);
        } else if ("gardelix_anchor_shang_jia".equals(action)) {
            addItem();
        } else if ("gardelix_anchor_beauty_frame_reset".equals(action)) {
            if (mTBOpenCallBackcallback != null) {
                mTBOpenCallBackcallback.onBeautyReset();
            }
            NoBeautyReporter.reportNoBeauty(getContext(),false);
        } else if ("gardelix_anchor_live_link_pk_random_cancel_tip".equals(action)) {
            // mInteractiveTvBadge is used without a null check, so the random-PK tip events
            // require it to be bound first.
            mInteractiveTvBadge.setText("");
            mInteractiveTvBadge.setVisibility(View.GONE);
        } else if ("gardelix_anchor_live_link_pk_random_show_tip".equals(action)) {
            mInteractiveTvBadge.setText("匹配中");
            mInteractiveTvBadge.setVisibility(View.VISIBLE);
        } else if ("gardelix_anchor_tool_show_goods".equals(action)) {
            showItemList();
        } else if ("gardelix_guide_data_dismiss".equals(action)) {
            // Only a visible guide layout is hidden; a null or already hidden layout is left as it
            // is.
            if (mGuide3Layout != null && mGuide3Layout.getVisibility() == View.VISIBLE) {
                mGuide3Layout.setVisibility(View.GONE);
            }
        } else if ("TBAnchorLiveWVExtendPlugin_executeAction".equals(action)) {
            // obj must be a String action; a non-String payload throws ClassCastException.
            ActionUtils.actionClick((String)obj, getActivity());
        } else if ("gardelix_anchor_timemove_record_content_notify".equals(action)) {
            // ignored here
        } else if ("gardelix_anchor_live_clear".equals(action)) {
            // INVISIBLE rather than GONE keeps the root's layout space while it is cleared; the
            // recover event sets it back to VISIBLE.
            root.setVisibility(View.INVISIBLE);
        } else if ("gardelix_anchor_live_clear_recover".equals(action)) {
            root.setVisibility(View.VISIBLE);
        } else if ("com.taobao.taolive.room.refresh_comments_section".equals(action)) {
            mChatFrame.applyCommentSizeConfig();
        } else if ("beauty_add_custom_filter_file".equals(action)) {
            // The picker is created once and reused for later picks.
            if (imageUtils == null) imageUtils = new PhotoPicker(getContext(), this);
            imageUtils.pickFile();
        } else if ("native_notify_message".equals(action)) {
            if (obj instanceof JSONObject) {
                JSONObject object = (JSONObject) obj;
                // The view stub is inflated only on the first message. Later messages reuse the
                // same view, because a ViewStub can be inflated only once.
                if (mRealTimePushFrameAnchor == null) {
                    mRealTimePushFrameAnchor = new RealTimeMsgView(getContext());
                    mRealTimePushFrameAnchor.onCreateView((ViewStub) root.findViewById(R.id.vs_real_time_push_msg));
                }
                mRealTimePushFrameAnchor.showMessage(object);
            }
        } else if ("gardelix_anchor_ai_guide_show_entry".equals(action)) {
            // The entry is added only in the "normal" live scene and only once the dynamic web
            // layer exists.
            if (mDynamicWeblayerFrame != null && TextUtils.equals(AiFunctionConfig.getLiveScene(), "normal")) {
                GuideEntryManager.getInstance().setContainer(mDynamicWeblayerFrame.getView());
                GuideEntryManager.getInstance().setData(obj);
                GuideEntryManager.getInstance().addEntry();
            }
        }
    }

}
