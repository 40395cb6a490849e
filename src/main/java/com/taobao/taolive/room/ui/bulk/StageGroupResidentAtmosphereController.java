/*
 * Shows a banner with rotating avatars and a slogan, which appears only after the stage-group
 * activity data qualifies. The view is inflated either from a ViewStub or into a parent ViewGroup.
 * One of the initView overloads must run before hide, show or destroy, because init() looks up the
 * child views and registers this object on EventBus2. After that, onEvent drives everything.
 * Activity data fills the avatar layout and the text and reveals the container. Time-shift list
 * visibility events force the container hidden or let it show again. destroy() unregisters the
 * listener and stops the avatar rotation.
 */
package com.taobao.taolive.room.ui.bulk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.stagegroup.StageCDNData;
import com.taobao.taolive.room.utils.NavUtils;

import java.util.Map;

/**
 * 散件常驻icon
 */
public class StageGroupResidentAtmosphereController implements EventListener2 {

    private Context mContext;
    private View mContainer;
    private boolean mIsVisible;//显示隐藏状态
    private boolean mLandscape;

    private TextView mTipsView;//文案
    private StageGroupResidentAtmosphereLayout mStageGroupResidentAtmosphereLayout;//头像动画

    private static final int DEFAULT_THRESHOLD = 5;//默认显示的最小头像数

    /**
     * Set to true only by a qualifying data event that arrives while not force-hidden, and never
     * reset to false here, so show() keeps working after that.
     */
    private boolean mCanShow;//达到默认的最小头像数，才展示
    private StageCDNData mCurrentStageCDNData;//活动数据

    /**
     * While true, a data event still updates the avatars and text but does not make the container
     * visible.
     */
    private boolean mForceHidden;//强制隐藏,时移列表显示时设置

    public StageGroupResidentAtmosphereController(Context context, boolean isLandscape) {
        mContext = context;
        mLandscape = isLandscape;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * With a null stub nothing is inflated, and the current mContainer, which is null if no view
     * was made before, is returned.
     */
    public View initView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_bulk_resident_atmosphere_layer);
            mContainer = viewStub.inflate();
            init();
        }
        return mContainer;
    }

    //直接创建代码
    public View initView(ViewGroup container) {
        if (container != null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            mContainer = inflater.inflate(R.layout.taolive_bulk_resident_atmosphere_layer, container, false);
            init();
        }
        return mContainer;
    }

    /**
     * Leaves mCanShow untouched, so a later show() can reveal the view again.
     */
    public void hide() {
        mIsVisible = false;
        mContainer.setVisibility(View.GONE);
    }

    /**
     * Does not check mForceHidden itself; the time-shift handler clears that flag before it calls
     * this method.
     */
    public void show() {
        if (mCanShow) {
            mContainer.setVisibility(View.VISIBLE);
            mIsVisible = true;
        }
    }

    private void init() {
        // Starts hidden, so nothing appears until a qualifying data event arrives.
        mContainer.setVisibility(View.GONE);
        mStageGroupResidentAtmosphereLayout = (StageGroupResidentAtmosphereLayout) mContainer.findViewById(R.id.taolive_bulk_resident_atmosphere_img);
        mTipsView = (TextView) mContainer.findViewById(R.id.taolive_resident_atmosphere_tips);
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An openUrl action needs a non-empty jumpUrl to navigate; openItemPackage posts
                // the goods-package event; any other action, or missing data, does nothing.
                if (mCurrentStageCDNData == null
                        || mCurrentStageCDNData.resident == null
                        || TextUtils.isEmpty(mCurrentStageCDNData.resident.actionType)) {
                    // 无可执行的动作
                } else if ("openUrl".equals(mCurrentStageCDNData.resident.actionType) && !TextUtils.isEmpty(mCurrentStageCDNData.resident.jumpUrl)) {
                    NavUtils.nav(mContext, mCurrentStageCDNData.resident.jumpUrl);
                } else if ("openItemPackage".equals(mCurrentStageCDNData.resident.actionType)) {//跳转商品列表
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_goodspackage");
                }
            }
        });
        EventBus2.getInstance().addListener(this);

    }

    public void destroy() {
        EventBus2.getInstance().removeListener(this);
        if (mStageGroupResidentAtmosphereLayout != null) {
            mStageGroupResidentAtmosphereLayout.destroy();
        }
    }

    @Override
    public void onEvent(String event, Object params) {
        // The data is stored before the checks, so clicks act on the latest data even when it does
        // not qualify, for example when only 4 avatars are given.
        if ("om.taobao.taolive.room.stage.group.cdn.data".equals(event)) {//自己的活动数据
            if (params instanceof StageCDNData) {//活动中
                StageCDNData aData = (StageCDNData) params;
                mCurrentStageCDNData = aData;
                if (aData.resident != null
                        && aData.resident.userImgs != null
                        && !TextUtils.isEmpty(aData.resident.slogan)
                        && aData.resident.userImgs.size() >= DEFAULT_THRESHOLD) {//有文案且头像数足够时显示
                    if (mStageGroupResidentAtmosphereLayout != null
                            && mTipsView != null) {
                        // If data arrives while force-hidden, mCanShow is not set here, so a later
                        // show() reveals the view only if an earlier event had already set it.
                        if (!mForceHidden) {//未被强制隐藏
                            mCanShow = true;
                            mContainer.setVisibility(View.VISIBLE);
                            mIsVisible = true;
                        }
                        // Only the first list with at least 5 entries starts the rotation; later
                        // calls replace the list that the running rotation reads from.
                        mStageGroupResidentAtmosphereLayout.setImgList(aData.resident.userImgs);
                        mTipsView.setText(aData.resident.slogan);
                    }
                }
            }
        } else if ("com.taobao.taolive.room.timeshift_babylist_visibility".equals(event) && params instanceof Map) {
            // The map value is cast straight to boolean and unboxed.
            boolean isTimeShiftListVisible = (boolean) ((Map<String, ?>) params).get("timeShiftListVisibility");
            if (isTimeShiftListVisible) {//时移列表显示时，隐藏
                mForceHidden = true;
                hide();
            } else {
                mForceHidden = false;
                show();
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // These must match the strings compared in onEvent, or the events are never delivered.
        return new String[]{
                "om.taobao.taolive.room.stage.group.cdn.data",
                "com.taobao.taolive.room.timeshift_babylist_visibility",
        };
    }
}
