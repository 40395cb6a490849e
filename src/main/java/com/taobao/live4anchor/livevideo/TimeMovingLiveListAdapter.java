/*
 * Binds a two-level list of live sessions and the explanation clips recorded in each one, for use
 * in an ExpandableListView. Each group row comes from an entry of mGroupList and its children come
 * from that entry's timeMovingLiveChildInfos; when hasMore is set, one extra child slot is shown
 * as a load-more row and reported to the registered listener. Child rows show clip metrics and a
 * status text, which either comes from TaoLiveOrangeConfig JSON keyed by mTabType and the clip's
 * materialStatusV2 or from fixed audit strings. Tapping a child builds an edit URL, and
 * long-pressing it asks for confirmation before a delete request that removes the clip from its
 * group's list on success. All confirm and reason dialogs share the single lazily created
 * mConfirmPop.
 */
package com.taobao.live4anchor.livevideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.data.TimeMovingLiveChildInfo;
import com.taobao.live4anchor.livevideo.data.TimeMovingLiveVOS;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 直播片段的ExpandableListView适配器
 */
public class TimeMovingLiveListAdapter extends BaseExpandableListAdapter {

    /**
     * Kinds of child row: LOADMORE_TYPE is the extra slot after a group's last clip, and VIEW_TYPE
     * is a real clip.
     */
    public enum ChildViewType {
        /**
         * 展开更多布局
         */
        LOADMORE_TYPE,
        /**
         * 正常布局
         */
        VIEW_TYPE
    }

    /**
     * 加载更多点击回调
     */
    public interface ChildLoadMoreClickListener {
        /**
         * Receives the position of the group whose load-more row was tapped, so the caller can
         * fetch more clips for that group.
         */
        void onClick(int groupPosition);
    }

    /**
     * Used to inflate rows, read and write preferences, build the popup and show toasts.
     */
    private Context mActivity;
    /**
     * Package-visible list holding one TimeMovingLiveInfo per group; every getter and bind method
     * indexes into it directly by group position.
     */
    List<TimeMovingLiveVOS.TimeMovingLiveInfo> mGroupList = new ArrayList<>();
    /**
     * Null until setChildLoadMoreClickListener is called; taps on load-more rows do nothing while
     * it is null.
     */
    private ChildLoadMoreClickListener mChildLoadMoreClickListener;
    /**
     * Created on first use and then shared by the delete confirmation and both reason dialogs;
     * each caller resets title and buttons before showing it.
     */
    private ConfirmPopupWindow mConfirmPop;
    /**
     * Selects the per-tab sub-object in both config JSONs; the value "0" also allows a failure
     * description to be appended to the status text.
     */
    private String mTabType = "0";

    /**
     * Read once, in the constructor, from a per-user preference that defaults to true; binding
     * never changes this field, only the stored preference.
     */
    private boolean mDelTipsShow;

    /**
     * Only affects rows bound afterwards; it does not call notifyDataSetChanged itself.
     */
    public void setTabType(String type) {
        this.mTabType = type;
    }

    public TimeMovingLiveListAdapter(Context context) {
        this.mActivity = context;
        // The preference key ends with the current user id, so the delete hint is tracked
        // separately for each logged-in account.
        mDelTipsShow = PreferenceUtils.getBooleanOrDefault(mActivity, "taolive_timemoving_del_hintshow" + Login.getUserId(), true);
    }

    /**
     * Appends without notifying, so the caller must call notifyDataSetChanged before the new
     * groups appear.
     */
    public void addData(List<TimeMovingLiveVOS.TimeMovingLiveInfo> dataList) {
        mGroupList.addAll(dataList);
    }

