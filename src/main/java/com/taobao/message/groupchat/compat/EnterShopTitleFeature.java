/*
 * Adds a shop button to the group chat header and a shop jump on head clicks. On mount it reads a
 * remote config flag, injects the member service, and waits for the common layer's header
 * interface. For biz type "1" it lists members with role "2", takes the first one's target id, and
 * asks a remote mtop API for that user's shop; if the answer allows it, a linked right-side item
 * goes into the header. Members with roles "1" and "4" are gathered alongside into mMembers. A
 * later head click opens the saved shop URL when the clicked target is one of those members.
 */
package com.taobao.message.groupchat.compat;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.util.RemoteUtil;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@ExportExtension
public class EnterShopTitleFeature extends ChatBizFeature {
    public final static String NAME = "extension.message.chat.enterShopTitle";
    private static final String TAG = "EnterShopTitleFeature";
    /**
     * Set only when the config value contains "personal-homepage"; handleEvent ignores head clicks
     * while it is false.
     */
    private boolean mIsJumpShop = false;
    /**
     * Shop link with spm appended; it stays null until the remote call returns a shop, and while
     * it is null isSeller returns false.
     */
    private String mShopUrl;
    @RxService(dataSource = "im_cc")
    public RxGroupMemberService mRxGroupMemberService;
    /**
     * Filled by both requests in requestShopUrl; this class only appends to it and never clears
     * it.
     */
    private List<GroupMember> mMembers = new ArrayList<>();

    public static final String CONFIG_KEY_NEW_PROFILE_URL = "profileNewPageV2";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The empty default means a missing key leaves mIsJumpShop false.
        String cloudUrl = ConfigCenterManager.getBusinessConfig(CONFIG_KEY_NEW_PROFILE_URL, "");
        if (!TextUtils.isEmpty(cloudUrl) && cloudUrl.contains("personal-homepage")) {
            mIsJumpShop = true;
        }

        // Must run before the layer subscription, because its callback returns early while
        // mRxGroupMemberService is still null.
        InjectHelper.injectService(this, mIdentity);

