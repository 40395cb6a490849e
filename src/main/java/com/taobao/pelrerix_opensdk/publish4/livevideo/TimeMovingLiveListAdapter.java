/*
 * Backs an expandable list of live sessions, one group row per session, with its explanation clips
 * as child rows and an optional trailing "load more" row when the group's hasMore flag is set.
 * Callers fill mGroupList through addData or clearData, set the tab type, and register a load-more
 * listener; the list widget then pulls counts, items and views through the
 * BaseExpandableListAdapter callbacks. Child rows open an edit page on click, offer deletion on
 * long click through a shared ConfirmPopupWindow, and show a status text whose wording and dialog
 * come either from remote JSON config (keyed by tab type and material status) or from built-in
 * audit rules. A successful delete removes the clip from its group's list in place and refreshes
 * the adapter.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingLiveChildInfo;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingLiveVOS;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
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

public class TimeMovingLiveListAdapter extends BaseExpandableListAdapter {
    /**
     * Used both as the inflater context and as the navigation and toast context, so it has to be a
     * context that can start pages and show popups.
     */
    private Context mActivity;
    private ChildLoadMoreClickListener mChildLoadMoreClickListener;
    /**
     * Seeded once in the constructor from a per-user preference that defaults to true; it decides
     * whether the delete hint may appear on the very first child row.
     */
    private boolean mDelTipsShow;
    /**
     * Picks the branch of the remote status and dialog JSON config; it defaults to "0" and, once
     * changed, takes effect only on views bound after the change.
     */
    private String mTabType = "0";
    /**
     * Shared by every callback below; children are read straight from each group's
     * timeMovingLiveChildInfos, and deleteVideo removes items from those same lists.
     */
    List<TimeMovingLiveVOS.TimeMovingLiveInfo> mGroupList = new ArrayList();
    /**
     * Created lazily and reused by the delete confirmation and both reason dialogs, so each use
     * sets its title and buttons again before show().
     */
    private ConfirmPopupWindow mConfirmPop;

    /**
     * LOADMORE_TYPE marks the extra row that sits right after the last real child; VIEW_TYPE marks
     * a normal clip row.
     */
    public enum ChildViewType {
        LOADMORE_TYPE,
        VIEW_TYPE
    }

    /**
     * Receives only the group position; fetching the next page and appending it to that group is
     * left to the implementer.
     */
    public interface ChildLoadMoreClickListener {
        void onClick(int groupPosition);
    }

    /**
     * Formats in a fixed UTC+8 zone whatever the device's zone is, so 0 millis gives "1970.01.01
     * 08:00". A new formatter is built on each call.
     */
    public static String parseAdDataAndTime(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return simpleDateFormat.format(date);
    }

    public void setTabType(String tabType) {
        this.mTabType = tabType;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        View bottomDecorationView;
        TextView liveIdView;
        TextView numsView;
        TextView rateView;
        TIconFontTextView switchView;
        TextView timeView;
        TextView titleView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, so group 2, child 5 gives 2005.
        return groupPosition * 1000 + childPosition;
    }

    public int getGroupCount() {
        List<TimeMovingLiveVOS.TimeMovingLiveInfo> list = this.mGroupList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * The load-more row is counted only when hasMore is true. That extra index, equal to the real
     * child count, is what getItemViewType recognises as LOADMORE_TYPE.
     */
    public int getChildrenCount(int groupPosition) {
        List<TimeMovingLiveVOS.TimeMovingLiveInfo> list = this.mGroupList;
        if (list == null || list.get(groupPosition).timeMovingLiveChildInfos == null) {
            return 0;
        }
        // one extra row for the "load more" item
        if (this.mGroupList.get(groupPosition).hasMore) {
            return this.mGroupList.get(groupPosition).timeMovingLiveChildInfos.size() + 1;
        }
        return this.mGroupList.get(groupPosition).timeMovingLiveChildInfos.size();
    }

    public Object getGroup(int groupPosition) {
        List<TimeMovingLiveVOS.TimeMovingLiveInfo> list = this.mGroupList;
        if (list != null || list.size() <= 0) {
            return this.mGroupList.get(groupPosition);
        }
        return null;
    }

    /**
     * Returns the real clip at that index. Asking for the load-more index reads past the end of
     * the child list.
     */
    public Object getChild(int groupPosition, int childPosition) {
        List<TimeMovingLiveVOS.TimeMovingLiveInfo> list = this.mGroupList;
        if (list == null || list.size() == 0 || this.mGroupList.get(groupPosition).timeMovingLiveChildInfos == null) {
            return null;
        }
        return this.mGroupList.get(groupPosition).timeMovingLiveChildInfos.get(childPosition);
    }

    /**
     * The hint flag is keyed by the logged-in user id, so each account on the device sees the
     * delete hint independently.
     */
    public TimeMovingLiveListAdapter(Context context) {
        this.mActivity = context;
        this.mDelTipsShow = SharedPreferencesHelper.getBoolean(this.mActivity, "taolive_timemoving_del_hintshow" + Login.getUserId(), true);
    }

    /**
     * Appends the given sessions to the end without notifying the list. The caller has to call
     * notifyDataSetChanged afterwards for the new groups to appear.
     */
    public void addData(List<TimeMovingLiveVOS.TimeMovingLiveInfo> list) {
        this.mGroupList.addAll(list);
    }

    /**
     * Swaps in a fresh list after clearing and refreshes at once, so the list widget sees zero
     * groups right away.
     */
    public void clearData() {
        this.mGroupList.clear();
        this.mGroupList = new ArrayList();
        notifyDataSetChanged();
    }

    /**
     * Reuses the holder stored in the view tag when the list hands back a recycled row, and only
     * inflates and looks up subviews for a new row.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mActivity).inflate(R.layout.tb_anchor_timemoving_group_live_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.timemoving_title);
            groupViewHolder.switchView = (TIconFontTextView) convertView.findViewById(R.id.timemoving_action);
            groupViewHolder.timeView = (TextView) convertView.findViewById(R.id.timemoving_time);
            groupViewHolder.numsView = (TextView) convertView.findViewById(R.id.timemoving_nums);
            groupViewHolder.liveIdView = (TextView) convertView.findViewById(R.id.timemoving_liveid);
            groupViewHolder.rateView = (TextView) convertView.findViewById(R.id.timemoving_rate);
            groupViewHolder.bottomDecorationView = convertView.findViewById(R.id.timemoving_itemdecoration_bottom);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow icon and the bottom divider follow the expanded state. The divider is hidden
        // while open so the group merges visually with its children.
        if (isExpanded) {
            groupViewHolder.switchView.setText(R.string.uik_icon_fold);
            groupViewHolder.bottomDecorationView.setVisibility(View.GONE);
        } else {
            groupViewHolder.switchView.setText(R.string.uik_icon_unfold);
            groupViewHolder.bottomDecorationView.setVisibility(View.VISIBLE);
        }
        groupViewHolder.titleView.setText(this.mGroupList.get(groupPosition).liveName);
        // A negative count hides the number (INVISIBLE keeps its space) and the expand arrow. A
        // count of 0 shows the number but still hides the arrow. For example, count 3 and rate 40
        // show "…3" and "…40%" with the arrow visible.
        if (this.mGroupList.get(groupPosition).timeMovingCount < 0) {
            groupViewHolder.numsView.setVisibility(View.INVISIBLE);
            groupViewHolder.switchView.setVisibility(View.GONE);
        } else {
            groupViewHolder.numsView.setText("新增讲解数：" + this.mGroupList.get(groupPosition).timeMovingCount);
            groupViewHolder.numsView.setVisibility(View.VISIBLE);
            groupViewHolder.rateView.setText("讲解率：" + this.mGroupList.get(groupPosition).timeMovingRate + "%");
            if (this.mGroupList.get(groupPosition).timeMovingCount == 0) {
                groupViewHolder.switchView.setVisibility(View.GONE);
            } else {
                groupViewHolder.switchView.setVisibility(View.VISIBLE);
            }
        }
        groupViewHolder.liveIdView.setText("直播ID " + this.mGroupList.get(groupPosition).liveId);
        // The leading spaces are part of the text and separate it from the live id shown beside
        // it.
        groupViewHolder.timeView.setText("     直播时间 " + parseAdDataAndTime(this.mGroupList.get(groupPosition).startTime));
        return convertView;
    }

    static class ChildViewHolder {
        View bottomDecorationView;
        View conGuideGMVView;
        View conGuideGoodsView;
        View conGuidePvView;
        TUrlImageView coverView;
        TextView goodsTitleView;
        TextView guideGMVView;
        TextView guideGoodsView;
        TextView guidePvView;
        TextView hintView;
        TIconFontTextView pushActionView;
        TextView pushStatusView;
        public TextView pushTagsStatusView;
        TextView pvView;
        TextView taskTypeView;
        View topDecorationView;
        TextView typeView;
    }

    /**
     * Dispatches on the row kind, so load-more rows and clip rows never share the same inflate
     * path.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        switch (getItemViewType(groupPosition, childPosition)) {
            case LOADMORE_TYPE:
                return handleGetLoadMoreView(groupPosition, childPosition, isLastChild, convertView, parent);
            case VIEW_TYPE:
                return handleGetChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            default:
                return null;
        }
    }

    /**
     * The real child count is used as the load-more index. With 4 clips and hasMore set, child
     * positions 0 to 3 are clips and position 4 is the load-more row.
     */
    public ChildViewType getItemViewType(int groupPosition, int childPosition) {
        if (childPosition == this.mGroupList.get(groupPosition).timeMovingLiveChildInfos.size()) {
            return ChildViewType.LOADMORE_TYPE;
        }
        return ChildViewType.VIEW_TYPE;
    }

    /**
     * Always inflates a new row and ignores convertView. The row carries no tag, which is what
     * makes handleGetChildView re-inflate if it is later given one of these views. The click
     * handler captures groupPosition, so the listener learns which group asked for more.
     */
    private View handleGetLoadMoreView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View loadMoreView = LayoutInflater.from(this.mActivity).inflate(R.layout.tb_anchor_edit_video_child_loadmore_item, parent, false);
        loadMoreView.setOnClickListener(v -> {
            ChildLoadMoreClickListener childLoadMoreClickListener = this.mChildLoadMoreClickListener;
            if (childLoadMoreClickListener != null) {
                childLoadMoreClickListener.onClick(groupPosition);
            }
        });
        return loadMoreView;
    }

    private View handleGetChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A recycled view without a tag can only be a load-more row, so it is not reused as a clip
        // row.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.mActivity).inflate(R.layout.tb_anchor_timemoving_child_live_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.coverView = (TUrlImageView) convertView.findViewById(R.id.timemoving_cover);
            childViewHolder.typeView = (TextView) convertView.findViewById(R.id.timemoving_type);
            childViewHolder.conGuideGMVView = convertView.findViewById(R.id.timemoving_guide_gmv_con);
            childViewHolder.conGuideGoodsView = convertView.findViewById(R.id.timemoving_guide_effects_con);
            childViewHolder.conGuidePvView = convertView.findViewById(R.id.timemoving_guide_con);
            childViewHolder.guideGMVView = (TextView) convertView.findViewById(R.id.timemoving_guide_gmv);
            childViewHolder.guideGoodsView = (TextView) convertView.findViewById(R.id.timemoving_guide_effects);
            childViewHolder.guidePvView = (TextView) convertView.findViewById(R.id.timemoving_guide);
            childViewHolder.pvView = (TextView) convertView.findViewById(R.id.timemoving_pv);
            childViewHolder.goodsTitleView = (TextView) convertView.findViewById(R.id.goods_title);
            childViewHolder.pushStatusView = (TextView) convertView.findViewById(R.id.timemoving_pushstatus);
            childViewHolder.pushTagsStatusView = (TextView) convertView.findViewById(R.id.timemoving_tags_pushstatus);
            childViewHolder.taskTypeView = (TextView) convertView.findViewById(R.id.timemoving_task_type);
            childViewHolder.pushActionView = (TIconFontTextView) convertView.findViewById(R.id.timemoving_pushstatus_action);
            childViewHolder.bottomDecorationView = convertView.findViewById(R.id.timemoving_itemdecoration_bottom);
            childViewHolder.topDecorationView = convertView.findViewById(R.id.timemoving_itemdecoration_top);
            childViewHolder.hintView = (TextView) convertView.findViewById(R.id.timemoving_hint);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final TimeMovingLiveChildInfo childInfo = this.mGroupList.get(groupPosition).timeMovingLiveChildInfos.get(childPosition);
        childViewHolder.coverView.asyncSetImageUrl(childInfo.itemCoverImg);
        childViewHolder.goodsTitleView.setText(childInfo.itemTitle);
        // the delete hint is shown once, on the first child of the first group
        if (groupPosition != 0 || childPosition != 0 || !this.mDelTipsShow) {
            childViewHolder.hintView.setVisibility(View.GONE);
        } else {
            childViewHolder.hintView.setVisibility(View.VISIBLE);
            SharedPreferencesHelper.setBoolean(this.mActivity, "taolive_timemoving_del_hintshow" + Login.getUserId(), false);
        }
        // When the remote switch is on, the status text and the warning icon come entirely from
        // config. Otherwise auditResult 0 shows the fixed audit-failed text with the action icon,
        // and any other value shows the server's materialStatusString with the icon hidden.
        if (OrangeUtils.enableUpdatePushStatusDes()) {
            updatePushStatusDes(childViewHolder.pushStatusView, childViewHolder.pushActionView, childInfo);
        } else if (childInfo.auditResult == 0) {
            childViewHolder.pushStatusView.setText("素材状态：审核不通过");
            childViewHolder.pushStatusView.setTextColor(-65473);
            childViewHolder.pushActionView.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.pushStatusView.setText(childInfo.materialStatusString);
            childViewHolder.pushStatusView.setTextColor(-10066330);
            childViewHolder.pushActionView.setVisibility(View.GONE);
        }
        // The tag status view is hidden on every bind, so a recycled row never keeps a stale value
        // in it.
        childViewHolder.pushTagsStatusView.setVisibility(View.GONE);
        // Type 1 shows the smart-calibration label only when hasAlgoAdjustment is set. Any other
        // type always shows the smart-explanation label.
        if (childInfo.type == 1) {
            if (childInfo.hasAlgoAdjustment) {
                childViewHolder.typeView.setText("智能校准");
                childViewHolder.typeView.setTextColor(-6881025);
                childViewHolder.typeView.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.typeView.setVisibility(View.GONE);
            }
        } else {
            childViewHolder.typeView.setVisibility(View.VISIBLE);
            childViewHolder.typeView.setText("智能讲解");
            childViewHolder.typeView.setTextColor(-13599772);
        }
        childViewHolder.pvView.setText(childInfo.displayViewPv);
        childViewHolder.guidePvView.setText(childInfo.displayGuideLiveRoomPv);
        childViewHolder.guideGMVView.setText(childInfo.displayGuideGmv);
        childViewHolder.guideGoodsView.setText(childInfo.displayGuideIpv);
        childViewHolder.conGuidePvView.setVisibility(View.VISIBLE);
        childViewHolder.conGuideGoodsView.setVisibility(View.VISIBLE);
        childViewHolder.conGuideGMVView.setVisibility(View.VISIBLE);
        // The icon and the status text both open the same reason dialog. showReason itself decides
        // whether anything appears.
        childViewHolder.pushActionView.setOnClickListener(v -> showReason(childInfo));
        childViewHolder.pushStatusView.setOnClickListener(v -> showReason(childInfo));
        // A clip that has its own non-empty video URL is edited from that URL, with mark time 0,
        // duration "0" and audit result 1. Otherwise the live replay URL is used with the clip's
        // own mark time, duration and audit result. Navigation and the tracking event fire only if
        // ActionUtils returns a non-empty URL.
        convertView.setOnClickListener(v -> {
            String url;
            TimeMovingLiveChildInfo.ClipVideo clipVideo = childInfo.clipVideo;
            if (clipVideo == null || TextUtils.isEmpty(clipVideo.videoUrl)) {
                url = ActionUtils.getTimemovingEditUrl(childInfo.liveReplayUrl, childInfo.timeMovingId, childInfo.timeMovingCoverImg, childInfo.markTime, childInfo.duration, childInfo.auditResult);
            } else {
                url = ActionUtils.getTimemovingEditUrl(childInfo.clipVideo.videoUrl, childInfo.timeMovingId, childInfo.timeMovingCoverImg, 0L, "0", 1);
            }
            if (!TextUtils.isEmpty(url)) {
                Nav.from(this.mActivity).toUri(url);
                UT.utCustom("explain_manage", 2101, "explain_click", "", "", null);
            }
        });
        // The bottom divider is always shown. The top divider is hidden only for the first child.
        childViewHolder.bottomDecorationView.setVisibility(View.VISIBLE);
        if (childPosition == 0) {
            childViewHolder.topDecorationView.setVisibility(View.GONE);
        }
        if (childInfo.recommendIcon) {
            childViewHolder.taskTypeView.setVisibility(View.VISIBLE);
            childViewHolder.taskTypeView.setText("讲解任务");
        } else {
            childViewHolder.taskTypeView.setVisibility(View.GONE);
        }
        // Returning true consumes the long press, so the normal click that opens the editor does
        // not also fire.
        convertView.setOnLongClickListener(v -> {
            if (this.mConfirmPop == null) {
                this.mConfirmPop = new ConfirmPopupWindow(this.mActivity);
                this.mConfirmPop.hideCloseView();
            }
            this.mConfirmPop.setTitle("确定删除该片段?");
            this.mConfirmPop.setPositiveBtn("确认", confirmView -> {
                this.mConfirmPop.dismiss();
                // The group's live id and child list are read again when the button is pressed,
                // using the captured groupPosition, so deleteVideo removes the clip from whatever
                // list sits at that position then.
                deleteVideo(childInfo.itemId, this.mGroupList.get(groupPosition).liveId, this.mGroupList.get(groupPosition).timeMovingLiveChildInfos, childInfo);
            });
            this.mConfirmPop.setNegativeBtn("取消", cancelView -> this.mConfirmPop.dismiss());
            this.mConfirmPop.show();
            return true;
        });
        return convertView;
    }

    /**
     * Resets the text, the default color and the action icon first, because the row may be
     * recycled from a clip with a different status. It then looks up the label under tab type and
     * then materialStatusV2. The icon and the alternate color appear only if a dialog entry exists
     * under the same keys, which matches the dialog that showReason would open.
     */
    private void updatePushStatusDes(TextView textView, View pushActionView, TimeMovingLiveChildInfo childInfo) {
        JSONObject tabDesJson;
        if (textView != null && pushActionView != null && childInfo != null) {
            textView.setText("");
            textView.setTextColor(-10066330);
            pushActionView.setVisibility(View.GONE);
            JSONObject desJson = OrangeUtils.updatePushStatusDesJson();
            JSONObject dialogJson = null;
            // A missing config object or missing tab branch leaves the text empty rather than
            // falling back to materialStatusString.
            if (!(desJson == null || (tabDesJson = desJson.getJSONObject(this.mTabType)) == null)) {
                textView.setText(tabDesJson.getString(childInfo.materialStatusV2));
            }
            JSONObject allDialogJson = OrangeUtils.updatePushStatusDialogJson();
            if (allDialogJson != null) {
                JSONObject tabDialogJson = allDialogJson.getJSONObject(this.mTabType);
                if (tabDialogJson != null) {
                    dialogJson = tabDialogJson.getJSONObject(childInfo.materialStatusV2);
                }
            }
            // a configured dialog means the status has a reason to show
            if (dialogJson != null) {
                textView.setTextColor(-65473);
                pushActionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In config mode the dialog is built from the JSON entry under tab type and materialStatusV2.
     * It reads "title", "des", "btn1", and "btn2" with "btn2Url" for the positive button, and
     * shows nothing when no entry exists.
     */
    private void showReason(TimeMovingLiveChildInfo childInfo) {
        if (OrangeUtils.enableUpdatePushStatusDes()) {
            JSONObject dialogJson = null;
            JSONObject allDialogJson = OrangeUtils.updatePushStatusDialogJson();
            if (allDialogJson != null) {
                JSONObject tabDialogJson = allDialogJson.getJSONObject(this.mTabType);
                if (tabDialogJson != null) {
                    dialogJson = tabDialogJson.getJSONObject(childInfo.materialStatusV2);
                }
            }
            if (dialogJson != null) {
                if (this.mConfirmPop == null) {
                    this.mConfirmPop = new ConfirmPopupWindow(this.mActivity);
                    this.mConfirmPop.hideCloseView();
                }
                final JSONObject reasonJson = dialogJson;
                this.mConfirmPop.setTitle(reasonJson.getString("title"));
                this.mConfirmPop.setDesc(reasonJson.getString("des"));
                this.mConfirmPop.setPositiveBtn(reasonJson.getString("btn2"), v -> {
                    Nav.from(this.mActivity).toUri(reasonJson.getString("btn2Url"));
                    this.mConfirmPop.dismiss();
                });
                this.mConfirmPop.setNegativeBtn(reasonJson.getString("btn1"), v -> this.mConfirmPop.dismiss());
                this.mConfirmPop.show();
                return;
            }
            return;
        }
        // Built-in mode opens a dialog only if the material failed audit (auditResult 0) or a clip
        // exists whose clipVideoAuditResult is 0.
        if (childInfo.auditResult == 0 || !(childInfo.clipVideo == null || childInfo.clipVideo.clipVideoAuditResult != 0)) {
            if (this.mConfirmPop == null) {
                this.mConfirmPop = new ConfirmPopupWindow(this.mActivity);
                this.mConfirmPop.hideCloseView();
            }
            // The generic audit-failed wording is used unless the clip itself failed. So
            // auditResult 0 with no clip shows the generic text, while auditResult 1 with clip
            // result 0 shows the clip-audit text. When both failed, the clip-audit text wins.
            if (childInfo.clipVideo == null || childInfo.clipVideo.clipVideoAuditResult != 0) {
                this.mConfirmPop.setTitle("审核不通过");
                this.mConfirmPop.setDesc("该直播讲解和实际商品不符，无法投放到公域");
            } else {
                this.mConfirmPop.setTitle("剪辑审核不通过");
                this.mConfirmPop.setDesc("您剪辑的直播讲解不符合淘宝直播管理规则，建议您重新剪辑。在剪辑审核通过之前，您原始直播讲解的投放不受影响。剪辑审核通过后，将会优先投放剪辑后的直播讲解");
            }
            this.mConfirmPop.setPositiveBtn("查看规则", v -> {
                Nav.from(this.mActivity).toUri("https://rules.example/anchor/detail.html?id=326593885208");
                this.mConfirmPop.dismiss();
            });
            this.mConfirmPop.setNegativeBtn("我知道了", v -> this.mConfirmPop.dismiss());
            this.mConfirmPop.show();
        }
    }

    /**
     * Sends the delete call with the clip's item id and live id, and needs a logged-in user. The
     * list and clip are passed in so the success callback can remove exactly that object without
     * looking up positions again.
     */
    private void deleteVideo(String itemId, String liveId, final List<TimeMovingLiveChildInfo> replayClipVOS, final TimeMovingLiveChildInfo childInfo) {
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.timemove.live.delete";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("liveId", liveId);
        tBRequest.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {

            @Override
            public void onSuccess(TBResponse tBResponse) {
                // A response with no data counts as a failure, so nothing is removed and the
                // adapter is not refreshed.
                if (tBResponse == null || tBResponse.data == null) {
                    ToastUtils.showTextToast(TimeMovingLiveListAdapter.this.mActivity, "删除失败，请重试");
                    return;
                }
                ToastUtils.showTextToast(TimeMovingLiveListAdapter.this.mActivity, "删除成功");
                List<TimeMovingLiveChildInfo> list = replayClipVOS;
                if (list != null && childInfo != null) {
                    // Removes the clip from the group's own child list, which is the same list
                    // getChildrenCount and getChildView read. The refresh below then drops the
                    // row.
                    list.remove(childInfo);
                }
                TimeMovingLiveListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse tBResponse) {
                ToastUtils.showTextToast(TimeMovingLiveListAdapter.this.mActivity, "删除失败，请重试");
                // Refreshes even on failure, so the list redraws from data that has not changed.
                TimeMovingLiveListAdapter.this.notifyDataSetChanged();
            }
        }, tBRequest);
    }

    /**
     * Replaces any earlier listener. Passing null makes load-more clicks do nothing.
     */
    public void setChildLoadMoreClickListener(ChildLoadMoreClickListener childLoadMoreClickListener) {
        this.mChildLoadMoreClickListener = childLoadMoreClickListener;
    }
}
