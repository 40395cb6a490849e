/*
 * Feeds an expandable list in which each group row is a goods entry from mGroupList, showing its
 * view and guide figures, and each child row is a clip from that entry's
 * timeMovingGoodsChildInfos. A group also gets one trailing load-more row when its hasMore flag is
 * set. Callers fill the list with addData or empty it with clearData, and set mTabType through
 * setTabType, because the status text and reason dialog look up remote JSON config by that tab
 * key. Tapping a child row opens an edit URL, its status label and icon open a reason dialog, and
 * a long press confirms and sends a delete request that removes the clip from its group's list on
 * success. One ConfirmPopupWindow is created lazily and shared by the delete prompt and the reason
 * dialog.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingGoodsChildInfo;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingGoodsVOS;
import com.taobao.tblive_opensdk.publish4.livevideo.editvideo.data.EditVideoChildInfo;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TimeMovingGoodsListAdapter extends BaseExpandableListAdapter {

    /**
     * Backing list of groups. Each entry's timeMovingGoodsChildInfos supplies that group's child
     * rows, and deleteVideo removes items from it in place.
     */
    List<TimeMovingGoodsVOS.TimeMovingGoodsInfo> mGroupList = new ArrayList<>();

    /**
     * Context used to inflate rows, show toasts and dialogs, and build Nav calls.
     */
    private Context mActivity;

    /**
     * Created on first use by either the delete prompt or showReason and then reused. Each user
     * sets the title and both buttons again before showing it.
     */
    private ConfirmPopupWindow mConfirmPop;
    /**
     * Key into the top level of both OrangeUtils JSON configs. It stays "0" until setTabType is
     * called.
     */
    private String mTabType = "0";

    public TimeMovingGoodsListAdapter(Context activity) {
        mActivity = activity;
    }

    /**
     * Only affects rows bound after this call, so rows already on screen keep their status text
     * until the list is refreshed.
     */
    public void setTabType(String tabType){
        mTabType = tabType;
    }

    /**
     * Appends after the existing groups without calling notifyDataSetChanged, so the caller must
     * refresh the list for the new rows to appear.
     */
    public void addData(List<TimeMovingGoodsVOS.TimeMovingGoodsInfo> group) {
        mGroupList.addAll(group);
    }

    /**
     * Empties the groups and refreshes the list, so getGroupCount returns 0 afterwards.
     */
    public void clearData() {
        mGroupList.clear();
        mGroupList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupList == null ? 0 : mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null clip list gives 0 rows whatever hasMore says. Otherwise the count is the clip
        // count plus one for the load-more row when hasMore is set; for example, 3 clips with
        // hasMore gives 4 rows.
        if (mGroupList == null || mGroupList.get(groupPosition).timeMovingGoodsChildInfos == null) {
            return 0;
        } else if (mGroupList.get(groupPosition).hasMore) {
            return mGroupList.get(groupPosition).timeMovingGoodsChildInfos.size() + 1;
        }
        return mGroupList.get(groupPosition).timeMovingGoodsChildInfos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mGroupList == null) {
            return null;
        }
        // Hands back the stored group entry itself, so a caller sees later changes made to it.
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mGroupList == null || mGroupList.get(groupPosition).timeMovingGoodsChildInfos == null) {
            return null;
        }
        return mGroupList.get(groupPosition).timeMovingGoodsChildInfos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example, group 2, child 5 gives 2005. Different
        // pairs keep different ids as long as childPosition stays below 1000.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Inflates and caches the views in a holder on first use; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_timemoving_group_goods_item, parent, false);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.timemoving_title);
            holder.switchView = (TIconFontTextView) convertView.findViewById(R.id.timemoving_action);
            holder.goodsIdView = (TextView) convertView.findViewById(R.id.timemoving_itemid);
            holder.conGuideGMVView = convertView.findViewById(R.id.timemoving_guide_gmv_con);
            holder.conGuideGoodsView = convertView.findViewById(R.id.timemoving_guide_effects_con);
            holder.conGuidePvView = convertView.findViewById(R.id.timemoving_guide_con);
            holder.guideGMVView = (TextView) convertView.findViewById(R.id.timemoving_guide_gmv);
            holder.guideGoodsView = (TextView) convertView.findViewById(R.id.timemoving_guide_effects);
            holder.guidePvView = (TextView) convertView.findViewById(R.id.timemoving_guide);
            holder.pvView = (TextView) convertView.findViewById(R.id.timemoving_pv);
            holder.taskTypeView = (TextView) convertView.findViewById(R.id.timemoving_type);
            holder.bottomDecorationView = convertView.findViewById(R.id.timemoving_itemdecoration_bottom);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Swaps the fold and unfold icon text. The group's bottom decoration is hidden while
        // expanded, and the child rows, which always show their own bottom decoration, follow
        // directly beneath it.
        if (isExpanded) {
            holder.switchView.setText(R.string.uik_icon_fold);
            holder.bottomDecorationView.setVisibility(View.GONE);
        } else {
            holder.switchView.setText(R.string.uik_icon_unfold);
            holder.bottomDecorationView.setVisibility(View.VISIBLE);
        }

        // Shows the badge only for entries marked recommendItem and hides it otherwise, so a
        // recycled row never keeps a stale badge.
        if (mGroupList.get(groupPosition).recommendItem){
            holder.taskTypeView.setVisibility(View.VISIBLE);
        }else {
            holder.taskTypeView.setVisibility(View.GONE);
        }

        holder.titleView.setText(mGroupList.get(groupPosition).title);
        holder.goodsIdView.setText("商品ID " + mGroupList.get(groupPosition).itemId);
        // Concatenating with an empty string turns viewPv and guideIpv into text before they are
        // set.
        holder.pvView.setText(mGroupList.get(groupPosition).viewPv + "");
        holder.guidePvView.setText(mGroupList.get(groupPosition).displayGuideLiveRoomPv);
        holder.guideGMVView.setText(mGroupList.get(groupPosition).displayGuideGmv);
        holder.guideGoodsView.setText(mGroupList.get(groupPosition).guideIpv + "");
        // All three figure containers are forced visible on every bind, so a recycled row is
        // always reset.
        holder.conGuidePvView.setVisibility(View.VISIBLE);
        holder.conGuideGoodsView.setVisibility(View.VISIBLE);
        holder.conGuideGMVView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Picks the row kind from its position. The load-more row and clip rows use different
        // layouts and are built by separate helpers.
        switch (getItemViewType(groupPosition, childPosition)) {
            case LOADMORE_TYPE:
                convertView = handleGetLoadMoreView(groupPosition, childPosition, isLastChild, convertView, parent);
                return convertView;
            case VIEW_TYPE:
                convertView = handleGetChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                return convertView;
            default:
                break;
        }
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Needs a non-null clip list. With 3 clips, positions 0 to 2 are clip rows and position 3 is
     * the load-more row.
     */
    public ChildViewType getItemViewType(int groupPosition, int childPosition) {
        // the row right after the last child is the load-more entry
        if (childPosition == mGroupList.get(groupPosition).timeMovingGoodsChildInfos.size()) {
            return ChildViewType.LOADMORE_TYPE;
        } else {
            return ChildViewType.VIEW_TYPE;
        }
    }

    private View handleGetLoadMoreView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh view is inflated every time and given no tag. handleGetChildView re-inflates any
        // recycled view whose tag is null, so a load-more view is never cast to ChildViewHolder.
        convertView = LayoutInflater.from(mActivity).inflate(
                R.layout.tb_anchor_edit_video_child_loadmore_item, parent, false);
        convertView.setOnClickListener((View v) -> {
            // Passes only the group position to the listener, which is responsible for loading
            // more clips. With no listener set, the tap does nothing.
            if (mChildLoadMoreClickListener != null) {
                mChildLoadMoreClickListener.onClick(groupPosition);
            }
        });

        return convertView;
    }


    private View handleGetChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A null tag marks either a new slot or a recycled load-more view, and both cases need the
        // clip layout inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_timemoving_child_goods_item, parent, false);
            holder = new ChildViewHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.timemoving_type);
            holder.pushStatusView = (TextView) convertView.findViewById(R.id.timemoving_pushstatus);
            holder.conGuideGMVView = convertView.findViewById(R.id.timemoving_guide_gmv_con);
            holder.conGuideGoodsView = convertView.findViewById(R.id.timemoving_guide_effects_con);
            holder.conGuidePvView = convertView.findViewById(R.id.timemoving_guide_con);
            holder.guideGMVView = (TextView) convertView.findViewById(R.id.timemoving_guide_gmv);
            holder.guideGoodsView = (TextView) convertView.findViewById(R.id.timemoving_guide_effects);
            holder.guidePvView = (TextView) convertView.findViewById(R.id.timemoving_guide);
            holder.pvView = (TextView) convertView.findViewById(R.id.timemoving_pv);
            holder.liveTitleView = (TextView) convertView.findViewById(R.id.live_title);
            holder.pushStatusView = (TextView) convertView.findViewById(R.id.timemoving_pushstatus);
            holder.pushTagsStatusView = (TextView) convertView.findViewById(R.id.timemoving_tags_pushstatus);
            holder.liveIdView = (TextView) convertView.findViewById(R.id.live_id);
            holder.liveTimeView = (TextView) convertView.findViewById(R.id.live_time);
            holder.pushActionView = (TIconFontTextView) convertView.findViewById(R.id.timemoving_pushstatus_action);
            holder.bottomDecorationView = convertView.findViewById(R.id.timemoving_itemdecoration_bottom);
            holder.topDecorationView = convertView.findViewById(R.id.timemoving_itemdecoration_top);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The lambdas below capture this item and groupPosition, so each listener is rebound on
        // every bind to match the row's current data.
        TimeMovingGoodsChildInfo item = mGroupList.get(groupPosition).timeMovingGoodsChildInfos.get(childPosition);
        holder.liveIdView.setText("直播ID " + item.liveId);
        holder.liveTitleView.setText(item.liveTitle);

        // The OrangeUtils switch chooses between config-driven status text and the built-in rule
        // on auditResult. In the built-in rule, 0 gives red text with the action icon shown, and
        // any other value shows materialStatusString in grey with the icon hidden.
        if (OrangeUtils.enableUpdatePushStatusDes()){
            updatePushStatusDes(holder.pushStatusView, holder.pushActionView, item);
        }else {
            if (item.auditResult == 0) {
                holder.pushStatusView.setText("素材状态：审核不通过");
                holder.pushStatusView.setTextColor(0xFFFF003F);
                holder.pushActionView.setVisibility(View.VISIBLE);
            } else {
                holder.pushStatusView.setText(item.materialStatusString);
                holder.pushStatusView.setTextColor(0xFF666666);
                holder.pushActionView.setVisibility(View.GONE);
            }
        }

        // Type 1 rows show the purple badge only when hasAlgoAdjustment is set and hide it
        // otherwise. Every other type shows the blue badge text.
        if (item.type == 1){
            if (item.hasAlgoAdjustment){
                holder.typeView.setText("智能校准");
                holder.typeView.setTextColor(0xFF9700FF);
                holder.typeView.setVisibility(View.VISIBLE);
            }else {
                holder.typeView.setVisibility(View.GONE);
            }
        }else {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText("智能剪辑");
            holder.typeView.setTextColor(0xFF307BE4);
        }

        // These fields are already display strings and are shown as they are.
        holder.pvView.setText(item.displayViewPv);
        holder.guidePvView.setText(item.displayGuideLiveRoomPv);
        holder.guideGMVView.setText(item.displayGuideGmv);
        holder.guideGoodsView.setText(item.displayGuideIpv);
        holder.conGuidePvView.setVisibility(View.VISIBLE);
        holder.conGuideGoodsView.setVisibility(View.VISIBLE);
        holder.conGuideGMVView.setVisibility(View.VISIBLE);

        if (item.type == 1){
            if (item.hasAlgoAdjustment){
                holder.typeView.setText("智能校准");
                holder.typeView.setVisibility(View.VISIBLE);
            }else {
                holder.typeView.setVisibility(View.GONE);
            }
        }else {
            holder.typeView.setVisibility(View.VISIBLE);
        }

        holder.pushActionView.setOnClickListener(v -> {
            if (item.auditResult == 0) {
                Dialog dialog = new Dialog(mActivity);
                View root = LayoutInflater.from(mActivity).inflate(R.layout.tb_anchor_dialog_disable_reason, null);
                TextView tvTitle = root.findViewById(R.id.tv_title);
                tvTitle.setText("不符合公域投放标准");
                TextView tvReason = root.findViewById(R.id.tv_detail_reason);
                String reason = "您标记的讲解片段和实际商品不符，无法投放到公域";
                String detailTitle = "查看公域投放审核标准";
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(reason);
                builder.append("\n");
                builder.append(detailTitle);
                int builderStart = reason.length() + 1;
                builder.setSpan(new ForegroundColorSpan(0xFF2E7BE7),
                        builderStart,
                        builderStart + detailTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReason.setText(builder);
                tvReason.setOnClickListener(v1 -> Nav.from(mActivity).toUri("https://docs.example/share/audit-standard"));
                root.findViewById(R.id.btn_ok).setOnClickListener(v1 -> dialog.dismiss());

                dialog.setContentView(root);
                dialog.show();
            }
        });

        // The status text and the action icon both open showReason, which itself decides whether
        // there is anything to show for this clip.
        holder.pushActionView.setOnClickListener(v -> showReason(item));
        holder.pushStatusView.setOnClickListener(v -> showReason(item));

        // When a clipped video URL exists, the edit URL is built from it with a fixed 0L mark
        // time, duration "0" and audit value 1. Otherwise it uses the replay URL together with the
        // clip's own mark time, duration and auditResult.
        convertView.setOnClickListener(v -> {
            String urlAddress;
            if (item.clipVideo != null && !TextUtils.isEmpty(item.clipVideo.videoUrl)) {
                urlAddress = ActionUtils.getTimemovingEditUrl(item.clipVideo.videoUrl, item.timeMovingId, item.timeMovingCoverImg, 0L, "0", 1);
            } else {
                urlAddress = ActionUtils.getTimemovingEditUrl(item.liveReplayUrl, item.timeMovingId, item.timeMovingCoverImg, item.marKTime, item.duration, item.auditResult);
            }
            // Navigation, and the UT.utCustom call that follows, happen only when ActionUtils
            // returned a non-empty URL.
            if (!TextUtils.isEmpty(urlAddress)) {
                Nav.from(mActivity).toUri(urlAddress);
                UT.utCustom(
                        "explain_manage",
                        2101,
                        "explain_click",
                        "",
                        "",
                        null
                );
            }
        });

        // Every clip row shows a bottom decoration, but the first child hides its top one so the
        // row sits directly under its group row.
        holder.bottomDecorationView.setVisibility(View.VISIBLE);

        if (childPosition == 0) {
            holder.topDecorationView.setVisibility(View.GONE);
        } else {
            holder.topDecorationView.setVisibility(View.VISIBLE);
        }

        // Returning true consumes the long press, so the row's click listener does not also fire
        // and open the edit page.
        convertView.setOnLongClickListener(v -> {
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(mActivity);
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle("确定删除该片段?");
            // The popup is dismissed before the request is sent. The group's itemId, the clip's
            // liveId and the group's own clip list are passed on, so a successful delete removes
            // this exact item from the list.
            mConfirmPop.setPositiveBtn("确认", v1 -> {
                mConfirmPop.dismiss();
                deleteVideo(mGroupList.get(groupPosition).itemId, item.liveId, mGroupList.get(groupPosition).timeMovingGoodsChildInfos, item);
            });
            // Cancelling only dismisses the popup; nothing is sent and the list is not changed.
            mConfirmPop.setNegativeBtn("取消", v12 -> {
                mConfirmPop.dismiss();
            });
            mConfirmPop.show();
            return true;
        });

        return convertView;
    }

    /**
     * Resets the row to blank grey text with the icon hidden, then fills it from two OrangeUtils
     * configs, both keyed first by mTabType and then by materialStatusV2. For example, with tab
     * "0" and status "s", the text is desConfig["0"]["s"]. A missing key at either level leaves
     * the label blank.
     */
    private void updatePushStatusDes(TextView pushStatusView, View pushActionView, TimeMovingGoodsChildInfo item){
        if (pushStatusView == null || pushActionView == null || item == null){
            return;
        }
        pushStatusView.setText("");
        pushStatusView.setTextColor(0xFF666666);
        pushActionView.setVisibility(View.GONE);

        /**
         * 外层获取最外层根据tab类型的json值
         */
        JSONObject desConfig = OrangeUtils.updatePushStatusDesJson();
        if (desConfig != null) {
            JSONObject tabDesConfig = desConfig.getJSONObject(mTabType);
            if (tabDesConfig != null){
                pushStatusView.setText(tabDesConfig.getString(item.materialStatusV2));
            }
        }

        /**
         * 内层获取内层根据素材状态的json值
         */
        JSONObject dialogConfig = OrangeUtils.updatePushStatusDialogJson();
        // The text turns red and the icon appears only when a dialog entry exists for this tab and
        // status. That is the same lookup that lets showReason open a dialog, so the icon is shown
        // only when tapping it will show something.
        if (dialogConfig != null){
            JSONObject tabDialogConfig = dialogConfig.getJSONObject(mTabType);
            if (tabDialogConfig != null) {
                JSONObject statusDialog = tabDialogConfig.getJSONObject(item.materialStatusV2);
                if (statusDialog != null) {
                    pushStatusView.setTextColor(0xFFFF003F);
                    pushActionView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Follows the same OrangeUtils switch as the status label, so the dialog's content matches the
     * text the row shows.
     */
    private void showReason(TimeMovingGoodsChildInfo item) {
        if (OrangeUtils.enableUpdatePushStatusDes()) {
            /**
             * 内层获取内层根据素材状态的json值
             */
            JSONObject dialogConfig = OrangeUtils.updatePushStatusDialogJson();
            if (dialogConfig != null) {
                JSONObject tabDialogConfig = dialogConfig.getJSONObject(mTabType);
                if (tabDialogConfig != null){
                    // The entry supplies the title, des, btn1, btn2 and btn2Url keys. The positive
                    // button opens btn2Url and then closes the popup; the negative button only
                    // closes it.
                    JSONObject statusDialog = tabDialogConfig.getJSONObject(item.materialStatusV2);
                    if (statusDialog != null) {
                        if (mConfirmPop == null) {
                            mConfirmPop = new ConfirmPopupWindow(mActivity);
                            mConfirmPop.hideCloseView();
                        }
                        mConfirmPop.setTitle(statusDialog.getString("title"));
                        mConfirmPop.setDesc(statusDialog.getString("des"));
                        mConfirmPop.setPositiveBtn(statusDialog.getString("btn2"), v12 -> {
                            Nav.from(mActivity).toUri(statusDialog.getString("btn2Url"));
                            mConfirmPop.dismiss();
                        });
                        mConfirmPop.setNegativeBtn(statusDialog.getString("btn1"), v1 -> {
                            mConfirmPop.dismiss();
                        });
                        mConfirmPop.show();
                    }
                }
            }
        }else {
            // A dialog is shown when either the live audit or the clip audit result is 0. When the
            // clip audit failed, its title and text take precedence, even if the live audit also
            // failed.
            if (item.auditResult == 0 || (item.clipVideo != null && item.clipVideo.clipVideoAuditResult == 0)) {
                if (mConfirmPop == null) {
                    mConfirmPop = new ConfirmPopupWindow(mActivity);
                    mConfirmPop.hideCloseView();
                }
                String title;
                String desc;
                if (item.clipVideo != null && item.clipVideo.clipVideoAuditResult == 0) {
                    title = "剪辑审核不通过";
                    desc = "您剪辑的直播讲解不符合淘宝直播管理规则，建议您重新剪辑。在剪辑审核通过之前，您原始直播讲解的投放不受影响。剪辑审核通过后，将会优先投放剪辑后的直播讲解";
                } else {
                    title = "审核不通过";
                    desc = "该直播讲解和实际商品不符，无法投放到公域";
                }
                mConfirmPop.setTitle(title);
                mConfirmPop.setDesc(desc);
                // The positive button opens the rules page and closes the popup; the negative
                // button only closes it.
                mConfirmPop.setPositiveBtn("查看规则", v12 -> {
                    Nav.from(mActivity).toUri("https://rules.example/anchor/detail.html");
                    mConfirmPop.dismiss();
                });
                mConfirmPop.setNegativeBtn("我知道了", v1 -> {
                    mConfirmPop.dismiss();
                });
                mConfirmPop.show();
            }
        }
    }

    private void publishVideo(String videoId, EditVideoChildInfo item) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.replay.clip.publish";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> param = new HashMap<>();
        param.put("videoId", videoId);
        request.paramMap = param;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    ToastUtils.showTextToast(mActivity, "发布成功");
                    item.statusDesc = "已发布";
                    item.videoStatus = 1;
                } else {
                    item.statusDesc = "发布失败";
                    ToastUtils.showTextToast(mActivity, "发布失败，请重试");
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse tbResponse) {
                item.statusDesc = "发布失败";
                ToastUtils.showTextToast(mActivity, "发布失败，请重试");
                notifyDataSetChanged();
            }
        }, request);
    }

    /**
     * Deletes the clip on the server, identified by itemId and liveId. The shared list and the
     * item are passed in so that success can update the local data without reloading it.
     */
    private void deleteVideo(String itemId, String liveId, List<TimeMovingGoodsChildInfo> clipVOS, TimeMovingGoodsChildInfo item) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.timemove.live.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> param = new HashMap<>();
        param.put("itemId", itemId);
        param.put("liveId", liveId);
        request.paramMap = param;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A response that arrives but has null data is treated as a failure: the list is
                // left unchanged and a retry toast is shown.
                if (tbResponse != null && tbResponse.data != null) {
                    ToastUtils.showTextToast(mActivity, "删除成功");
                    // List.remove(Object) takes out the first element equal to item.
                    // notifyDataSetChanged then rebinds the rows, so the child positions after it
                    // shift down by one.
                    if (clipVOS != null && item != null) {
                        clipVOS.remove(item);
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showTextToast(mActivity, "删除失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // The toast adds the server's errorMsg to the failure text.
                ToastUtils.showTextToast(mActivity, "删除失败:" + tbResponse.errorMsg);
            }
        }, request);
    }

    /**
     * Set through setChildLoadMoreClickListener. While it is null, taps on load-more rows are
     * ignored.
     */
    private ChildLoadMoreClickListener mChildLoadMoreClickListener;

    /**
     * Formats epoch milliseconds in a fixed GMT+08:00 zone, whatever the device zone is; for
     * example, 0 becomes "1970.01.01 08:00". A new formatter is created on each call.
     */
    public static String parseAdDataAndTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(date);
    }

    public void setChildLoadMoreClickListener(ChildLoadMoreClickListener mChildLoadMoreClickListener) {
        this.mChildLoadMoreClickListener = mChildLoadMoreClickListener;
    }

    /**
     * Receives the group whose load-more row was tapped.
     */
    public interface ChildLoadMoreClickListener {
        void onClick(int groupPosition);
    }

    /**
     * Return type of getItemViewType, used by getChildView to choose the row layout.
     */
    public enum ChildViewType {
        LOADMORE_TYPE,
        VIEW_TYPE
    }

    /**
     * Caches a group row's looked-up views. It is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    static class GroupViewHolder {
        TextView titleView;
        TextView goodsIdView;
        TIconFontTextView switchView;
        View conGuideGMVView;
        View conGuideGoodsView;
        View conGuidePvView;
        TextView guideGMVView;
        TextView guideGoodsView;
        TextView guidePvView;
        public TextView taskTypeView;
        TextView pvView;
        View bottomDecorationView;
    }

    /**
     * Caches a clip row's views. Its presence as a tag is how handleGetChildView tells a reusable
     * clip row from a load-more row.
     */
    static class ChildViewHolder {
        TextView typeView;
        TextView pushStatusView;
        TextView liveTitleView;
        TextView liveIdView;
        TextView liveTimeView;
        View conGuideGMVView;
        View conGuideGoodsView;
        View conGuidePvView;
        TextView guideGMVView;
        TextView guideGoodsView;
        TextView guidePvView;
        TextView pvView;
        TextView pushTagsStatusView;
        TIconFontTextView pushActionView;
        View bottomDecorationView;
        View topDecorationView;
    }
}
