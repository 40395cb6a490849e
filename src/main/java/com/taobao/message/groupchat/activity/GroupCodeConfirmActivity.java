/*
 * Shows a group's QR-code card (avatar, name, member count) from intent extras and joins the group
 * when the confirm button is tapped. The click takes one of three paths. Groups needing
 * verification are verified first and then joined without a code. With no usable code key, the
 * group member data service joins directly. Otherwise a remote request carries the QR code key and
 * the inviter's account id. Each join outcome posts work to the main thread, either a toast or
 * navigation to the chat page, which finishes this activity. The fields filled in onCreate are
 * read later by these callbacks.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.compat.shopgroup.GlobalBuyEnterGroupBusiness;
import com.taobao.message.groupchat.model.GroupUserDTO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.mtop.ingroupbyqrcode.MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest;
import com.taobao.message.groupchat.mtop.ingroupbyqrcode.MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse;
import com.taobao.message.groupchat.util.GroupAccountUtil;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;

import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class GroupCodeConfirmActivity extends MessageBaseActivity {
    public static String TAG = "GroupCodeConfirmActivity";

    /**
     * Built from the serialized "group" extra; every join path and the chat navigation read its
     * targetId, bizType and displayName.
     */
    private GroupVO mGroup;
    private String mCreatorUserID;
    /**
     * QR code key from the intent. An empty value or the literal text "null" routes the join to
     * the code-less path.
     */
    private String mCodeKey;

    private TUrlImageView mGroupHead;
    private TextView mGroupName;
    private TextView mGroupCount;
    private Button mConfirmBtn;
    /**
     * Account identifier that selects the current user and the data service instance for every
     * join call.
     */
    private String mIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIdentifier = getIdentifier();
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "MyQRCode");
        setContentView(R.layout.activity_group_code_confirm);

        // Picks the support action bar when the runtime class is an AppCompatActivity, and the
        // platform action bar otherwise.
        if (this instanceof AppCompatActivity) {
            getSupportActionBar().setTitle("群二维码名片");
        } else {
            getActionBar().setTitle("群二维码名片");
        }

        // The intent must carry a Group under "group". The lines below dereference mGroup and
        // mGroup.members with no null check.
        mGroup = GroupVOConvert.modelToVO((Group) getIntent().getSerializableExtra("group"));
        mCreatorUserID = getIntent().getStringExtra("creatorUserID");
        mCodeKey = getIntent().getStringExtra("codeKey");

        mGroupHead = (TUrlImageView) findViewById(R.id.group_head);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mGroupCount = (TextView) findViewById(R.id.group_count);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mGroupHead.setImageUrl(mGroup.avatarURL);
        mGroupName.setText(mGroup.displayName);
        // Member count text comes from the list size, for example 12 members gives "（共 12 人）".
        mGroupCount.setText("（共 " + mGroup.members.size() + " 人）");
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verification check comes before the code-key check, so for such groups the
                // code key and inviter are never sent.
                if (GlobalBuyEnterGroupBusiness.isVerifyWhenEnterGroup(mGroup)) {
                    // The group's targetId is converted to the older ccode form expected by the
                    // verification call.
                    GlobalBuyEnterGroupBusiness.VerifyWhenEnter(AmpUtil.getOldGroupCcodeFromGroupId(mGroup
                                    .targetId), AccountContainer.getUserId(mIdentifier),
                            new DataCallback<Set<String>>() {
                                @Override
                                public void onData(Set<String> strings) {
                                    // Any successful verification result leads to a plain join.
                                    // The returned set of strings is not inspected.
                                    joinGroupWithNothing();
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object data) {
                                    // On verification failure the error text is shown in a dialog.
                                    // A non-empty data string turns the positive button into "帮助",
                                    // which opens that string through Nav. Otherwise the button
                                    // reads "确定" and its callback does nothing more.
                                    new TBMaterialDialog.Builder(GroupCodeConfirmActivity.this)
                                            .content(errorMsg)
                                            .positiveText(TextUtils.isEmpty((String) data) ? "确定" : "帮助")
                                            .positiveType(TBButtonType.NORMAL)
                                            .negativeText("取消")
                                            .negativeType(TBButtonType.NORMAL)
                                            .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull TBMaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    if (!TextUtils.isEmpty((String) data)) {
                                                        Nav.a(GroupCodeConfirmActivity.this).b
                                                                ((String) data);
                                                        return;
                                                    }
                                                }
                                            })
                                            .build().show();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    // Stops here so a verified group never also enters the code-based or plain
                    // join below.
                    return;
                }

                // The "null" text check covers a key that was stored as the word null, for example
                // String.valueOf(null), rather than as an empty value.
                if (TextUtils.isEmpty(mCodeKey) || mCodeKey.equals("null")) {
                    joinGroupWithNothing();
                    return;
                }
                joinGroupWithCode();
            }
        });
    }

    /**
     * Joins through the QR-code remote request. Success opens the chat, and any failure shows a
     * toast.
     */
    private void joinGroupWithCode() {
        MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest req = new
                MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeRequest();
        GroupUserDTO groupUserDTO = new GroupUserDTO();
        // The current user's numeric id is combined with account type "3". The inviter id below
        // uses the same type.
        groupUserDTO.setAccountId(GroupAccountUtil.userIdAndTypeToAccountId(
                String.valueOf((AccountContainer.getInstance().getAccount(mIdentifier)).getUserId()),
                "3"));
        groupUserDTO.setGroupEntityId(mGroup.targetId);
        groupUserDTO.setCheckInType("1");

        req.setAccessKey(Env.getMtopAccessKey("im_cc"));
        req.setAccessSecret(Env.getMtopAccessToken("im_cc"));
        // The user DTO is sent as a JSON string field, not as nested request fields.
        req.setGroupUserDTO(JSON.toJSONString(groupUserDTO));
        req.setQrcodeKey(mCodeKey);
        req.setInvitorId(GroupAccountUtil.userIdAndTypeToAccountId(mCreatorUserID, "3"));
        // The listener is registered before startRequest, and the response body is parsed into the
        // QR-code response class.
        CMRemoteBusiness.build(GroupCodeConfirmActivity.this, req, Env.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse resp =
                        (MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse) baseOutDo;
                // Success requires data.success to be exactly the string "true". On failure, an
                // actionCode starting with "DIS_" shows the server's actionInfo, and anything else
                // shows the generic failure text.
                if (resp == null || resp.getData() == null || !"true".equals(resp.getData()
                        .getSuccess())) {
                    if (resp != null && resp.getData() != null && resp.getData().getActionCode()
                            != null && resp.getData().getActionCode().startsWith("DIS_")) {
                        GroupCodeConfirmActivity.this.showMainToast(resp.getData().getActionInfo());
                        return;
                    } else {
                        GroupCodeConfirmActivity.this.showMainToast("加群失败");
                        return;
                    }
                }
                GroupCodeConfirmActivity.this.jumpToChat();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // On a business error the same "DIS_" prefix rule applies to retCode, and retMsg
                // is shown instead of the generic text.
                if (!TextUtils.isEmpty(mtopResponse.getRetCode()) && mtopResponse.getRetCode()
                        .startsWith("DIS_")) {
                    GroupCodeConfirmActivity.this.showMainToast(mtopResponse.getRetMsg());
                    return;
                } else {
                    GroupCodeConfirmActivity.this.showMainToast("加群失败");
                    return;
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors always show the generic failure text, whatever the response holds.
                GroupCodeConfirmActivity.this.showMainToast("加群失败");
            }
        }).startRequest(MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse.class);
    }

    private void joinGroupWithNothing() {
        // The data service is fetched per account identifier with the "im_cc" type, so it acts for
        // the same user as the other paths.
        final IGroupMemberService groupService = MsgSdkAPI.getInstance().getDataService(IGroupMemberService.class, mIdentifier, "im_cc");

        // The group target uses the owner's target type with the group's targetId, while the
        // joining user is target type "3". The third argument is passed as null.
        groupService.joinGroup(new TargetAndBizType(Target.obtain(mGroup.owner.getTargetType(), mGroup.targetId), mGroup.bizType),
                Target.obtain("3", AccountContainer.getUserId(mIdentifier)),
                null,
                new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean group) {
                        // A null result and Boolean.FALSE both count as failure. Only Boolean.TRUE
                        // opens the chat.
                        if (group == null) {
                            GroupCodeConfirmActivity.this.showMainToast("加群失败");
                            return;
                        }
                        if (Boolean.TRUE.equals(group))
                            GroupCodeConfirmActivity.this.jumpToChat();
                        else
                            GroupCodeConfirmActivity.this.showMainToast("加群失败");
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // The service's error message is shown as is, with no generic fallback
                        // text.
                        GroupCodeConfirmActivity.this.showMainToast(errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts to the main looper so it can be called from the network and service callbacks above. A
     * duration of 0L is passed to the toast.
     */
    private void showMainToast(final String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                TBToast.makeText(GroupCodeConfirmActivity.this, msg, 0L).show();
            }
        });
    }

    /**
     * Navigation is also posted to the main looper, because it is reached from the same callbacks
     * as the toasts.
     */
    private void jumpToChat() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The chat is opened with target type "-1" and the group's bizType, not the
                // owner's target type used for the join.
                GroupCodeConfirmActivity.this.enterChat(mGroup.targetId, "-1", mGroup.bizType, mGroup.displayName);
            }
        });
    }

    /**
     * Resolves the dynamic chat page through Nav into an intent and passes targetId, targetType
     * and bizType as extras. The title argument is not added to the intent.
     */
    private void enterChat(String targetId, String targetType, String bizType, String title) {
        Nav nav = Nav.a(this);
        Intent intent = nav.c("http://tb.cn/n/im/dynamic/chat.html");
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetType", targetType);
        intent.putExtra("bizType", bizType);
        startActivity(intent);
        // Finishing removes this confirm screen, so pressing back from the chat does not return to
        // it.
        finish();
    }

    @Override
    protected void onReady() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
