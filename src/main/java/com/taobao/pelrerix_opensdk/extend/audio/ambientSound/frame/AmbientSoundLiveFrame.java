/*
 * Shows a draggable floating panel that lists ambient sound items during a live session, driven by
 * events from the shared EventCenter. onCreateView only keeps the ViewStub and registers for
 * events. The stub is inflated later by init, the first time the on event calls showContainer. The
 * on and update events refill a list that the adapter shares by reference and then refresh the
 * adapter, while the off event and the close button hide the panel. The close button and the
 * adapter's setting callback post their own events back through EventCenter.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound.frame;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.valtebex.base.event.center.EventCenter;
import com.valtebex.base.event.center.EventObserver;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.AmbientSoundUTUtils;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.LinkedList;
import java.util.List;

public class AmbientSoundLiveFrame extends BaseComponent2 implements EventObserver {

    /**
     * Kept until the first show, because init inflates the layout only when showContainer finds no
     * container.
     */
    private ViewStub mViewStub;
    /**
     * Offset between the panel's position and the finger's raw screen coordinates, captured on
     * touch down and reused on every move.
     */
    private float dX;
    private float dY;

    /**
     * Created in init together with the list below, so both stay null until the first on event.
     */
    private AmbientSoundLiveAdapter mAmbientSoundLiveAdapter;
    private List<MaterialDataResultModel.MaterialDataItemInfo> mMaterialDataItemInfos;

    public AmbientSoundLiveFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Registration happens only when a stub is given, so without one this component never gets
        // events.
        if(viewStub != null) {
            mViewStub = viewStub;

            EventCenter.getInstance().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onEvent(String event, Object data) {
        // For on and update, the data payload is cast unchecked to a list of items and must be
        // non-null, because addAll iterates it.
        if (event == "gardelix_anchor_ambient_sound_on") {
            // showContainer runs init first when needed, which creates the list and adapter used
            // just below.
            showContainer();

            List<MaterialDataResultModel.MaterialDataItemInfo> newInfos = (List<MaterialDataResultModel.MaterialDataItemInfo>) data;
            mMaterialDataItemInfos.clear();
            mMaterialDataItemInfos.addAll(newInfos);
            mAmbientSoundLiveAdapter.notifyDataSetChanged();
        } else if(event == "gardelix_anchor_ambient_sound_off") {
            hideContainer();
        } else if (event == "gardelix_anchor_ambient_sound_update") {
            // Before the first on event, init has not run and the list and adapter are still null,
            // so updates are dropped until then.
            if(mContainer == null) return;
            List<MaterialDataResultModel.MaterialDataItemInfo> newInfos = (List<MaterialDataResultModel.MaterialDataItemInfo>) data;
            mMaterialDataItemInfos.clear();
            mMaterialDataItemInfos.addAll(newInfos);
            mAmbientSoundLiveAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        if(mViewStub != null) {
            mViewStub.setLayoutResource(R.layout.kb_live_ambientsound_frame);
            // A ViewStub can be inflated only once; the null check on mContainer in showContainer
            // keeps init from running a second time.
            View containerView = mViewStub.inflate();
            mContainer = containerView;
            LinearLayout linearLayout = containerView.findViewById(R.id.ambient_sound_live_layout);
            // Lets the panel be dragged around the screen
            linearLayout.setOnTouchListener((v, event) -> {
                // Returning true for ACTION_DOWN is what lets the view receive the following MOVE
                // events. Example: panel at x 100 and finger down at raw x 250 give dX -150; when
                // the finger reaches 300 the panel moves to 150, keeping its offset from the
                // finger.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newX = event.getRawX() + dX;
                        float newY = event.getRawY() + dY;

                        v.setX(newX);
                        v.setY(newY);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        // Other actions, such as cancel, are left unconsumed.
                        return false;
                }
                return true;
            });
            TUrlImageView closeUrlImageView = containerView.findViewById(R.id.ambient_sound_live_close);
            closeUrlImageView.setImageUrl("https://images.example/imgextra/i2/O1CN01XEz4AG1RLYevWkpZD_!!6000000002095-2-tps-23-23.png");
            closeUrlImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the panel here, then tells other listeners that the setting was
                    // switched off.
                    hideContainer();

                    EventCenter.getInstance().postEvent("gardelix_anchor_ambient_sound_setting_off");
                }
            });
            RecyclerView recyclerView = containerView.findViewById(R.id.ambient_sound_live_recycle_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);


            // The adapter is given this same instance, and onEvent only refills it in place, so
            // the adapter always reads the current data.
            mMaterialDataItemInfos = new LinkedList<>();
            mAmbientSoundLiveAdapter = new AmbientSoundLiveAdapter(mContext, mMaterialDataItemInfos);
            // A row's request for the settings screen is forwarded as an event.
            mAmbientSoundLiveAdapter.setOnShowSettingInterface(() -> EventCenter.getInstance().postEvent("gardelix_anchor_ambient_sound_show_setting"));
            recyclerView.setAdapter(mAmbientSoundLiveAdapter);
        }
    }

    private void showContainer() {
        if(mContainer == null) {
            init();
        }
        mContainer.setVisibility(View.VISIBLE);

        // The exposure report is sent on every show, including repeated on events while the panel
        // is already visible.
        AmbientSoundUTUtils.ambientQuickPanelExpReport();
    }

    private void hideContainer() {
        if(mContainer != null) {
            // GONE keeps the inflated views, so a later show only toggles visibility and does not
            // inflate again.
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public String[] observeEvents() {
        // These are the same names that onEvent compares against.
        return new String[]{"gardelix_anchor_ambient_sound_on",
                "gardelix_anchor_ambient_sound_off",
                "gardelix_anchor_ambient_sound_update"};
    }
}