        // 获取右侧tip Item
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(layerTransactor -> {
                    // mBizType is compared through its string form, so other biz types get no shop
                    // button and no member list.
                    if ("1".equals(String.valueOf(mBizType))) {
                        if (mRxGroupMemberService == null) {
                            return;
                        }
                        requestShopUrl(layerTransactor.getRemoteInterface(HeaderContract.Interface.class));
                    }
                }, throwable -> MessageLog.e(TAG, throwable.toString())));

    }

    /**
     * Starts two independent streams: one resolves the shop link and sets the header item, the
     * other collects role "1" and "4" members for isSeller.
     */
    private void requestShopUrl(HeaderContract.Interface headerInterface) {
        if (headerInterface == null) {
            return;
        }
        String spm = mParam.getString("mpm_page_spm");
        // A page param without mpm_page_spm falls back to the fixed spm below; the error log only
        // records that fallback.
        if (TextUtils.isEmpty(spm)) {
            MessageLog.e(TAG, "spm is null");
            spm = "a2141.11557394.0.0";
        }
        // Effectively final copy so the subscriber lambda can capture it.
        final String FinalSpm = spm;
        mDisposables.add(mRxGroupMemberService
                .listGroupMemberWithGroupRole(new TargetAndBizType(mTarget, String.valueOf(mBizType)), "2")
                .subscribeOn(Schedulers.io())
                .map(groupMemberList -> {
                    // Only the first member returned is used as the shop owner; an empty list or a
                    // blank target id gives "", which the next filter drops, so the header is left
                    // unchanged.
                    if (groupMemberList != null && groupMemberList.size() > 0) {
                        mMembers.addAll(groupMemberList);
                        GroupMember groupMember = groupMemberList.get(0);
                        if (groupMember != null && !TextUtils.isEmpty(groupMember.getTargetId())) {
                            return groupMember.getTargetId();
                        }
                    }
                    return "";
                })
                .filter(temp -> !TextUtils.isEmpty(temp))
                .flatMap(temp -> {
                    JSONObject obj = new JSONObject();
                    obj.put("groupId", mCCode);
                    obj.put("userId", temp);
                    // The body carries the chat's mCCode as groupId and the first member's id as
                    // userId, and the request is sent with the current account's user id.
                    return RemoteUtil.requestRemote("mtop.taobao.chatting.group.getusershop", "1.0", obj.toJSONString(), AccountContainer.getInstance().getAccount(mIdentity).getUserId());

                })
                .map(jsonObject -> {
                    // A shop counts only when canShow is true and openUrl is not null; any other
                    // answer, or a JSONException, becomes "" and is filtered out.
                    try {
                        boolean canShow = jsonObject.getBoolean("canShow");
                        if (canShow) {
                            String openUrl = jsonObject.getString("openUrl");
                            if (openUrl == null) {
                                return "";
                            }
                            return jsonObject.getString("openUrl");
                        } else {
                            return "";
                        }
                    } catch (JSONException e) {
                        MessageLog.e(TAG, e.toString());
                        return "";
                    }
                })
                .filter(temp -> !TextUtils.isEmpty(temp))
                .subscribe(obj -> {
                    DynamicViewVO vo = new DynamicViewVO();
                    // Reuses the existing right item's attr and style when present, so only the
                    // action changes; otherwise it builds a default text button labelled "店铺" with
                    // a fixed style.
                    DynamicViewVO tmpItem = headerInterface.getItemVO("right");
                    if (tmpItem != null && tmpItem.attr != null) {
                        vo.attr = tmpItem.attr;
                    } else {
                        vo.attr = new Attr();
                        vo.attr.viewType = "text";
                        vo.attr.viewValue = "店铺";
                    }

                    vo.action = new Action();
                    vo.action.actionType = "link";

                    // The spm is added as a query parameter: a URL without a query gains "?spm="
                    // plus FinalSpm, and one that already has a query gains "&spm=".
                    Uri uri = Uri.parse(obj)
                            .buildUpon()
                            .appendQueryParameter("spm", FinalSpm)
                            .build();
                    mShopUrl = uri != null ? uri.toString() : obj;

                    vo.action.actionValue = mShopUrl;
                    if (tmpItem != null && tmpItem.style != null) {
                        vo.style = tmpItem.style;
                    } else {
                        vo.style = new Style();
                        vo.style.width = 82;
                        vo.style.height = 50;
                        vo.style.fontSize = 24;
                        vo.style.fontColor = "#111111";
                        vo.style.bgCornerRadius = 180;
                        vo.style.stroke = new Style.Stroke();
                        vo.style.stroke.color = "#878787";
                        vo.style.stroke.width = 1;
                    }
                    headerInterface.setRightItem(vo);
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
        // zip pairs the first list from each role query and concatenates them. If either query
        // fails, the error is logged and nothing is added.
        Observable.zip(mRxGroupMemberService.listGroupMemberWithGroupRole(new TargetAndBizType(mTarget, String.valueOf(mBizType)), "1"),
                mRxGroupMemberService.listGroupMemberWithGroupRole(new TargetAndBizType(mTarget, String.valueOf(mBizType)), "4"),
                (list1, list2) -> {
                    List<GroupMember> tempList = new ArrayList<>();

                    tempList.addAll(list1);
                    tempList.addAll(list2);
                    return tempList;
                }
        ).subscribe(list -> {
            mMembers.addAll(list);
        }, throwable -> {
            MessageLog.e(TAG, Log.getStackTraceString(throwable));
        });
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Head clicks are handled here only when the config flag is on; all other events go to
        // super.
        if (equalsEvent(event, "event.message.msgflow.headClick") && mIsJumpShop) {

            if (event.data != null
                    && isSeller(ValueUtil.getString(event.data, "goalTargetId"))
            ) {
                Nav.a(mContext).b(mShopUrl);
                // Returning true consumes the click, so super never sees it.
                return true;
            }
        }
        return super.handleEvent(event);
    }

    /**
     * Returns true only when members are loaded, a shop URL exists and targetId matches a member
     * with role "2", "1" or "4"; for example, a matching member with role "4" returns true, while
     * one with role "3" returns false.
     */
    private boolean isSeller(String targetId) {
        if (CollectionUtil.isEmpty(mMembers)) {
            return false;
        }

        if (TextUtils.isEmpty(mShopUrl) || TextUtils.isEmpty(targetId)) {
            return false;
        }

        for (GroupMember m : mMembers) {
            if (TextUtils.equals(m.getTargetId(), targetId)
                    && ("2".equals(m.getGroupRole()) || "1".equals(m.getGroupRole()) || "4".equals(m.getGroupRole()))) {
                return true;
            }

        }
        return false;
    }


    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

}
