/*
 * Feeds an expandable list in which each group row is a product with its traffic and sales figures
 * and each child row is a live-stream clip tied to that product. Groups are appended through
 * addData and each holds its own child list; when a group's hasMore is set, one extra child slot
 * is reserved for a load-more row whose clicks go to the registered ChildLoadMoreClickListener.
 * Child rows open an edit page on tap, ask for deletion on long press, and show a status text plus
 * an optional reason dialog. Both the text and the dialog come either from TaoLiveOrangeConfig
 * JSON, keyed by mTabType and the clip's materialStatusV2, or from fixed audit-result rules. One
 * ConfirmPopupWindow is created lazily and reused by the delete and reason dialogs, and a
 * successful delete removes the clip from its group's list before refreshing.
 */
package com.taobao.live4anchor.livevideo;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.data.TimeMovingGoodsChildInfo;
import com.taobao.live4anchor.livevideo.data.TimeMovingGoodsVOS;
import com.taobao.live4anchor.livevideo.editvideo.data.EditVideoChildInfo;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TimeMovingGoodsListAdapter extends BaseExpandableListAdapter {

    /**
     * Key of the current tab inside the status-text and status-dialog config objects. The value
     * "0" also enables appending materialStatusDescription in updatePushStatusDes. Changing it
     * only affects rows that are bound again later.
     */
    private String mTabType = "0";
    public void setTabType(String tabType) {
        mTabType = tabType;
    }

    private Context mActivity;
    /**
     * Created on first use by the long-press delete prompt or by showReason, then shared by both.
     * Each caller resets the title and buttons before calling show.
     */
    private ConfirmPopupWindow mConfirmPop;

    public TimeMovingGoodsListAdapter(Context activity) {
        mActivity = activity;
    }

    /**
     * Backing list for all groups. Each child row reads its own group's timeMovingGoodsChildInfos
     * list directly, so removing an item from that list changes what the adapter shows.
     */
    List<TimeMovingGoodsVOS.TimeMovingGoodsInfo> mGroupList =  new ArrayList<TimeMovingGoodsVOS.TimeMovingGoodsInfo>();
    public void addData(List<TimeMovingGoodsVOS.TimeMovingGoodsInfo> groupList) {
        // Appends to the existing groups without clearing them or calling notifyDataSetChanged, so
        // the caller must refresh the list after adding data.
        mGroupList.addAll(groupList);
    }

    /**
     * Distinguishes a real clip row from the trailing load-more row that getItemViewType places at
     * index size().
     */
    public enum ChildViewType {
        LOADMORE_TYPE,
        VIEW_TYPE
    }

    @Override
    public int getGroupCount() {
        if (mGroupList == null) return 0;
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null child list reports no children, even if hasMore is set.
        if (mGroupList == null || mGroupList.get(groupPosition).timeMovingGoodsChildInfos == null) {
            return 0;
        }
        // The extra slot is the load-more row. For example, 3 clips with hasMore give a count of
        // 4, and position 3 is then rendered as LOADMORE_TYPE.
        if (mGroupList.get(groupPosition).hasMore) {
            return mGroupList.get(groupPosition).timeMovingGoodsChildInfos.size() + 1;
        } else {
            return mGroupList.get(groupPosition).timeMovingGoodsChildInfos.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mGroupList == null) {
            return null;
        }
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mGroupList == null || mGroupList.get(groupPosition).timeMovingGoodsChildInfos == null) {
            return null;
        }
        // Only valid for real clip positions; the load-more slot at index size() has no backing
        // element in the list.
        return mGroupList.get(groupPosition).timeMovingGoodsChildInfos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, for example group 2 and child 5 give 2005. The ids
        // depend on positions, so they change whenever items are inserted or removed.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        // Standard view recycling: the holder stored in the tag saves the findViewById lookups
        // when a recycled row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.tb_anchor_timemoving_group_goods_item, parent, false);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.timemoving_title);
            holder.action = (TIconFontTextView) convertView.findViewById(R.id.timemoving_action);
            holder.itemId = (TextView) convertView.findViewById(R.id.timemoving_itemid);
            holder.guideGmvContainer = convertView.findViewById(R.id.timemoving_guide_gmv_con);
            holder.guideEffectsContainer = convertView.findViewById(R.id.timemoving_guide_effects_con);
            holder.guideContainer = convertView.findViewById(R.id.timemoving_guide_con);
            holder.guideGmv = (TextView) convertView.findViewById(R.id.timemoving_guide_gmv);
            holder.guideEffects = (TextView) convertView.findViewById(R.id.timemoving_guide_effects);
            holder.guide = (TextView) convertView.findViewById(R.id.timemoving_guide);
            holder.pv = (TextView) convertView.findViewById(R.id.timemoving_pv);
            holder.type = (TextView) convertView.findViewById(R.id.timemoving_type);
            holder.bottomDecoration = convertView.findViewById(R.id.timemoving_itemdecoration_bottom);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The icon shows the action the next click performs (fold when open). The bottom divider
        // is hidden while open because the child rows follow directly below.
        if (isExpanded) {
            holder.action.setText(R.string.uik_icon_fold);
            holder.bottomDecoration.setVisibility(View.GONE);
        } else {
            holder.action.setText(R.string.uik_icon_unfold);
            holder.bottomDecoration.setVisibility(View.VISIBLE);
        }

        if (mGroupList.get(groupPosition).recommendItem) {
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }
        holder.title.setText(mGroupList.get(groupPosition).title);
        // Prefixes the fixed label to the product id.
        holder.itemId.setText("商品ID " + mGroupList.get(groupPosition).itemId);
        // Concatenation turns the value into text; passing a numeric value straight to
        // setText(int) would pick the resource-id overload instead.
        holder.pv.setText(mGroupList.get(groupPosition).viewPv + "");
        holder.guide.setText(mGroupList.get(groupPosition).displayGuideLiveRoomPv);
        holder.guideGmv.setText(mGroupList.get(groupPosition).displayGuideGmv);
        holder.guideEffects.setText(mGroupList.get(groupPosition).guideIpv + "");

        // Visibility is reset on every bind so a recycled view cannot keep a hidden state from an
        // earlier binding.
        holder.guideContainer.setVisibility(View.VISIBLE);
        holder.guideEffectsContainer.setVisibility(View.VISIBLE);
        holder.guideGmvContainer.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The position decides which kind of row is built: clip rows reuse a holder, while the
        // load-more row is inflated fresh every time.
        ChildViewType type = getItemViewType(groupPosition, childPosition);

        switch (type) {
            case VIEW_TYPE:
                View childView = handleGetChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                return childView;
            case LOADMORE_TYPE:
                View loadMoreView = handleGetLoadMoreView(groupPosition, childPosition, isLastChild, convertView, parent);
                return loadMoreView;
            default:
                return null;
        }
    }

    public ChildViewType getItemViewType(int groupPosition, int childPosition) {
        // Matches the extra slot added in getChildrenCount. With hasMore false the child count
        // equals size(), so this index is never asked for and every row is VIEW_TYPE.
        if (childPosition == mGroupList.get(groupPosition).timeMovingGoodsChildInfos.size()) {
            return ChildViewType.LOADMORE_TYPE;
        }
        return ChildViewType.VIEW_TYPE;
    }

    private View handleGetLoadMoreView(final int groupPosition, final int childPosition,
                                       boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored and no tag is set. That untagged view is why handleGetChildView
        // checks getTag() before reusing a recycled view.
        convertView = LayoutInflater.from(mActivity)
                .inflate(R.layout.tb_anchor_edit_video_child_loadmore_item, parent, false);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildLoadMoreClickListener != null) {
                    // Reports only the group position; the adapter does no loading itself.
                    mChildLoadMoreClickListener.onClick(groupPosition);
                }
            }
        });

        return convertView;
    }

    private View handleGetChildView(final int groupPosition, final int childPosition,
                                    boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // The tag check stops a recycled load-more view, which has no holder, from being cast to
        // ChildViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.tb_anchor_timemoving_child_goods_item, parent, false);
            holder = new ChildViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.timemoving_type);
            holder.pushStatus = (TextView) convertView.findViewById(R.id.timemoving_pushstatus);
            holder.guideGmvContainer = convertView.findViewById(R.id.timemoving_guide_gmv_con);
            holder.guideEffectsContainer = convertView.findViewById(R.id.timemoving_guide_effects_con);
            holder.guideContainer = convertView.findViewById(R.id.timemoving_guide_con);
            holder.guideGmv = (TextView) convertView.findViewById(R.id.timemoving_guide_gmv);
            holder.guideEffects = (TextView) convertView.findViewById(R.id.timemoving_guide_effects);
            holder.guide = (TextView) convertView.findViewById(R.id.timemoving_guide);
            holder.pv = (TextView) convertView.findViewById(R.id.timemoving_pv);
            holder.liveTitle = (TextView) convertView.findViewById(R.id.live_title);
            holder.pushStatus = (TextView) convertView.findViewById(R.id.timemoving_pushstatus);
            holder.tagsPushStatus = (TextView) convertView.findViewById(R.id.timemoving_tags_pushstatus);
            holder.liveId = (TextView) convertView.findViewById(R.id.live_id);
            holder.liveTime = (TextView) convertView.findViewById(R.id.live_time);
            holder.pushStatusAction = (TIconFontTextView) convertView.findViewById(R.id.timemoving_pushstatus_action);
            holder.bottomDecoration = convertView.findViewById(R.id.timemoving_itemdecoration_bottom);
            holder.topDecoration = convertView.findViewById(R.id.timemoving_itemdecoration_top);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Captured as final so the click, long-click and dialog listeners below act on the clip
        // this row was bound to, not on a later binding.
        final TimeMovingGoodsChildInfo childInfo = mGroupList.get(groupPosition).timeMovingGoodsChildInfos.get(childPosition);

        holder.liveId.setText("直播ID " + childInfo.liveId);
        holder.liveTitle.setText(childInfo.liveTitle);

        // 素材状态文案
        if (TaoLiveOrangeConfig.isUpdatePushStatusDesEnabled()) {
            updatePushStatusDes(holder.pushStatus, holder.pushStatusAction, childInfo);
        } else {
            if (childInfo.auditResult == 0) {
                holder.pushStatus.setText("素材状态：审核不通过");
                holder.pushStatus.setTextColor(0xFFFF003F);
                holder.pushStatusAction.setVisibility(View.VISIBLE);
            } else {
                holder.pushStatus.setText(childInfo.materialStatusString);
                holder.pushStatus.setTextColor(0xFF666666);
                holder.pushStatusAction.setVisibility(View.GONE);
            }
        }

        // For type 1 the label appears only with hasAlgoAdjustment (purple); every other type
        // always shows the blue label.
        if (childInfo.type == 1) {
            if (childInfo.hasAlgoAdjustment ){
                holder.type.setText("智能校准");
                holder.type.setTextColor(0xFF9700FF);
                holder.type.setVisibility(View.VISIBLE);
            } else {
                holder.type.setVisibility(View.GONE);
            }
        } else {
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText("智能剪辑");
            holder.type.setTextColor(0xFF307BE4);
        }

        // Child metrics arrive as preformatted display strings, so unlike the group row no
        // conversion is needed here.
        holder.pv.setText(childInfo.displayViewPv);
        holder.guide.setText(childInfo.displayGuideLiveRoomPv);
        holder.guideGmv.setText(childInfo.displayGuideGmv);
        holder.guideEffects.setText(childInfo.displayGuideIpv);

        holder.guideContainer.setVisibility(View.VISIBLE);
        holder.guideEffectsContainer.setVisibility(View.VISIBLE);
        holder.guideGmvContainer.setVisibility(View.VISIBLE);


        // Runs after the colour block and sets the same visibility and type-1 text again, leaving
        // colours as set above.
        if(childInfo.type == 1){
            if (childInfo.hasAlgoAdjustment ){
                holder.type.setText("智能校准");
                holder.type.setVisibility(View.VISIBLE);
            } else{
                holder.type.setVisibility(View.GONE);
            }

        } else {
            holder.type.setVisibility(View.VISIBLE);
        }

        holder.pushStatusAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childInfo.auditResult == 0) {
                    Dialog dialog = new Dialog(mActivity);
                    View contentView =
                            LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_dialog_disable_reason, null);

                    TextView tvTop = (TextView) contentView.findViewById(R.id.tv_title);
                    tvTop.setText("不符合公域投放标准");
                    TextView tvdetailReason = (TextView) contentView.findViewById(R.id.tv_detail_reason);
                    SpannableStringBuilder spanStr = new SpannableStringBuilder();

                    String reason = "您标记的讲解片段和实际商品不符，无法投放到公域";
                    String clickOn = "查看公域投放审核标准";
                    spanStr.append(reason);
                    spanStr.append("\n");
                    spanStr.append(clickOn);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF2E7BE7);
                    // The span starts one past reason.length() to skip the newline, so only the
                    // second line is coloured. For example, with a reason of length 22 the newline
                    // sits at index 22 and the colour covers index 23 to the end.
                    spanStr.setSpan(colorSpan, reason.length() + 1, spanStr.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvdetailReason.setText(spanStr);
                    tvdetailReason.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Nav.from(mActivity).toUri("https://www.yuque.com/docs/share/2c33fdbf-c9fd-4162-b0e4-5f6da60f82ce?spm=a1z9u.flow_ticket_match.0.0.4add60afIC5kpr");

                        }
                    });

                    View tvedit = contentView.findViewById(R.id.btn_ok);
                    tvedit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // This Dialog is built anew on every click and is not kept by the adapter.
                    dialog.setContentView(contentView);
                    dialog.show();
                }
            }
        });
        // Registered after the listener above on the same view, so this one is what runs when the
        // icon is tapped.
        holder.pushStatusAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReason(childInfo);
            }
        });

        // Tapping the status text opens the same reason dialog as the icon. When showReason finds
        // no matching entry or condition, the tap does nothing.
        holder.pushStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReason(childInfo);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有剪辑视频时优先编辑剪辑视频
                String timemovingEditUrl;
                // A clip video with a non-empty URL is edited first, with mark time 0, duration
                // "0" and audit result 1. Otherwise the replay URL is used with the clip's own
                // mark time, duration and audit result.
                if (childInfo.clipVideo != null && !TextUtils.isEmpty(childInfo.clipVideo.videoUrl)) {
                    timemovingEditUrl = ActionUtils.getTimemovingEditUrl(childInfo.clipVideo.videoUrl,
                            childInfo.timeMovingId, childInfo.timeMovingCoverImg,
                            0L, "0", 1);
                } else {
                    timemovingEditUrl = ActionUtils.getTimemovingEditUrl(childInfo.liveReplayUrl,
                            childInfo.timeMovingId, childInfo.timeMovingCoverImg,
                            childInfo.marKTime, childInfo.duration, childInfo.auditResult);
                }

                // Navigation and the tracking event happen only when ActionUtils returns a
                // non-empty URL.
                if (!TextUtils.isEmpty(timemovingEditUrl)) {
                    Nav.from(mActivity).toUri(timemovingEditUrl);

                    UTTracker.sendCustomEvent("explain_manage", 2101, "explain_click", "", "", null);
                }


            }
        });

        holder.bottomDecoration.setVisibility(View.VISIBLE);

        // The top divider is hidden on the first child so it does not double up with the group row
        // directly above.
        if (childPosition == 0) {
            holder.topDecoration.setVisibility(View.GONE);
        } else {
            holder.topDecoration.setVisibility(View.VISIBLE);
        }

        // Returning true consumes the long press, so the row's normal click, which opens the
        // editor, does not also fire.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //弹出确认对话框
                if (mConfirmPop == null) {
                    mConfirmPop = new ConfirmPopupWindow(mActivity);
                    mConfirmPop.hideCloseView();
                }
                // Title and both buttons are set again on every press because the popup is shared
                // with showReason, which sets its own title and buttons.
                mConfirmPop.setTitle("确定删除该片段?");
                mConfirmPop.setPositiveBtn("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmPop.dismiss();
                        // Passes the group's live child list so that a successful delete can
                        // remove the clip from the list the adapter is showing.
                        deleteVideo(mGroupList.get(groupPosition).itemId,
                                childInfo.liveId,
                                mGroupList.get(groupPosition).timeMovingGoodsChildInfos,
                                childInfo);
                    }
                });
                mConfirmPop.setNegativeBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConfirmPop.dismiss();
                    }
                });
                mConfirmPop.show();
                return true;
            }
        });

        return convertView;
    }

    // 更新素材状态文案
    private void updatePushStatusDes(TextView pushStatus, View pushStatusAction, TimeMovingGoodsChildInfo childInfo) {

        // Any null argument leaves the views as they are, including stale text from an earlier
        // binding.
        if (pushStatus == null || pushStatusAction == null || childInfo == null) {
            return;
        }

        // Resets to the neutral state first so a recycled row does not keep the red colour or the
        // visible icon from another clip.
        pushStatus.setText("");
        pushStatus.setTextColor(0xFF666666);
        pushStatusAction.setVisibility(View.GONE);

        JSONObject updatePushStatusDesJson = TaoLiveOrangeConfig.getUpdatePushStatusDescJson();
        if (updatePushStatusDesJson != null) {
            // Lookup is two levels deep: first by tab type, then by the clip's materialStatusV2. A
            // missing level at either step leaves the text empty.
            JSONObject typeDes = updatePushStatusDesJson.getJSONObject(mTabType);
            if (typeDes != null) {
                String status = typeDes.getString(childInfo.materialStatusV2);
                // The description is appended only when it is non-empty and both the tab and the
                // status are "0", joined with a full-width colon.
                if (!TextUtils.isEmpty(childInfo.materialStatusDescription) && "0".equals(mTabType) && "0".equals(childInfo.materialStatusV2)) {
                    status = status + "：" + childInfo.materialStatusDescription;
                }
                pushStatus.setText(status);
            }
        }

        JSONObject updatePushStatusDialogJson = TaoLiveOrangeConfig.getUpdatePushStatusDialogJson();
        if (updatePushStatusDialogJson != null) {
            JSONObject typeDialog = updatePushStatusDialogJson.getJSONObject(mTabType);
            // The icon and the red colour appear exactly when a dialog entry exists for this tab
            // and status, which is the same entry showReason opens.
            if (typeDialog != null && typeDialog.getJSONObject(childInfo.materialStatusV2) != null) {
                pushStatus.setTextColor(0xFFFF003F);
                pushStatusAction.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks between a dialog driven entirely by config and the fixed audit-failure dialog, using
     * the same switch as the status text.
     */
    private void showReason(TimeMovingGoodsChildInfo childInfo) {
        // 素材状态
        if (TaoLiveOrangeConfig.isUpdatePushStatusDesEnabled()) {
            JSONObject updatePushStatusDialogJson = TaoLiveOrangeConfig.getUpdatePushStatusDialogJson();
            if (updatePushStatusDialogJson != null) {
                JSONObject typeDialog = updatePushStatusDialogJson.getJSONObject(mTabType);
                if (typeDialog != null) {
                    // The entry supplies the title, the description, the labels btn1 and btn2, and
                    // btn2Url, which the positive button opens before dismissing.
                    JSONObject statusDialog = typeDialog.getJSONObject(childInfo.materialStatusV2);
                    if (statusDialog != null) {
                        if (mConfirmPop == null) {
                            mConfirmPop = new ConfirmPopupWindow(mActivity);
                            mConfirmPop.hideCloseView();
                        }
                        mConfirmPop.setTitle(statusDialog.getString("title"));
                        mConfirmPop.setDesc(statusDialog.getString("des"));
                        mConfirmPop.setPositiveBtn(statusDialog.getString("btn2"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Nav.from(mActivity).toUri(statusDialog.getString("btn2Url"));
                                mConfirmPop.dismiss();
                            }
                        });
                        mConfirmPop.setNegativeBtn(statusDialog.getString("btn1"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mConfirmPop.dismiss();
                            }
                        });
                        mConfirmPop.show();
                    }
                }
            }
            // Returns whether or not a config entry was found, so the fixed audit rules below
            // never run while the switch is on.
            return;
        }

        // 如果审核不通过或者剪辑审核不通过， 显示审核不通过提示
        if (childInfo.auditResult == 0 || (childInfo.clipVideo != null && childInfo.clipVideo.clipVideoAuditResult == 0)){
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(mActivity);
                mConfirmPop.hideCloseView();
            }
            if (childInfo.clipVideo != null && childInfo.clipVideo.clipVideoAuditResult == 0) {
                mConfirmPop.setTitle("剪辑审核不通过");
                mConfirmPop.setDesc("您剪辑的直播讲解不符合星云直播管理规则，建议您重新剪辑。在剪辑审核通过之前，您原始直播讲解的投放不受影响。剪辑审核通过后，将会优先投放剪辑后的直播讲解");
            }
            else {
                mConfirmPop.setTitle("审核不通过");
                mConfirmPop.setDesc("该直播讲解和实际商品不符，无法投放到公域");
            }
            mConfirmPop.setPositiveBtn("查看规则", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(mActivity).toUri("https://market.example/app/mtb/app-live-anchor-growth/anchordetail.html?id=326593885208");
                    mConfirmPop.dismiss();
                }
            });
            mConfirmPop.setNegativeBtn("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmPop.dismiss();
                }
            });
            mConfirmPop.show();
        }
    }

    /**
     * Publishes a clip by video id and writes the result into the EditVideoChildInfo that was
     * passed in. A success callback without data counts as a failure, and the list is refreshed in
     * every case so the new statusDesc is shown.
     */
    private void publishVideo(String videoId, final EditVideoChildInfo childInfo) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.replay.clip.publish";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    childInfo.statusDesc = "发布失败";
                    ToastUtils2.showToast(mActivity, "发布失败，请重试");
                } else {
                    ToastUtils2.showToast(mActivity, "发布成功");
                    childInfo.statusDesc = "已发布";
                    childInfo.videoStatus = 1;
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {
                childInfo.statusDesc = "发布失败";
                ToastUtils2.showToast(mActivity, "发布失败，请重试");
                notifyDataSetChanged();
            }
        }, request);
    }

    /**
     * Deletes one clip on the server, identified by product id and live id.
     */
    private void deleteVideo(String itemId, String liveId,
                             final List<TimeMovingGoodsChildInfo> childInfos,
                             final TimeMovingGoodsChildInfo childInfo) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.live.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("liveId", liveId);
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A success callback with no data is treated as a failure, and the local list is
                // left unchanged.
                if (response == null || response.data == null) {
                    ToastUtils2.showToast(mActivity,  "删除失败，请重试");
                } else {
                    ToastUtils2.showToast(mActivity, "删除成功");
                    if (childInfos != null && childInfo != null) {
                        // Removes by object identity from the group's own list, so the next
                        // refresh drops the row and, if hasMore is set, moves the load-more slot
                        // up.
                        childInfos.remove(childInfo);
                    }

                    notifyDataSetChanged();
                }

            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils2.showToast(mActivity, "删除失败:" + response.errorMsg);
            }
        }, request);
    }

    /**
     * Holds the group row's views, looked up once when the row is inflated.
     */
    static class GroupViewHolder {
        TextView title;
        TIconFontTextView action;
        TextView itemId;
        TextView pv;
        TextView guide;
        TextView guideEffects;
        TextView guideGmv;
        public TextView type;

        View bottomDecoration;

        View guideEffectsContainer;
        View guideGmvContainer;
        View guideContainer;
    }

    /**
     * Holds the clip row's views. A recycled view is reused only when it carries one of these
     * holders in its tag.
     */
    static class ChildViewHolder {
        TextView liveTitle;
        View topDecoration;
        TextView liveId;
        TextView liveTime;
        TextView type;
        TIconFontTextView pushStatusAction;
        View bottomDecoration;
        TextView tagsPushStatus;
        TextView pv;
        TextView guide;
        TextView guideEffects;
        TextView guideGmv;
        TextView pushStatus;
        View guideEffectsContainer;
        View guideGmvContainer;
        View guideContainer;
    }

    /**
     * Formats epoch milliseconds as "yyyy.MM.dd HH:mm" in the fixed GMT+08:00 zone, whatever the
     * device zone is. For example, 0 becomes "1970.01.01 08:00".
     */
    public static String parseAdDataAndTime(long data) {
        Date date = new Date(data);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String dateTimeStr = sdf.format(date);
        return dateTimeStr;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //底部查看更多点击事件监听
    private ChildLoadMoreClickListener mChildLoadMoreClickListener;

    /**
     * Receives the group position of a tapped load-more row.
     */
    public interface ChildLoadMoreClickListener {
        void onClick(int groupPosition);
    }

    public void setChildLoadMoreClickListener(ChildLoadMoreClickListener listener){
        mChildLoadMoreClickListener = listener;
    }

    /**
     * Empties the current list, then replaces it with a new one and refreshes, so the list
     * afterwards shows no groups.
     */
    public void clearData() {
        mGroupList.clear();
        mGroupList = new ArrayList<TimeMovingGoodsVOS.TimeMovingGoodsInfo>();
        notifyDataSetChanged();
    }
}