    /**
     * 清空直播片段
     */
    public void clearData() {
        // The list is emptied and then replaced with a new one, and the notify call makes the list
        // view drop its rows.
        mGroupList.clear();
        mGroupList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example, group 2 and child 5 give 2 * 1000 + 5 =
        // 2005.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is its position, matching the scheme in getChildId.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // A null list is reported as zero groups.
        if (mGroupList == null) {
            return 0;
        }

        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose clip list is null reports no children at all, not even a load-more row.
        if (mGroupList == null || mGroupList.get(groupPosition).timeMovingLiveChildInfos == null) {
            return 0;
        }

        // Adds one slot for the load-more row; for example, 3 clips with hasMore give 4 children,
        // and index 3 is the load-more slot.
        if (mGroupList.get(groupPosition).hasMore) {
            return mGroupList.get(groupPosition).timeMovingLiveChildInfos.size() + 1;
        }

        return mGroupList.get(groupPosition).timeMovingLiveChildInfos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mGroupList == null && mGroupList.size() > 0) {
            return null;
        }

        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there are no groups or the group has no clip list; otherwise it
        // returns the clip at that index.
        if (mGroupList == null || mGroupList.size() == 0 || mGroupList.get(groupPosition).timeMovingLiveChildInfos == null) {
            return null;
        }
        return mGroupList.get(groupPosition).timeMovingLiveChildInfos.get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions by getGroupId and getChildId.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply,
            // and holders are cached in the tag for reuse.
            view = LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_timemoving_group_live_item, viewGroup, false);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.timemoving_title);
            holder.actionView = (TIconFontTextView) view.findViewById(R.id.timemoving_action);
            holder.timeView = (TextView) view.findViewById(R.id.timemoving_time);
            holder.numsView = (TextView) view.findViewById(R.id.timemoving_nums);
            holder.liveIdView = (TextView) view.findViewById(R.id.timemoving_liveid);
            holder.rateView = (TextView) view.findViewById(R.id.timemoving_rate);
            holder.itemDecorationBottom = view.findViewById(R.id.timemoving_itemdecoration_bottom);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // b is the expanded flag: expanded groups show the fold icon and hide their bottom
        // divider, and collapsed ones show the unfold icon with the divider.
        if (b) {
            holder.actionView.setText(R.string.uik_icon_fold);
            holder.itemDecorationBottom.setVisibility(View.GONE);
        } else {
            holder.actionView.setText(R.string.uik_icon_unfold);
            holder.itemDecorationBottom.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(mGroupList.get(groupPosition).liveName);
        // A negative count hides the count text (INVISIBLE keeps its space) and the expand icon;
        // in this branch the rate text is not rewritten.
        if (mGroupList.get(groupPosition).timeMovingCount < 0) {
            holder.numsView.setVisibility(View.INVISIBLE);
            holder.actionView.setVisibility(View.GONE);
        } else {
            holder.numsView.setText("新增讲解数：" + mGroupList.get(groupPosition).timeMovingCount);
            holder.numsView.setVisibility(View.VISIBLE);
            holder.rateView.setText("讲解率：" + mGroupList.get(groupPosition).timeMovingRate + "%");

            // With zero new clips there is nothing to expand, so the icon is hidden.
            if (mGroupList.get(groupPosition).timeMovingCount == 0) {
                holder.actionView.setVisibility(View.GONE);
            } else {
                holder.actionView.setVisibility(View.VISIBLE);
            }
        }

        holder.liveIdView.setText("直播ID " + mGroupList.get(groupPosition).liveId);
        holder.timeView.setText("     直播时间 " + parseAdDataAndTime(mGroupList.get(groupPosition).startTime));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 讲解直播分组View
     */
    static class GroupViewHolder {
        TextView titleView;
        TIconFontTextView actionView;
        TextView timeView;
        TextView numsView;
        TextView rateView;
        TextView liveIdView;
        View itemDecorationBottom;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // Chooses between the load-more row and a clip row using the slot index from
        // getItemViewType.
        switch (getItemViewType(groupPosition, childPosition)) {
            case LOADMORE_TYPE: {
                return handleGetLoadMoreView(groupPosition, childPosition, b,
                        view, viewGroup);
            }
            case VIEW_TYPE: {

                return handleGetChildView(groupPosition, childPosition, b, view, viewGroup);
            }

            default:
                break;
        }
        return null;
    }

    /**
     * 根据position获取不同的item的布局样式.
     */
    public ChildViewType getItemViewType(int groupPosition, int childPosition) {
        // The index just past the last clip is the extra slot that getChildrenCount adds when
        // hasMore is set.
        if (childPosition == mGroupList.get(groupPosition).timeMovingLiveChildInfos.size()) {
            return ChildViewType.LOADMORE_TYPE;
        } else {

            return ChildViewType.VIEW_TYPE;
        }
    }

    /**
     * 展开更多
     */
    private View handleGetLoadMoreView(final int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and the convertView is ignored; this view carries
        // no tag.
        View child = LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_edit_video_child_loadmore_item, viewGroup, false);

        // groupPosition is captured at bind time and forwarded to the listener when it is set.
        child.setOnClickListener(view1 -> {
            if (mChildLoadMoreClickListener != null) {
                mChildLoadMoreClickListener.onClick(groupPosition);
            }
        });

        return child;
    }

    /**
     * 讲解直播列表
     */
    private View handleGetChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        // A recycled view is reused only if it carries a holder; untagged load-more views fall
        // through and a new clip row is inflated.
        if ((view != null) && (view.getTag() != null)) {
            holder = (ChildViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_timemoving_child_live_item, viewGroup, false);
            holder = new ChildViewHolder();
            holder.coverView = (TUrlImageView) view.findViewById(R.id.timemoving_cover);
            holder.typeView = (TextView) view.findViewById(R.id.timemoving_type);
            holder.guideGmvContainer = view.findViewById(R.id.timemoving_guide_gmv_con);
            holder.guideEffectsContainer = view.findViewById(R.id.timemoving_guide_effects_con);
            holder.guideContainer = view.findViewById(R.id.timemoving_guide_con);
            holder.guideGmvView = (TextView) view.findViewById(R.id.timemoving_guide_gmv);
            holder.guideEffectsView = (TextView) view.findViewById(R.id.timemoving_guide_effects);
            holder.guideView = (TextView) view.findViewById(R.id.timemoving_guide);
            holder.pvView = (TextView) view.findViewById(R.id.timemoving_pv);
            holder.goodsTitleView = (TextView) view.findViewById(R.id.goods_title);
            holder.pushStatusView = (TextView) view.findViewById(R.id.timemoving_pushstatus);
            holder.tagsPushStatusView = (TextView) view.findViewById(R.id.timemoving_tags_pushstatus);
            holder.taskTypeView = (TextView) view.findViewById(R.id.timemoving_task_type);
            holder.pushStatusActionView = (TIconFontTextView) view.findViewById(R.id.timemoving_pushstatus_action);
            holder.itemDecorationBottom = view.findViewById(R.id.timemoving_itemdecoration_bottom);
            holder.itemDecorationTop = view.findViewById(R.id.timemoving_itemdecoration_top);
            holder.hintView = (TextView) view.findViewById(R.id.timemoving_hint);
            view.setTag(holder);
        }

        final TimeMovingLiveChildInfo info = mGroupList.get(groupPosition).timeMovingLiveChildInfos.get(childPosition);
        holder.coverView.asyncSetImageUrl(info.itemCoverImg);
        holder.goodsTitleView.setText(info.itemTitle);

        // The hint appears only on the first clip of the first group, and the preference is set to
        // false so a later adapter instance starts with the hint off.
        if (groupPosition == 0 && childPosition == 0 && mDelTipsShow) {
            holder.hintView.setVisibility(View.VISIBLE);
            PreferenceUtils.putBoolean(mActivity, "taolive_timemoving_del_hintshow" + Login.getUserId(), false);
        } else {
            holder.hintView.setVisibility(View.GONE);
        }

        // The config switch selects between status text driven by config JSON and the fixed
        // audit-result text below.
        if (TaoLiveOrangeConfig.isUpdatePushStatusDesEnabled()) {
            updatePushStatusDes(holder.pushStatusView, holder.pushStatusActionView, info);
        } else {
            // An auditResult of 0 shows the failed-review text in red with the icon; any other
            // value shows the server's materialStatusString in grey.
            if (info.auditResult == 0) {
                holder.pushStatusView.setText("素材状态：审核不通过");
                holder.pushStatusView.setTextColor(0xFFFF003F);
                holder.pushStatusActionView.setVisibility(View.VISIBLE);
            } else {
                holder.pushStatusView.setText(info.materialStatusString);
                holder.pushStatusView.setTextColor(0xFF666666);
                holder.pushStatusActionView.setVisibility(View.GONE);
            }
        }


        // 隐藏推送状态标签
        holder.tagsPushStatusView.setVisibility(View.GONE);

        // 直播智能讲解和智能校准标签
        if (info.type == 1) {
            // Clips of type 1 are labelled only when hasAlgoAdjustment is set; every other type
            // gets the purple-free blue label.
            if (info.hasAlgoAdjustment) {
                holder.typeView.setText("智能校准");
                holder.typeView.setTextColor(0xFF9700FF);
                holder.typeView.setVisibility(View.VISIBLE);
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
        } else {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText("智能讲解");
            holder.typeView.setTextColor(0xFF307BE4);
        }

        holder.pvView.setText(info.displayViewPv);
        holder.guideView.setText(info.displayGuideLiveRoomPv);
        holder.guideGmvView.setText(info.displayGuideGmv);
        holder.guideEffectsView.setText(info.displayGuideIpv);
        // The containers are set visible on every bind because row views are recycled between
        // clips.
        holder.guideContainer.setVisibility(View.VISIBLE);
        holder.guideEffectsContainer.setVisibility(View.VISIBLE);
        holder.guideGmvContainer.setVisibility(View.VISIBLE);

        // Both the status text and its icon open showReason, which decides on its own whether any
        // dialog appears.
        holder.pushStatusActionView.setOnClickListener(v -> showReason(info));
        holder.pushStatusView.setOnClickListener(v -> showReason(info));

        view.setOnClickListener(v -> {
            String tradeUrl;
            // When a clipped video exists, its URL is used with mark time 0, duration "0" and
            // audit result 1; otherwise the replay URL is used with the clip's own mark time,
            // duration and audit result.
            if (info.clipVideo != null && !TextUtils.isEmpty(info.clipVideo.videoUrl)) {
                tradeUrl = ActionUtils.getTimemovingEditUrl(info.clipVideo.videoUrl, info.timeMovingId, info.timeMovingCoverImg, 0L, "0", 1);
            } else {
                tradeUrl = ActionUtils.getTimemovingEditUrl(info.liveReplayUrl, info.timeMovingId, info.timeMovingCoverImg, info.markTime, info.duration, info.auditResult);
            }
            // The URL is handed to Nav and the click event is tracked only when ActionUtils
            // returned a non-empty URL.
            if (!TextUtils.isEmpty(tradeUrl)) {
                Nav.a(mActivity).b(tradeUrl);
                UTTracker.sendCustomEvent("explain_manage", 2101, "explain_click", "", "", null);
            }
        });
        holder.itemDecorationBottom.setVisibility(View.VISIBLE);
        // Only the first child sets the top divider to GONE; no branch here sets it back to
        // visible.
        if (childPosition == 0) {
            holder.itemDecorationTop.setVisibility(View.GONE);
        }

        if (info.recommendIcon) {
            holder.taskTypeView.setVisibility(View.VISIBLE);
            holder.taskTypeView.setText("讲解任务");
        } else {
            holder.taskTypeView.setVisibility(View.GONE);
        }

        // Returning true consumes the long press, so the row's click listener does not also fire.
        view.setOnLongClickListener(v -> {
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(mActivity);
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle("确定删除该片段?");
            // The group's own clip list is passed in, so a successful delete removes the clip from
            // the list this adapter reads.
            mConfirmPop.setPositiveBtn("确认", view1 -> {
                mConfirmPop.dismiss();
                //删掉
                deleteVideo(info.itemId, mGroupList.get(groupPosition).liveId, mGroupList.get(groupPosition).timeMovingLiveChildInfos, info);

            });
            mConfirmPop.setNegativeBtn("取消", view12 -> mConfirmPop.dismiss());
            mConfirmPop.show();
            return true;
        });

        return view;
    }

    /**
     * Status text is resolved in two steps: the text comes from the description JSON, then the
     * dialog JSON decides whether the status is highlighted.
     */
    private void updatePushStatusDes(TextView tvStatus, View animIcon, TimeMovingLiveChildInfo info) {
        if (tvStatus == null || animIcon == null || info == null) {
            return;
        }
        // Resets to blank grey text with no icon first, so a recycled row keeps nothing from its
        // previous clip when config entries are missing.
        tvStatus.setText("");
        tvStatus.setTextColor(0xFF666666);
        animIcon.setVisibility(View.GONE);
        //读取拼接素材文案
        JSONObject statusDescJson = TaoLiveOrangeConfig.getUpdatePushStatusDescJson();
        if (statusDescJson != null) {
            JSONObject originTabJson = statusDescJson.getJSONObject(mTabType);
            if (originTabJson != null) {
                // The lookup chain is tab key first, then status key; for example, tab "0" and
                // status "0" read the "0" entry inside the "0" object.
                String originDes = originTabJson.getString(info.materialStatusV2);
                //补充不通过原因
                if (!TextUtils.isEmpty(info.materialStatusDescription) && "0".equals(mTabType) && "0".equals(info.materialStatusV2)) {
                    // The description is appended only in tab "0" for status "0"; a base text T
                    // with description D becomes T followed by "：" and D.
                    originDes = originDes + "：" + info.materialStatusDescription;
                }
                tvStatus.setText(originDes);
            }
        }
        //读取需要弹窗的文案
        JSONObject dialogDescJson = TaoLiveOrangeConfig.getUpdatePushStatusDialogJson();
        // The condition mirrors showReason's config branch, so a status is red with the icon
        // exactly when tapping it opens a dialog.
        if (dialogDescJson != null) {
            JSONObject originTabJson = dialogDescJson.getJSONObject(mTabType);
            if (originTabJson != null) {
                JSONObject dialogJson = originTabJson.getJSONObject(info.materialStatusV2);
                if (dialogJson != null) {
                    tvStatus.setTextColor(0xFFFF003F);
                    animIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Mirrors the two modes of handleGetChildView: the config mode either shows a dialog or
     * nothing, and always returns before the audit checks.
     */
    private void showReason(TimeMovingLiveChildInfo info) {
        if (TaoLiveOrangeConfig.isUpdatePushStatusDesEnabled()) {
            JSONObject dialogDescJson = TaoLiveOrangeConfig.getUpdatePushStatusDialogJson();
            if (dialogDescJson != null) {
                JSONObject originTabJson = dialogDescJson.getJSONObject(mTabType);
                if (originTabJson != null) {
                    JSONObject dialogJson = originTabJson.getJSONObject(info.materialStatusV2);
                    if (dialogJson != null) {
                        if (mConfirmPop == null) {
                            mConfirmPop = new ConfirmPopupWindow(mActivity);
                            mConfirmPop.hideCloseView();
                        }
                        // Dialog content comes from the keys title, des, btn1, btn2 and btn2Url of
                        // the status entry; btn1 only dismisses.
                        mConfirmPop.setTitle(dialogJson.getString("title"));
                        mConfirmPop.setDesc(dialogJson.getString("des"));
                        mConfirmPop.setPositiveBtn(dialogJson.getString("btn2"), view12 -> {
                            // The configured btn2Url is handed to Nav before the popup is
                            // dismissed.
                            Nav.a(mActivity).b(dialogJson.getString("btn2Url"));
                            mConfirmPop.dismiss();
                        });
                        mConfirmPop.setNegativeBtn(dialogJson.getString("btn1"), view1 -> mConfirmPop.dismiss());
                        mConfirmPop.show();
                    }
                }
            }
            return;
        }
        //审核不通过
        if ((info.auditResult == 0) || (info.clipVideo != null && info.clipVideo.clipVideoAuditResult == 0)) {
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(mActivity);
                mConfirmPop.hideCloseView();
            }
            // A failed clipped video is checked first, so when both failed, the clip-review
            // wording is used.
            if (info.clipVideo != null && info.clipVideo.clipVideoAuditResult == 0) {
                mConfirmPop.setTitle("剪辑审核不通过");
                mConfirmPop.setDesc("您剪辑的直播讲解不符合淘宝直播管理规则，建议您重新剪辑。在剪辑审核通过之前，您原始直播讲解的投放不受影响。剪辑审核通过后，将会优先投放剪辑后的直播讲解");
            } else {
                mConfirmPop.setTitle("审核不通过");
                mConfirmPop.setDesc("该直播讲解和实际商品不符，无法投放到公域");
            }
            // The positive button hands a fixed rules page address to Nav and then closes the
            // popup.
            mConfirmPop.setPositiveBtn("查看规则", view -> {
                Nav.a(mActivity).b("https://market.m.taobao.com/app/mtb/app-live-anchor-growth/anchordetail.html?id=326593885208");
                mConfirmPop.dismiss();
            });
            mConfirmPop.setNegativeBtn("我知道了", view1 -> mConfirmPop.dismiss());
            mConfirmPop.show();
        }
    }

    /**
     * 删除视频
     */
    private void deleteVideo(String itemId, String liveId, final List<TimeMovingLiveChildInfo> dataList, final TimeMovingLiveChildInfo info) {
        // Builds a login-required request to the delete API, using the clip's item id and the
        // group's live id as parameters.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.live.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("itemId", itemId);
        map.put("liveId", liveId);
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success needs both a response and non-null data; otherwise the failure toast is
                // shown and the list is left as it was.
                if (response != null && response.data != null) {
                    ToastUtils2.showCustomToast(mActivity, "删除成功");
                    if (dataList != null && info != null) {
                        // List.remove(Object) drops the first element equal to info from the
                        // group's clip list.
                        dataList.remove(info);
                    }
                    // Refreshes so the removed clip's row disappears and child counts are
                    // recomputed.
                    notifyDataSetChanged();
                } else {
                    ToastUtils2.showCustomToast(mActivity, "删除失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showCustomToast(mActivity, "删除失败，请重试");
                // Refreshes rows even though nothing was removed.
                notifyDataSetChanged();
            }
        }, request);
    }

    /**
     * 直播片段
     */
    static class ChildViewHolder {

        /**
         * 类型
         */
        TextView typeView;

        /**
         * 讲解PV
         */
        TextView pvView;

        /**
         * 导购PV
         */
        TextView guideView;

        /**
         * 导购IPV
         */
        TextView guideEffectsView;

        /**
         * 导购GMV
         */
        TextView guideGmvView;

        /**
         * 素材状态
         */
        TextView pushStatusView;

        /**
         * Wraps one metric with its label; handleGetChildView sets it visible on every bind.
         */
        View guideEffectsContainer;

        View guideGmvContainer;

        View guideContainer;

        /**
         * 图标
         */
        TIconFontTextView pushStatusActionView;

        /**
         * 视频封面
         */
        TUrlImageView coverView;

        /**
         * Shows the task label only when the clip's recommendIcon flag is set.
         */
        TextView taskTypeView;
        TextView goodsTitleView;
        /**
         * Bottom divider, set visible on every bind.
         */
        View itemDecorationBottom;
        /**
         * Top divider, hidden for the first child of a group.
         */
        View itemDecorationTop;
        /**
         * Delete hint shown once per user on the first clip of the first group.
         */
        TextView hintView;
        /**
         * Always hidden by handleGetChildView.
         */
        public TextView tagsPushStatusView;
    }

    /**
     * Replaces any earlier listener; passing null turns load-more taps into no-ops.
     */
    public void setChildLoadMoreClickListener(ChildLoadMoreClickListener listener) {
        mChildLoadMoreClickListener = listener;
    }

    /**
     * Formats epoch milliseconds in a fixed +08:00 zone whatever the device zone is, so an instant
     * at midnight UTC prints as 08:00; a new formatter is created on each call.
     */
    public static String parseAdDataAndTime(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        sf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sf.format(d);
    }
}
