/*
 * Turns a scanned group link into the right next screen. doAfterOnCreate reads the launching URI.
 * If the URI has a param value, it is accepted only when its MD5 checksum matches enCode; it is
 * then decrypted into codeKey, expiredTime, targetId, ccode and creatorUserID. Otherwise only
 * targetId and ccode are read. jumpActivity rejects expired codes and queries the group. Through
 * the main-looper handler, it opens the chat for members, a confirmation screen for non-members,
 * or an error screen when the query returns nothing or fails, finishing this activity each time.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SecUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.Arrays;
import java.util.List;

/**
 * @Description 群二维码
 */

public class GroupScanCodeResultActivity extends MessageBaseActivity{

    private static final String TAG = "GroupScanCodeResultActivity";

    /**
     * Group code, used to derive the group id only when mGroupId is empty.
     */
    private String ccode;
    /**
     * Handler on the main looper, so every navigation out of the group-query callback runs on the
     * main thread.
     */
    private Handler mSafeHandler;
    private String mGroupId;
    /**
     * Set only on the signed param path. A non-empty value turns on the expiry check and is
     * forwarded to the confirmation screen.
     */
    private String codeKey;
    /**
     * Kept as a string and parsed as a long only when codeKey is non-empty.
     */
    private String expiredTime;
    private String creatorUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doAfterOnCreate();
    }

    protected void doAfterOnCreate(){
        try{
            // Groups are unsupported in a process whose name starts with the checked prefix: a
            // toast is shown and the activity closes before any parsing. If the name lookup
            // throws, the error is only logged and routing continues.
            String cProcessName = ApplicationBuildInfo.getCurProcessName();
            if(cProcessName != null && cProcessName.startsWith("com.tmall.wireless")){
                Toast.makeText(this,"手猫暂时不支持群",Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }
        // Hides whichever action bar exists, because this activity sets no content view of its own
        // and only routes.
        if(this instanceof AppCompatActivity && getSupportActionBar() != null){
            getSupportActionBar().hide();
        }else if(getActionBar() != null){
            getActionBar().hide();
        }
        if(Env.isDebug()) {
            MessageLog.d(TAG, "onCreate ");
        }
        // Must be created before jumpActivity, whose callbacks post to it.
        mSafeHandler = new Handler(Looper.getMainLooper());
        try {
            getIntent().getData();
        } catch (Exception e) {
            finish();
            MessageLog.e(TAG,"get intent error ");
        }

        Intent mIntent = getIntent();
        // Without a data URI nothing is routed.
        if (mIntent == null || mIntent.getData() == null) {
            return;
        }
        String param = mIntent.getData().getQueryParameter("param");
        if (!TextUtils.isEmpty(param)) {
            String enCode = mIntent.getData().getQueryParameter("enCode");
            // The checksum covers the fixed URL with param appended, so enCode must match it
            // exactly or the activity just finishes.
            String md5Check = MD5Util.getInstance().getMD5String("http://huodong.m.taobao.com/act/ygwwhp.html?param=" + param);

            if (md5Check.equals(enCode) && !TextUtils.isEmpty(param)) {
                // The decrypted text is a query string; prefixing a URL lets Uri parse its
                // parameters.
                String encryptedParam = SecUtils.decryptBySecurityGuard(this, param);
                Uri uri = Uri.parse("http://m.taobao.com/go/groupCodeConfirm?" + encryptedParam);
                codeKey = uri.getQueryParameter("codeKey");
                expiredTime = uri.getQueryParameter("expiredTime");
                mGroupId = uri.getQueryParameter("targetId");
                String ccode = uri.getQueryParameter("ccode");
                creatorUserID = uri.getQueryParameter("creatorUserID");
                this.ccode = ccode;
                jumpActivity();
            } else {
                finish();
            }

        } else {
            // Unsigned links carry only targetId and ccode, so codeKey stays null and jumpActivity
            // skips the expiry check.
            mGroupId = mIntent.getData().getQueryParameter("targetId");
            String ccode = mIntent.getData().getQueryParameter("ccode");
            this.ccode = ccode;
            jumpActivity();
        }
    }

    private void jumpActivity(){
        // Expiry applies only to signed codes. For example, expiredTime "1000" with a current
        // timestamp of 1001 sends the user to the expired error screen and stops.
        if(!TextUtils.isEmpty(codeKey) && AmpTimeStampManager.instance().getCurrentTimeStamp() > Long.valueOf(expiredTime)){
            Intent intent = new Intent(this, MsgCenterErrorActivity.class);
            if(!TextUtils.isEmpty(codeKey)) {
                intent.putExtra(MsgCenterErrorActivity.TITLE_CONVERSION, "群二维码名片");
            } else {
                intent.putExtra(MsgCenterErrorActivity.TITLE_CONVERSION, "群名片");
            }
            intent.putExtra(MsgCenterErrorActivity.ERROR_ICON_CONVERSION, GroupScanCodeResultActivity.this.getString(R.string.uik_icon_friend));
            intent.putExtra(MsgCenterErrorActivity.ERROR_TITLE_CONVERSION, "二维码过期");
            startActivity(intent);
            finish();
            return;
        }
        // The group service is scoped to this activity's identifier.
        IGroupService groupDataService = MsgSdkAPI.getInstance().getDataService(IGroupService.class, getIdentifier(),
                "im_cc");
        String gId;
        // targetId takes precedence; otherwise the id is derived from ccode with type "3". A null
        // result becomes "", so the query still runs with an empty target.
        if (TextUtils.isEmpty(mGroupId)) {
            String ccode = this.ccode;
            gId = AmpUtil.getGroupIdFromOldGroupCcode(ccode, "3");
            if(gId == null){
                MessageLog.e(TAG,"groupid is null");
                gId = "";
            }
        }else{
            gId = mGroupId;
        }
        groupDataService.queryGroup(Arrays.asList(new BusinessDomainAndTarget("tao_group", Target.obtain(gId))), new DataCallback<List<Group>>() {

            @Override
            public void onData(List<Group> data) {
                // Only the first returned group is used.
                if(data != null && !data.isEmpty()){
                    final Group group = data.get(0);
                    // Member targets are mapped to user ids and checked against the current
                    // account's user id.
                    if(GroupTargetUtil.userTargetListToUserIdList(group.getMembers()).contains(AccountContainer.getUserId(getIdentifier()))){
                        mSafeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Members go straight to the chat page with targetType "-1" and
                                // the group's own bizType.
                                Intent intent = Nav.a(GroupScanCodeResultActivity.this).c("http://tb.cn/n/im/dynamic/chat.html");
                                intent.putExtra("targetId", group.getTargetId());
                                intent.putExtra("targetType", "-1");
                                intent.putExtra("bizType", group.getBizType());
                                startActivity(intent);
                                finish();
                            }
                        });

                    }else{
                        mSafeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The group travels serialized; codeKey and creatorUserID are
                                // added only when non-empty.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("group",group);
                                if(!TextUtils.isEmpty(codeKey)) {
                                    bundle.putString("codeKey", codeKey);
                                }
                                if(!TextUtils.isEmpty(creatorUserID)) {
                                    bundle.putString("creatorUserID", creatorUserID);
                                }
                                Intent intent = new Intent(GroupScanCodeResultActivity.this, GroupCodeConfirmActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        });
                        return;
                    }
                }else{
                    // An empty result and onError both lead to the same "group no longer exists"
                    // screen.
                    groupGetFailed();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                groupGetFailed();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onReady() {

    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    /**
     * Posts to the main thread, then picks the QR-card title when codeKey is set and the plain
     * group-card title otherwise.
     */
    private void groupGetFailed() {
        mSafeHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GroupScanCodeResultActivity.this, MsgCenterErrorActivity.class);
                if(!TextUtils.isEmpty(codeKey)) {
                    intent.putExtra(MsgCenterErrorActivity.TITLE_CONVERSION, "群二维码名片");
                } else {
                    intent.putExtra(MsgCenterErrorActivity.TITLE_CONVERSION, "群名片");
                }
                intent.putExtra(MsgCenterErrorActivity.ERROR_ICON_CONVERSION, GroupScanCodeResultActivity.this.getString(R.string.uik_icon_friend));
                intent.putExtra(MsgCenterErrorActivity.ERROR_TITLE_CONVERSION, "该群已不存在");
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent. Routing is not re-run here, because doAfterOnCreate is
        // called from onCreate alone.
        setIntent(intent);
    }
}
