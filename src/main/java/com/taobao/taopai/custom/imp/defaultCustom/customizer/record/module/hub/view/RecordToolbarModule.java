/*
 * Wires the recording screen's toolbar: the filter, sticker and music buttons open their panes,
 * and a side-entrance container shows a custom view chosen by capture mode. The constructor builds
 * the filter and sticker controllers, looks up the customizer's module infos, then binds views and
 * applies visibility from TaopaiParams. Music selection goes straight to the music dialog when the
 * timeline already holds music. Otherwise it goes through a routed picker whose result returns via
 * onActivityResult with request code 5. Mode changes swap the side-entrance child for the module
 * info found for that mode.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.capture.PasterPanelController;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.IntentUtils;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.component.AudioComponent;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.custom.api.module2.ViewModuleCustomizer;
import com.taobao.taopai.custom.api.module.info.ModuleInfo;
import com.taobao.taopai.social.RecordingTracker;

public class RecordToolbarModule extends BaseModule implements View.OnClickListener {

    /**
     * Built from the pane_filter view and the recorder's beauty filter, and shown when the filter
     * text is tapped.
     */
    private final BeautyFilterManager beautyFilter;
    private TextView filterText;
    private PasterPanelController stickerModule;
    private TextView musicButton;
    private TextView pasterButton;
    private final TaopaiParams params;
    private Fragment fragment;

    private EditorController editContainer;
    private AudioComponent editState;

    private Handler mainHandler;

    private LayoutInflater inflater;
    private RelativeLayout sideEntrance;
    private RelativeLayout.LayoutParams containerParams;

    /**
     * Set only when customizer 1 is a ViewModuleCustomizer; while it is null, mode changes leave
     * the side entrance untouched.
     */
    private ViewModuleCustomizer customModule;
    private RecorderModel recordController;
    /**
     * Module infos are picked by entrance code in loadCustomElements: 1 for picture, 0 for video,
     * and 3 and 2 for the other two fields; any of them may stay null.
     */
    private ModuleInfo picElement;
    private ModuleInfo videoElement;
    private ModuleInfo elementThree;
    private ModuleInfo elementTwo;

    /**
     * Module info now shown in the side entrance, so a repeated mode event does not inflate the
     * same view again.
     */
    private ModuleInfo currentElement;

    public RecordToolbarModule(View view, Fragment fragment, TaopaiParams params, RecorderModel recordController, EditorController editComponentManager) {
        super(view.getContext(), view);
        this.params = params;
        this.recordController = recordController;
        beautyFilter = new BeautyFilterManager(view.findViewById(R.id.pane_filter), params, recordController, recordController.getBeautyFilter());
        this.editContainer = editComponentManager;
        this.editState = editContainer.getTimelineComponent();
        this.fragment = fragment;
        inflater = LayoutInflater.from(view.getContext());
        mainHandler = new Handler(Looper.getMainLooper());
        // Custom elements load before initViews, and initViews runs before the init*Entry calls
        // because those set visibility on the views it looks up.
        loadCustomElements();
        initViews();
        initFilterEntry();
        initStickerPane();
        initMusicEntry();
    }

    private void initViews() {
        // One WRAP_CONTENT layout, aligned to the parent bottom, is reused for every view added to
        // the side entrance.
        containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sideEntrance = findView(R.id.ly_btn_side_entrance);
        filterText = findView(R.id.taopai_recorder_filter_text);
        musicButton = findView(R.id.img_add_music);
        pasterButton = findView(R.id.img_add_paster);

        filterText.setOnClickListener(this);
        pasterButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
    }

    private void initFilterEntry() {
        setFilterVisible(params.hasRecordFilterEntry());
    }


    private void initStickerPane() {
        // The sticker button shows unless pasterEntryOff is set, and the controller is built
        // either way.
        setPasterVisible(!params.pasterEntryOff);
        View view = findView(R.id.pane_sticker);
        stickerModule = new PasterPanelController(view, recordController.getCaptureModule(), params);
    }

    private void initMusicEntry() {
        setMusicVisible(!params.recordMusicOff);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; filter and music taps are also tracked, sticker taps
        // are not.
        int viewId = v.getId();
        if (viewId == R.id.taopai_recorder_filter_text) {
            beautyFilter.show();
            RecordingTracker.trackFilterEntry(params);

        } else if (viewId == R.id.img_add_paster) {
            stickerModule.show();

        } else if (viewId == R.id.img_add_music) {
            openMusicPicker();
            RecordingTracker.trackMusic(params);
        }
    }

    private void openMusicPicker() {
        // Existing timeline music goes straight to the edit dialog. With none, the picker fragment
        // starts with request code 5, which onActivityResult matches to open the dialog with the
        // chosen music.
        MusicInfo musicInfo = editState.getMusic();
        if (null != musicInfo) {
            showMusicDialog(musicInfo);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("taopai_enter_param", params);
            RouterHolder.getRouter(getActivity()).startFragmentWithTag(fragment, RouteConstants.musicUrl, bundle, 5, "musicChoose");
        }
    }

    private void showMusicDialog(MusicInfo musicInfo) {
        TPMusicDialogFragment tpMusicDialogFragment = new TPMusicDialogFragment();
        tpMusicDialogFragment.show(fragment.getChildFragmentManager(), "tp");
        // Audio stays muted while the dialog is up and is unmuted in the callback once a choice
        // comes back.
        editState.setMuted(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO, musicInfo);
        bundle.putSerializable("taopai_enter_param", params);
        tpMusicDialogFragment.setArguments(bundle);
        tpMusicDialogFragment.registerTpMusicFragment((music, videoDurationSeconds) -> {
            //noinspection unchecked
            editState.setMusic(music);
            if (null != music && null != music.musicAttr) {
                editState.setAudioParams(music.musicAttr.in, music.musicAttr.out, music.musicAttr.scroll);
            }
            editState.setMuted(false);
        });
    }

    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying data for request code 5, the code used by openMusicPicker, is
        // handled; every other result is ignored.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 5) {
            showMusicDialog(IntentUtils.getMusicInfo(data));
            VideoRecordingTracker.TRACKER.trackMusicEditClick(params);
        }
    }

    public void setFilterVisible(boolean visible) {
        setViewVisible(filterText, visible);
    }

    public void setPasterVisible(boolean visible) {
        setViewVisible(pasterButton, visible);
    }

    public void setMusicVisible(boolean visible) {
        setViewVisible(musicButton, visible);
    }

    private void setViewVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so hidden buttons give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void release() {
        inflater = null;
    }

    public final void hideSideEntrance(String event) {
        // Only the capture-start event hides the side entrance; other events leave it as it is,
        // and showing it again needs setSideEntranceVisible(true).
        switch (event) {
            case "record_cap_start":
                setSideEntranceVisible(false);
                break;
            default:
                break;
        }
    }

    public final void setSideEntranceVisible(boolean visible) {
        sideEntrance.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void onModeChanged(String mode) {
        if (null == customModule) {
            return;
        }
        // Modes other than picture and video are ignored. For example, "record_mode_pic" swaps in
        // picElement, and a second "record_mode_pic" then returns early in switchElement.
        if ("record_mode_pic".equals(mode)) {
            switchElement(picElement);
        } else if ("record_mode_video".equals(mode)) {
            switchElement(videoElement);
        }
    }

    private void switchElement(ModuleInfo moduleInfo) {
        if (currentElement == moduleInfo) {
            return;
        }
        currentElement = moduleInfo;
        // The old child is removed before inflating, so a null result from inflateView leaves the
        // side entrance empty.
        sideEntrance.removeAllViews();
        View moduleView = customModule.inflateView(moduleInfo, inflater);
        if (moduleView != null) {
            moduleView.setVisibility(View.VISIBLE);
            ViewParent parent = moduleView.getParent();
            // A view can have only one parent and addView throws if it already has one, so a
            // reused view is first detached from its old ViewGroup; with a parent that is not a
            // ViewGroup, it is not added at all.
            if (parent == null) {
                sideEntrance.addView(moduleView, containerParams);
            } else if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(moduleView);
                sideEntrance.addView(moduleView, containerParams);
            }
        }
    }

    private void loadCustomElements() {
        Customizer customizer = CustomizerManager.getInstance().getCustomizer(1);
        if (customizer instanceof ViewModuleCustomizer) {
            customModule = (ViewModuleCustomizer) customizer;
        }
        if (customModule == null) {
            return;
        }
        // A single ModuleInfo can fill several slots, and when two support the same entrance code
        // the later one in the list wins.
        for (ModuleInfo view : customModule.getModuleInfos()) {
            if (view.supportsEntrance(0)) {
                videoElement = view;
            }
            if (view.supportsEntrance(1)) {
                picElement = view;
            }
            if (view.supportsEntrance(3)) {
                elementThree = view;
            }
            if (view.supportsEntrance(2)) {
                elementTwo = view;
            }
        }
    }
}
