/*
 * Shows a popup for picking and tuning a green-screen background on a live push instance. The
 * constructor reuses the "greenScreen" media plugin already registered on the push instance, or
 * registers a new GreenScreenCompat, and every control then reads or writes that one shared
 * plugin. onCreateContentView wires a switch, a paged three-column picture grid and a settings
 * page with scale and similarity sliders. show() fetches the first page when the list is empty and
 * syncs the controls from the plugin. getGreenElement appends each fetched page and re-marks the
 * item whose id matches the plugin's current id, and onLoadMore asks for the next page.
 */
package com.taobao.tblive_opensdk.widget.greenscreen;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GreenScreenPopupWindow extends BasePopupWindow implements OnRefreshListener {

    /**
     * Next page to request; it starts at 1 and advances after every successful response, even one
     * that carries no pictures.
     */
    private int               currentPage = 1;
    private FrameLayout       mContentView;
    private RelativeLayout    mGreenLayout;
    private RelativeLayout    mSettingLayout;
    private Switch            mSwitch;
    private TextView          mSetting;
    private LoadMoreRecylerView        mRecycerView;
    /**
     * The adapter is built on this same list instance, and the shown code only appends to it, so
     * positions passed to the picked listener stay valid.
     */
    private List<ElementData> mList;
    private GreenScreenAdapter mAdapter;
    private View              mCoverView;
    private TextView          mResetView;
    private SeekBar           mSeekBarSimilar;
    private SeekBar           mSeekBarScale;
    private TextView          mSimilarView;
    private TextView          mNoElementView;
    /**
     * Set once in the constructor and shared with the push instance under the "greenScreen" key.
     */
    private GreenScreenCompat mGreenScreenCompat;
    private LivePushInstance          mPushInstance;

    public GreenScreenPopupWindow(Context context, ITBOpenCallBack openCallBack) {
        super(context);
        mPushInstance = openCallBack.getLivePushInstance();
        // A plugin is registered only when none exists under the key, so reopening the window
        // keeps the image, scale and similarity set earlier.
        if (mPushInstance.findLiveMediaPlugin("greenScreen") == null) {
            mGreenScreenCompat = new GreenScreenCompat();
            mPushInstance.registerLiveMediaPlugin("greenScreen", mGreenScreenCompat);
        } else {
            // The cast requires that whatever is registered under this key is a GreenScreenCompat;
            // anything else throws ClassCastException.
            mGreenScreenCompat = (GreenScreenCompat)mPushInstance.findLiveMediaPlugin("greenScreen");
        }

    }

    @Override
    public View onCreateContentView() {
        // All lookups must run here before show(), which reads mSeekBarScale, mSeekBarSimilar,
        // mCoverView and mSwitch.
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.kb_greenscreen_frame, null);
        mSwitch = mContentView.findViewById(R.id.switch_greenscreen);
        mSetting = mContentView.findViewById(R.id.setting_greenscreen);
        mRecycerView = mContentView.findViewById(R.id.greenscreens_recycleView);
        mGreenLayout = mContentView.findViewById(R.id.greenscreen_layout);
        mSettingLayout = mContentView.findViewById(R.id.setting_layout);
        mNoElementView = mContentView.findViewById(R.id.title_noelement);

        // Consumes clicks so the list underneath can't be used while the green screen is off
        mCoverView = mContentView.findViewById(R.id.cover_view);
        mCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mList = new LinkedList<>();
        mAdapter = new GreenScreenAdapter(mList);

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mCoverView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // Switching off clears only the grid checkmark of the item matching the plugin's
                // current id; the plugin keeps that id, and only its enabled flag changes below.
                if (!isChecked) {
                    for (int i=0; i<mList.size(); i++) {
                        ElementData data = mList.get(i);

                        // getGSTid() is dereferenced, so the plugin must return a non-null id; the
                        // loop stops at the first matching item.
                        if (mGreenScreenCompat.getGSTid().equals(data.anchorGreenScreenDO.id)) {
                            data.checked = false;
                            mAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                mGreenScreenCompat.setGSEnable(isChecked);

                if (isChecked) {
                    LiveSenceReportUtil.greenScreenSelectedReport();
                } else {
                    LiveSenceReportUtil.greenScreenDeselectedReport();
                }
                // setProgress fires the scale listener, which writes the value back through
                // setCameraScale; the int cast truncates, so a scale of 0.755 becomes progress 75
                // and is written back as 0.75.
                mSeekBarScale.setProgress((int)(mGreenScreenCompat.getGSScale() * 100));
            }
        });

        mAdapter.setItemPickedListener(new GreenScreenAdapter.ItemPickedListener() {
            @Override
            public void itemSelected(int old, int now) {

                // A different item: untick the old one, push the new picture and id to the plugin,
                // then tick the new one.
                if (old != now) {
                    if (old >= 0) {
                        mList.get(old).checked = false;
                        mRecycerView.notifyItemChanged(old);
                    }
                    // The image is pushed only while the push instance still has a plugin under
                    // the key.
                    if (mPushInstance.findLiveMediaPlugin("greenScreen") != null) {
                        mGreenScreenCompat.setGSImage(mList.get(now).anchorGreenScreenDO.picUrl, mList.get(now).anchorGreenScreenDO.id);
                    }

                    mList.get(now).checked = true;
                    mRecycerView.notifyItemChanged(now);
                } else {

                    // Tapping the picked item again toggles it: unticking clears the plugin image
                    // with a null url and empty id, re-ticking applies the picture again.
                    mList.get(now).checked = !mList.get(now).checked;
                    if (!mList.get(now).checked) {
                        mGreenScreenCompat.setGSImage(null, "");
                    } else {
                        if (mPushInstance.findLiveMediaPlugin("greenScreen") != null) {
                            mGreenScreenCompat.setGSImage(mList.get(now).anchorGreenScreenDO.picUrl, mList.get(now).anchorGreenScreenDO.id);
                        }
                    }
                    mRecycerView.notifyItemChanged(now);
                }
            }
        });

        // Three columns per row; the list calls back into this window's onLoadMore when more items
        // are wanted.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRecycerView.setLayoutManager(gridLayoutManager);
        mRecycerView.setAdapter(mAdapter);
        mRecycerView.setOnRefreshListener(this);

        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The settings page opens only while the plugin is enabled; otherwise a toast is
                // shown and the list stays visible.
                if (mGreenScreenCompat.isGSEnable()) {
                    mGreenLayout.setVisibility(View.GONE);
                    mSettingLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showToast(mContext, "检测到您并没有配置绿幕背景，无法开启功能");
                }
            }
        });

        mResetView = mContentView.findViewById(R.id.greenscreen_reset_similarity);
        mResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGreenScreenCompat != null) {
                    // resetGSSimilarity returns the restored value; setting the slider fires its
                    // listener, which writes the value back and updates the label.
                    float similar = mGreenScreenCompat.resetGSSimilarity();
                    mSeekBarSimilar.setProgress((int)(similar*100));
                }
            }
        });

        mSimilarView = mContentView.findViewById(R.id.kb_similar_value_textview);
        mSeekBarScale = mContentView.findViewById(R.id.kb_scale_seekbar);
        mSeekBarSimilar = mContentView.findViewById(R.id.kb_similar_seekbar);

        mSeekBarScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mGreenScreenCompat != null) {
                    // Progress maps to scale by dividing by 100, so progress 50 gives 0.5f.
                    float scale = progress / 100.0f;
                    mGreenScreenCompat.setCameraScale(scale);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBarSimilar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mGreenScreenCompat != null) {
                    float similarity = progress / 100.0f;
                    mGreenScreenCompat.setGreenScreenSimilarity(similarity);
                }
                // The label shows the raw progress, so similarity 0.35 reads as 35.
                mSimilarView.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return mContentView;
    }

    @Override
    public void show() {
        super.show();

        // Only a show with an empty list fetches; later shows keep the loaded pages and rely on
        // load-more for the rest.
        if (mList.size() <= 0) {
            getGreenElement();
        }

        // These setProgress calls fire the slider listeners, which write the truncated values back
        // into the plugin.
        mSeekBarScale.setProgress((int)(mGreenScreenCompat.getGSScale() * 100));
        mSeekBarSimilar.setProgress((int)(mGreenScreenCompat.getGreenScreenSimilarity() * 100));
        mCoverView.setVisibility(mGreenScreenCompat.isGSEnable() ? View.GONE : View.VISIBLE);
        // CompoundButton only notifies when the checked state actually changes, so reopening in
        // the same state does not resend enable or report events.
        mSwitch.setChecked(mGreenScreenCompat.isGSEnable());
    }

    @Override
    public void dismiss() {

        // From the settings page, go back to the list instead of closing
        if (mGreenLayout.getVisibility() == View.GONE) {
            mSettingLayout.setVisibility(View.GONE);
            mGreenLayout.setVisibility(View.VISIBLE);
        } else {
            super.hide();
        }
    }

    /**
     * Requests one page of up to 15 of the anchor's pictures for currentPage, with login required.
     */
    private void getGreenElement() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.greenscreen.mypic.get";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage + "");
        params.put("pageSize", "15");
        request.paramMap = params;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
            // The page advances before the body is checked, so an empty page still moves the next
            // request forward.
            currentPage += 1;

                JSONObject jo = null;
                // A missing response or data object shows the empty hint only when nothing has
                // been loaded yet.
                if ((tbResponse == null || (jo = tbResponse.data) == null)) {
                    if (mList.size() <= 0) {
                        mNoElementView.setVisibility(View.VISIBLE);
                    }
                } else {
                    JSONArray ja = jo.getJSONArray("myTemplatePic");
                    if (ja != null && ja.size() > 0) {
                        // The myTemplatePic array is reparsed into ElementData items and appended
                        // to the shared list.
                        List<ElementData> list = JSON.parseArray(ja.toJSONString(), ElementData.class);
                        mList.addAll(list);
                        // The whole list is scanned, not just the new page, so the current plugin
                        // id is ticked wherever it sits; other items keep their checked flags.
                        for (ElementData data : mList) {
                            String id = data.anchorGreenScreenDO.id;
                            if (mGreenScreenCompat.getGSTid().equals(id)) {
                                data.checked = true;
                            }
                        }
                        mNoElementView.setVisibility(View.GONE);
                        mRecycerView.notifyDataSetChanged();
                    } else {
                        if (mList.size() <= 0) {
                            mNoElementView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // onLoadComplete runs on every success path so the list leaves its loading state.
                mRecycerView.onLoadComplete();
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // On error currentPage is left unchanged, so the next load-more asks for the same
                // page again.
                mRecycerView.onLoadComplete();
            }
        }, request, true);

    }

    @Override
    public void onLoadMore() {
        getGreenElement();
    }

    @Override
    public void onReload() {

    }
}
