/*
 * Shows a group chat's custom background while it is inside its time window. On mount it injects
 * the group service and fetches the current group's record. It then reads a JSON template from the
 * group's extension info. If the current time falls strictly between the template's start and end,
 * it passes the image URLs to the chat background component once that component appears. Both
 * subscriptions go into the inherited mDisposables.
 */
package com.taobao.message.x.decoration.background;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.disposables.Disposable;

import java.util.Collections;

@ExportExtension
public class GroupBackgroundFeature extends ChatBizFeature {
    private static final String TAG = "GroupBackgroundFeature";
    /**
     * Key in the group's extension info whose value is the JSON background template.
     */
    private static final String KEY_GROUP_BACKGROUND = "amp_background";

    @RxService(dataSource ="im_cc")
    public RxGroupService mRxGroupService;
    @NonNull
    @Override
    public String getName() {
        return "extension.message.chat.groupBackground";
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Must run before the fetch below, since the binder fills mRxGroupService here.
        InjectHelper.injectService(this,mIdentity);
        // Only the "G" entity type fetches a group; other chats get no background from this
        // feature.
        if (TextUtils.equals("G", mEntityType)) {
            Disposable disposable = mRxGroupService.listGroupWithTargets(Collections.singletonList(Target.obtain(mTarget.getTargetId())),
                    FetchStrategy.REMOTE_WHILE_INVALID_LOCAL)
            .observeOn(MainThreadScheduler.create())
            .subscribe(data -> {
                        // Acts only when exactly one group comes back for the single requested
                        // target.
                        if(data != null && data.size() == 1) {
                            Group g = data.get(0);
                            if(g != null && g.getExtInfo() != null) {
                                if(g.getExtInfo().containsKey(KEY_GROUP_BACKGROUND)) {
                                    JSONObject object = JSON.parseObject(g.getExtInfo().get(KEY_GROUP_BACKGROUND));
                                    setGroupBackground(object);
                                }
                            }
                        }
                    },
                    throwable -> {});
            mDisposables.add(disposable);
        }

    }

    private void setGroupBackground(JSONObject tmpl) {
        if(tmpl != null) {
            // getLongValue yields 0 for a missing key, so a template without "end" never passes
            // the window check.
            long startTime = tmpl.getLongValue("start");
            long endTime = tmpl.getLongValue("end");
            String url = tmpl.getString("url");
            String rbUrl = tmpl.getString("rbUrl");
            long currentTimestamp = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            // only apply the background while it is inside its valid time window
            if(startTime < currentTimestamp && endTime > currentTimestamp) {
                // Waits for the component named MPChatBackgroundComponent, so the background is
                // still set if that component mounts later. With start 1000, end 2000 and now 1500
                // it applies; at now 2000 it does not.
                mDisposables.add(mComponent.observeComponentByName("MPChatBackgroundComponent")
                .ofType(MPChatBackgroundContract.Interface.class)
                .subscribe(mpSimpleBackGroundComponent -> ((MPChatBackgroundContract.Interface) mpSimpleBackGroundComponent).setBackground(url, rbUrl, null),
                        throwable -> MessageLog.e(TAG, throwable.toString())));
            }

        }
    }
}
