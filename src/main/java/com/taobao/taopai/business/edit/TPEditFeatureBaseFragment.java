/*
 * Base class for the editor's feature tab fragments. Once the activity exists, it fetches the
 * shared EditorModel through the activity's ObjectLocator. It registers itself as the model's
 * listener and adds property callbacks on the model and its effect editor, turning those events
 * into empty hook methods for subclasses to override. Pager visibility drives initFeature and the
 * exposure hook utTabVisible, and firstInFlag suppresses that exposure once.
 */
package com.taobao.taopai.business.edit;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.taopai.business.FilterComponent;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.media.MediaComponent;

public abstract class TPEditFeatureBaseFragment extends Fragment implements EditorListener {

    /**
     * Set by the pager adapter for one page and consumed by the first visible callback.
     */
    private boolean firstInFlag = false;
    /**
     * Null until onActivityCreated, so getModel returns null before then.
     */
    private EditorModel model;

    protected EditorModel getModel() {
        return model;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The hosting activity must implement ObjectLocator; otherwise the cast throws
        // ClassCastException.
        ObjectLocator locator = (ObjectLocator) this.getActivity();
        model = (EditorModel) locator.locate(null, EditorModel.class);
        model.addListener(this);
        model.addOnPropertyChangedCallback(onModelPropertyChanged);
        model.getEffectEditor().addOnPropertyChangedCallback(onEffectTrackChanged);
    }

    protected final FilterComponent getComponent() {
        ObjectLocator locator = (ObjectLocator) this.getActivity();
        // Looked up again on every call rather than cached.
        return (FilterComponent) locator.locate(null, FilterComponent.class);
    }

    @Override
    public void onDestroy() {
        final EditorModel model = this.model;
        // The null check covers a fragment destroyed before onActivityCreated ran.
        if (model != null) {
            model.removeListener(this);
            this.model.getEffectEditor().removeOnPropertyChangedCallback(onEffectTrackChanged);
        }
        super.onDestroy();
    }

    private final Observable.OnPropertyChangedCallback onEffectTrackChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // The overlay hook runs before the general effect-track hook.
            onEffectTrackOverlayChanged();
            onEffectTrackChanged();
        }
    };

    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // 3: primary track mute, 1: audio track
            switch (propertyId) {
                // Any other property id is ignored.
                case 3:
                    onPrimaryTrackMuteChanged();
                    break;
                case 1:
                    onAudioTrackChanged();
                    break;
            }
        }
    };

    protected void onPrimaryTrackMuteChanged() {

    }

    protected void onEffectTrackOverlayChanged() {

    }

    /**
     * 时间轴的时间信号.
     */
    @Override
    public void onTimeChanged(MediaComponent component, long timeNs) {

    }

    /**
     * 播放状态变化回调函数
     */
    @Override
    public void onPlayerStateChange(MediaComponent component) {

    }

    /**
     * 重新设置了时间轴的内容。
     */
    @Override
    public void onTimelineChanged() {

    }

    /**
     * 主视频播放完成.
     */
    @Override
    public void onPrimaryCompletion() {

    }

    @Override
    public void videoCut() {

    }

    @Override
    public void save() {

    }

    public void setFirstInFlag(boolean firstInFlag) {
        this.firstInFlag = firstInFlag;
    }

    protected void onEffectTrackChanged(){

    }

    protected void onAudioTrackChanged(){

    }

    /**
     * viewpager 显示回调 {@link #utTabVisible()}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hidden pages do nothing. initFeature runs only when an activity is attached, since the
        // pager can set the hint before the fragment has one.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                initFeature();
            }
            // The first visible call after setFirstInFlag(true) still initializes but skips
            // utTabVisible and clears the flag, so later visits report exposure normally.
            if (firstInFlag) {
                firstInFlag = false;
                return;
            }
            utTabVisible();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = this.getActivity();
        TPEditVideoActivity editVideoActivity = (TPEditVideoActivity)activity;
        // A fragment that is already visible when its view is created initializes here only when
        // the activity's default tab is the filter feature.
        boolean isFilterEditMode = editVideoActivity.getDefaultTabDesc()!=null && activity instanceof TPEditVideoActivity  && editVideoActivity.getDefaultTabDesc().equals(EditFeatureRegistry.FILTER);
        if (getUserVisibleHint() && isFilterEditMode) {
            initFeature();
        }

    }

    /**
     * Package-private empty hook, so only subclasses in this package can override it.
     */
    void initFeature(){

    }

    /**
     * ut:曝光
     */
    void utTabVisible(){

    }

}
