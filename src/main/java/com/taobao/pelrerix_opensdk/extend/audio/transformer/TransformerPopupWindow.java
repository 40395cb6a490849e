/*
 * Shows a popup panel that lists nine voice effects in a horizontal list and applies the chosen
 * one through the AudioDecorateEngine singleton. A tap selects an effect, reports its tid and sets
 * its type on the engine. Holding an effect that is already selected, while a headset is
 * connected, starts a live preview; the preview ends on release, on a touch cancel, or when the
 * headset goes away. Two broadcast receivers registered in the constructor call adjust on wired
 * and Bluetooth headset changes, so the tip text and the preview follow the current audio route.
 * Selection state is held both in each TransformerData and in lastChoose, and the tap and
 * long-press paths keep the two in step.
 */
package com.taobao.pelrerix_opensdk.extend.audio.transformer;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.audio.AudioDecorateEngine;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

import java.util.LinkedList;
import java.util.List;

public class TransformerPopupWindow extends LiveBasePopupWindow {

    private RecyclerView mRecyclerView;
    private TransformerAdapter mTransformerAdapter;
    private List<TransformerData> mTransformerDataList;
    /**
     * Position of the currently selected entry, or -1 before any choice; onChoose and
     * onLongClickEnd deselect this entry before selecting a new one.
     */
    private int lastChoose = -1;
    /**
     * Overlay shown while an effect is being previewed; it is null until onCreateContentView runs,
     * which is why adjust checks it.
     */
    private FrameLayout mTryLayout;
    private TextView mTryTipView;

    public TransformerPopupWindow(Context context) {
        super(context);
        // A dim amount of zero leaves whatever is behind the popup undimmed while the popup is
        // showing.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;
        getWindow().setAttributes(layoutParams);

        // Registering here means headset broadcasts can arrive before onCreateContentView has
        // built any views.
        addReceiver();
    }

