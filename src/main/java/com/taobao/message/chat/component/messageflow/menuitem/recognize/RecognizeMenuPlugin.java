/*
 * Adds a menu item for chat messages whose body is read as an image. componentWillMount copies the
 * identifier, context, bizType, data source and Target from the runtime params into fields. check
 * uses the message and the stored data source to decide whether the item shows, and onBind gives
 * it item id 11. On a click with that id, handleEvent builds an image-editor web URL carrying the
 * image URL and source tags, may add a seller_id, and passes it to Nav.a(mContext).a. The fields
 * must be filled by componentWillMount first, or mDataSource and mTarget stay null.
 */
package com.taobao.message.chat.component.messageflow.menuitem.recognize;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

@ExportComponent(name = "component.message.menuitem.recognize",register = true)
public class RecognizeMenuPlugin extends AbsMessageMenuPlugin {

    private String mIdentify;
    private Target mTarget;
    /**
     * Read once at mount; check and handleEvent both branch on it, and when no datasourceType
     * param is given it also decides mDataSource.
     */
    private int mBizType;
    private String mDataSource;
    private Activity mContext;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps propsProvider) {
        super.componentWillMount(propsProvider);
        mIdentify = getRuntimeContext().getIdentifier();
        mContext = getRuntimeContext().getContext();

        // With no params, mBizType stays 0 and mDataSource and mTarget stay null, so check returns
        // false for every message.
        if (getRuntimeContext().getParam() != null) {
            // A "bizType" key takes precedence over "MESSAGE_PARAM_BIZTYPE", and the latter falls
            // back to 0 when absent.
            if (getRuntimeContext().getParam().containsKey("bizType")) {
                mBizType = getRuntimeContext().getParam().getInt("bizType");
            } else {
                mBizType = getRuntimeContext().getParam().getInt("MESSAGE_PARAM_BIZTYPE", 0);

            }
            if (getRuntimeContext().getParam().containsKey("datasourceType")) {
                mDataSource = getRuntimeContext().getParam().getString("datasourceType");
            } else {
                // Derives the source from bizType ranges. For example, 11500 gives im_bc, 500
                // gives im_cc and 25000 gives imba, while 15000 or a negative value leaves
                // mDataSource null.
                if (mBizType >= 11000 && mBizType < 12000) {
                    mDataSource = "im_bc";
                } else if (mBizType >= 0 && mBizType < 11000) {
                    mDataSource = "im_cc";
                } else if (mBizType >= 20000 && mBizType < 30000) {
                    mDataSource = "imba";
                }
            }
            // A "target" key is preferred over "MESSAGE_PARAM_TARGET". If the cast or read fails,
            // the whole param bundle is written to both logs and the same throwable is rethrown,
            // so the mount still fails.
            try {
                if (!getRuntimeContext().getParam().containsKey("target")) {
                    mTarget = (Target) getRuntimeContext().getParam().getSerializable("MESSAGE_PARAM_TARGET");
                } else {
                    mTarget = (Target) getRuntimeContext().getParam().getSerializable("target");
                }
            }catch (Throwable throwable){
                String runTimeContext = getRuntimeContext().getParam().toString();
                if (runTimeContext != null) {
                    MessageLog.e("AbsComponent", runTimeContext);
                    Log.e("AbsComponent", runTimeContext);
                }
                throw throwable;
            }

        }
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.recognize";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        // handleEvent compares event.intArg0 with this id 11 to recognise a click on this item.
        messageMenuItem.itemId = 11;
        messageMenuItem.name = "拍照搜同款";
        return messageMenuItem;
    }

    @Override
    public boolean check(Message message) {
        // Each guard returns false early: a message type other than 102, the sampling check on
        // openTaoLiPaiRecognitionRate failing, an image URL that is not a network URL, or status
        // 11 or 13.
        if (message.getMsgType() != 102) {
            return false;
        }
        if (!ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "openTaoLiPaiRecognitionRate", 10000L)) {
            return false;
        }
        NewImageMsgBody imageMsgBody = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
        String url = imageMsgBody.getUrl();
        if (!URLUtil.isNetUrl(url)){
            return false;
        }

        if (message.getStatus() == 11 || message.getStatus() == 13){
            return false;
        }

        // Only the im_bc and im_cc sources show the item; imba or a null source hides it.
        if (TextUtils.equals(mDataSource, "im_bc")) {
            return true;
        }else if (TextUtils.equals(mDataSource, "im_cc")) {
            return true;
        }

        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("event.message.msgflow.menuitem.click".equals(event.name) && 11 == event.intArg0) {
            Message message ;
            // The click payload is either a MessageVO wrapping the Message or the Message itself.
            // The same test below picks which event is dispatched.
            if (event.object instanceof MessageVO) {
                message = (Message) ((MessageVO) event.object).originMessage;
            }else {
                message = (Message) event.object;
            }
            NewImageMsgBody imageMsgBody = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());

            boolean isBC = false;
            boolean isGroup = false;

            // isBC is true for bizType 11000 to 11999 and for 1, 51 and 101, which also set
            // isGroup. For example, bizType 51 sets both, so photofrom and pssource become bcxxhz.
            if (mBizType >= 11000 && mBizType < 12000) {
                isBC = true;
            }else if (mBizType == 1 || mBizType == 51 || mBizType == 101) {
                isGroup = true;
                isBC = true;
            }else {
                isBC = false;
            }
            if (event.object instanceof MessageVO) {
                dispatch(new BubbleEvent<>("event.message.chat.menuRecognize"));
            }else {
                dispatch(new BubbleEvent<>("event.message.chat.menuRecognizeDetail"));
            }

            Uri.Builder uriBuilder = Uri.parse("http://h5.m.taobao.com/tusou/image_editor/index.html").buildUpon()
                    .appendQueryParameter("picurl", imageMsgBody.getUrl())
                    .appendQueryParameter("photofrom", isBC ? "bcxxhz" : "ccxxhz")
                    .appendQueryParameter("pssource", isBC ? "bcxxhz" : "ccxxhz");


            // Without a Target no seller_id is added. For a non-group BC chat, the Target's own id
            // is appended directly.
            if (isBC&&mTarget != null) {
                if (isGroup) {
                    // If no group member service is found, control falls through to the direct Nav
                    // call below without a seller_id.
                    IGroupMemberService groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, mIdentify, mDataSource);
                    if (groupMemberService != null) {
                        // look up the group's members with role "2" to attach the seller id before navigating
                        groupMemberService.listGroupMemberWithGroupRole(new TargetAndBizType(mTarget, String.valueOf(mBizType)), "2", new DataCallback<List<GroupMember>>() {
                            @Override
                            public void onData(List<GroupMember> data) {
                                // Appends seller_id for each returned member whose group equals
                                // mTarget and whose target id is non-empty; several matches append
                                // several seller_id parameters.
                                if (data != null) {
                                    for (GroupMember groupMember : data) {
                                        if (mTarget.equals(groupMember.getGroup())) {
                                            if (!TextUtils.isEmpty(groupMember.getTargetId())) {
                                                uriBuilder.appendQueryParameter("seller_id", groupMember.getTargetId());
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {
                                // In the group case the URI is handed over here or in onError, so
                                // it is used whether or not the member lookup succeeds.
                                Nav.a(mContext).a(uriBuilder.build());
                            }

                            @Override
                            public void onError(String errorCode, String errorInfo, Object data) {
                                Nav.a(mContext).a(uriBuilder.build());
                            }
                        });
                        // Returns before the direct Nav call below and leaves the hand-off to the
                        // callback.
                        return true;
                    }
                }else {
                    uriBuilder.appendQueryParameter("seller_id", mTarget.getTargetId());
                }
            }

            Nav.a(mContext).a(uriBuilder.build());
            return true;
        }

        // Events that are not a click on item 11 go to the base class.
        return super.handleEvent(event);
    }


}