    private void addReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The wired plug broadcast carries state 0 for unplugged and 1 for plugged, and
                // both refresh the UI; any other value, such as the -1 default when the extra is
                // missing, is ignored.
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0:
                            adjust();
                            break;
                        case 1:
                            adjust();
                            break;
                    }
                }
            }
        };

        IntentFilter intent = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(receiver, intent);

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter below delivers both headset and A2DP connection actions, but only the
                // headset action is checked here; connected and disconnected both refresh, while
                // the intermediate connecting and disconnecting states fall through.
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                    switch (state) {
                        case BluetoothHeadset.STATE_DISCONNECTED:
                            adjust();
                            break;
                        case BluetoothHeadset.STATE_CONNECTED:
                            adjust();
                            break;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Re-reads the audio route and updates the tip text. When no headset is present it also hides
     * the preview overlay and tells the engine to end the preview, so a running preview stops once
     * the headset is gone.
     */
    private void adjust() {
        // Null when a broadcast arrives before onCreateContentView has built the views.
        if (mTryTipView != null) {
            if (isHeadSet()) {
                mTryTipView.setText("长按选中音效可试听效果");
            } else {
                mTryTipView.setText("戴上耳机可试听效果");
            }
        }

        if (mTryLayout != null && !isHeadSet()) {
            mTryLayout.setVisibility(View.GONE);
            AudioDecorateEngine.getInstance().endTryTransform();
        }
    }

    @Override
    public View onCreateContentView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.content_transformer, null);
        mTryTipView = v.findViewById(R.id.transformer_long_touch_tip);
        // Tapping the cover area, or the close control further down, dismisses the popup.
        View tranportView = v.findViewById(R.id.transformer_cover_view);
        tranportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The initial tip reflects the audio route at creation time; later changes are handled by
        // adjust.
        if (isHeadSet()) {
            mTryTipView.setText("长按音效可试听效果");
        } else {
            mTryTipView.setText("带上耳机可试听效果");
        }
        View settingLayout = v.findViewById(R.id.setting_close);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRecyclerView = v.findViewById(R.id.transformer_recycle_view);
        // With no item animator, notifyItemChanged redraws the selection without a change
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTryLayout = v.findViewById(R.id.transformer_try_layout);
        // Nine entries whose type equals their list position (0 to 8) and whose tid runs from
        // 10086 to 10094; for example, position 3 has type 3 and tid 10089. Both long-press
        // callbacks leave entry 0 out of previewing.
        mTransformerDataList = new LinkedList<>();
        mTransformerDataList.add(new TransformerData("原生", 0, 10086, "https://gw.alicdn.com/imgextra/i2/O1CN01ChgxIo1qSlI37giSg_!!6000000005495-2-tps-60-60.png"));
        mTransformerDataList.add(new TransformerData("低沉", 1, 10087, "https://gw.alicdn.com/imgextra/i2/O1CN016lxRIr1nsv3r4QRXX_!!6000000005146-2-tps-60-60.png"));
        mTransformerDataList.add(new TransformerData("明亮", 2, 10088, "https://gw.alicdn.com/imgextra/i1/O1CN01gBM8xW1J6t38Ixzgv_!!6000000000980-2-tps-60-60.png"));
        mTransformerDataList.add(new TransformerData("磁性", 3, 10089, "https://gw.alicdn.com/imgextra/i4/O1CN017n6QMk1gbKXYtomfA_!!6000000004160-2-tps-60-60.png"));
        mTransformerDataList.add(new TransformerData("留声机", 4, 10090, "https://gw.alicdn.com/imgextra/i3/O1CN01exgt3y29BKv9SPvlG_!!6000000008029-2-tps-60-60.png"));
        mTransformerDataList.add(new TransformerData("KTV", 5, 10091, "https://gw.alicdn.com/imgextra/i4/O1CN01f6aggD1jHaJVj6IUA_!!6000000004523-2-tps-60-60.png"));
        mTransformerDataList.add(new TransformerData("空灵", 6, 10092, "https://gw.alicdn.com/imgextra/i3/O1CN01bzPgFk1cxzg0BN8FR_!!6000000003668-2-tps-60-60.png"));
        mTransformerDataList.add(new TransformerData("恐怖", 7, 10093, "https://gw.alicdn.com/imgextra/i3/O1CN01H29HOe1kCpp1Kvsis_!!6000000004648-2-tps-60-60.png"));
        mTransformerDataList.add(new TransformerData("合唱", 8, 10094, "https://gw.alicdn.com/imgextra/i1/O1CN01s1sz201F24QFhPKRr_!!6000000000428-2-tps-60-60.png"));
        mTransformerAdapter = new TransformerAdapter(mTransformerDataList);
        mTransformerAdapter.setOnTransformerInterface(new TransformerAdapter.OnTransformerInterface() {
            @Override
            public void onChoose(int position) {
                // Clears and redraws the previous selection before marking the new one, so at most
                // one entry is selected. Tapping the selected entry again re-applies the same type
                // and reports the tap again.
                if (lastChoose != -1) {
                    mTransformerDataList.get(lastChoose).setSelected(false);
                }
                mTransformerAdapter.notifyItemChanged(lastChoose);
                mTransformerDataList.get(position).setSelected(true);
                mTransformerAdapter.notifyItemChanged(position);
                // Example: tapping position 3 after position 1 deselects 1, selects 3, reports tid
                // 10089 and sets type 3 on the engine.
                TransformerUTUtils.transformerItemClkReport(mTransformerDataList.get(position).getTid());
                AudioDecorateEngine.getInstance().setupTransform(mTransformerDataList.get(position).getType());
                lastChoose = position;
            }

            @Override
            public void onLongClickStart(int position) {
                if (position == 0) {
                    return ;
                }
                if (!isHeadSet()) {
                    return ;
                }
                if (mTransformerDataList.get(position).isSelected()) {
                    mTryLayout.setVisibility(View.VISIBLE);
                    AudioDecorateEngine.getInstance().startTryTransform();
                }
            }

            @Override
            public void onLongClickEnd(int position) {
                if (position == 0) {
                    return ;
                }
                if (!mTransformerDataList.get(position).isSelected()) {
                    if (lastChoose != -1) {
                        mTransformerDataList.get(lastChoose).setSelected(false);
                    }
                    mTransformerAdapter.notifyItemChanged(lastChoose);
                    mTransformerDataList.get(position).setSelected(true);
                    mTransformerAdapter.notifyItemChanged(position);
                    AudioDecorateEngine.getInstance().setupTransform(mTransformerDataList.get(position).getType());
                    lastChoose = position;
                } else {
                    mTryLayout.setVisibility(View.GONE);
                    AudioDecorateEngine.getInstance().endTryTransform();
                }
            }
        });
        mRecyclerView.setAdapter(mTransformerAdapter);

        // Any finger lift or cancel anywhere on the list hides the overlay and ends the preview,
        // in addition to onLongClickEnd. Returning false lets the list go on handling the touch
        // for scrolling and item clicks.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTryLayout.setVisibility(View.GONE);
                    AudioDecorateEngine.getInstance().endTryTransform();
                }
                return false;
            }
        });
        return v;
    }

    /**
     * Treats a wired headset, Bluetooth A2DP output or a Bluetooth SCO link as a headset; the
     * route is read fresh from AudioManager on every call, not cached.
     */
    private boolean isHeadSet() {
        AudioManager audioManager =
                (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean isPlugged = audioManager.isWiredHeadsetOn();
        boolean isBlueToothOn = audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
        return isPlugged || isBlueToothOn;
    }
}
