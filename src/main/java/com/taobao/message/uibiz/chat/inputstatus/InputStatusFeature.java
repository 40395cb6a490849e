/*
 * Shows the chat header title and relays typing state in both directions for one chat page. On
 * mount it gets the header interface from a remote layer, fetches the peer's profile to build a
 * default title, and registers with an InputStatusListener so that peer status text temporarily
 * replaces that title and an empty text restores it. Local input and recording events reaching
 * handleEvent become status codes sent through the same service, addressed either to a service
 * contact's dispatch id or to the chat target. On unmount a stop status is sent before the
 * listener is detached.
 */
package com.taobao.message.uibiz.chat.inputstatus;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.track.ExposeTraceUtils;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.datasdk.facade.bc.EServiceContact;
import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

@ExportExtension
public class InputStatusFeature extends ChatBizFeature {

    private static final String TAG = "InputStatusFeature";

    public static final String NAME = "extension.message.chat.inputStatus";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Created on mount and recreated lazily in handleInputEvent if missing; shared by outgoing
     * sends and incoming peer notifications.
     */
    private InputStatusService mInputStatusService;
    /**
     * Null until the base layer's remote transactor emits; the status callback checks for null,
     * while decorateHeaderImpl is only reached after this is assigned.
     */
    private HeaderContract.Interface mHeaderInterface;
    /**
     * Last title built from the profile; set back on the header whenever the peer status text is
     * empty, for example after a STOP.
     */
    private DynamicViewVO mTitleVO;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The header interface arrives asynchronously, so the profile lookup starts inside this
        // callback and the title is written only after the interface exists; the subscription is
        // kept in mDisposables.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(new Consumer<LayerTransactor>() {
                    @Override
                    public void accept(LayerTransactor layerTransactor) throws Exception {
                        mHeaderInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                        // Both the data and error paths post decorateHeaderImpl to the UI thread
                        // so the header is changed there.
                        listProfile(Target.obtain(mTarget.getTargetType(), mTarget.getTargetId()), new DataCallback<Profile>() {
                            @Override
                            public void onData(Profile data) {
                                MessageLog.e(TAG, "customBCHeader----" + "profile:" + data);
                                mContext.runOnUiThread(() -> {
                                    decorateHeaderImpl(data);
                                });
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage, Object throwable) {
                                MessageLog.e(TAG, "customBCHeader----" + "errorMsg:" + errorMessage);
                                // On failure an empty Profile is used, so decorateHeaderImpl finds
                                // no display name and falls back to the short nick.
                                final Profile data = new Profile();
                                mContext.runOnUiThread(() -> {
                                    decorateHeaderImpl(data);
                                });
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }, throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                }));

        // Peer status codes arrive through this callback; they are dropped once the activity is
        // finishing.
        mInputStatusService = new InputStatusListener(mIdentity, mDataSource, mTarget.getTargetId(), mConversation);
        mInputStatusService.addInputStatusNotifyListener(status -> {
            if (mContext.isFinishing()) {
                return;
            }
            mContext.runOnUiThread(() -> {
                if (mHeaderInterface != null) {
                    DynamicViewVO vo = new DynamicViewVO();
                    vo.attr = new Attr();
                    vo.attr.viewType = "text";
                    // TEXT and AUDIO map to prompt strings; STOP and any other code give an empty
                    // string, which swaps the saved profile title back in.
                    String text = mInputStatusService.getInputStatusText(status);
                    if (TextUtils.isEmpty(text)) {
                        vo = mTitleVO;
                    } else {
                        /** MPM埋点 对方正在输入... */
                        traceInputTypeExpose(text);
                        vo.attr.viewValue = text;
                    }
                    mHeaderInterface.setTitle(vo);
                }
            });
        });
    }

    /**
     * Records an exposure each time a non-empty prompt is shown. The prompt is compared with three
     * fixed texts to give inputType 1, 2 or 3; any other text reports unknown.
     */
    private void traceInputTypeExpose(String text) {
        String inputType;
        if (TextUtils.equals(text, "对方正在输入...")) {
            inputType = "1";
        } else if (TextUtils.equals(text, "对方正在说话...")) {
            inputType = "2";
        } else if (TextUtils.equals(text, "对方正在选择照片...")) {
            inputType = "3";
        } else {
            inputType = "unknown";
        }
        Map<String, String> trackInfo = new HashMap<>();
        trackInfo.put("inputType", inputType);
        trackInfo.put("bizType", String.valueOf(mBizType));
        // The page name is read from the runtime context's mpm_page_name parameter, and bizType is
        // mBizType as a string.
        ExposeTraceUtils.traceExpose(mRuntimeContext.getParam().getString("mpm_page_name"), "Writing_Show", null, trackInfo);
    }

    /**
     * Builds a text title and stores it in mTitleVO before setting it, so a later empty status can
     * restore it. A non-empty display name is used as is; an empty one is logged and replaced by
     * the short form of mTargetNick; a null profile leaves viewValue unset.
     */
    final void decorateHeaderImpl(Profile profile) {
        DynamicViewVO vo = new DynamicViewVO();
        vo.attr = new Attr();
        vo.attr.viewType = "text";
        if (profile != null) {
            if (TextUtils.isEmpty(profile.getDisplayName())) {
                MessageLog.e(TAG, JSON.toJSONString(profile));
                vo.attr.viewValue = AccountUtils.getShortNick(mTargetNick);
            } else {
                vo.attr.viewValue = profile.getDisplayName();
            }
        }
        mTitleVO = vo;
        mHeaderInterface.setTitle(vo);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            return false;
        }
        switch (event.name) {
            case "event.message.input.focus":
                // Gaining focus (boolArg0 true) counts as typing; losing focus sends nothing.
                if (event.boolArg0) {
                    handleInputEvent(InputStatusService.INPUT_STATUS_TEXT);
                }
                break;
            case "event.message.input.keyboardShow":
                handleInputEvent(InputStatusService.INPUT_STATUS_TEXT);
                break;
            // Stop, recording error and recording finish all send STOP, while recording ready
            // sends AUDIO.
            case "event.message.inputStop":
                handleInputEvent(InputStatusService.INPUT_STATUS_STOP);
                break;
            case "event.message.record.startReady":
                handleInputEvent(InputStatusService.INPUT_STATUS_AUDIO);
                break;
            case "event.message.record.startError":
            case "event.message.record.finish":
                handleInputEvent(InputStatusService.INPUT_STATUS_STOP);
                break;
            default:
        }
        return super.handleEvent(event);
    }

    /**
     * When the bypass service has a service contact for this conversation, status goes to its
     * dispatchId with an empty nick; otherwise it goes to the chat target id, with mTargetNick or,
     * if that is empty, the target id as nick. Repeated codes are filtered by the listener, and
     * exceptions are caught and logged so event handling goes on.
     */
    private void handleInputEvent(final int status) {
        try {
            if (mInputStatusService == null) {
                mInputStatusService = new InputStatusListener(mIdentity, mDataSource, mTarget.getTargetId(), mConversation);
            }
            IByPassService byPassService = GlobalContainer.getInstance().get(IByPassService.class, this.mIdentity, mDataSource);
            if (byPassService == null) {
                byPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentity, mDataSource);
            }
            EServiceContact serviceContact = null;
            if (mConversation != null && byPassService != null) {
                serviceContact = byPassService.getServiceContact(mConversation.getConversationCode());
            }
            if (serviceContact != null) {
                if (mInputStatusService != null) {
                    mInputStatusService.sendInputStatus(serviceContact.dispatchId, "", status);
                }
            } else {
                if (mInputStatusService != null) {
                    MessageLog.e(TAG, " sendInputStatus " + mTarget.getTargetId() + " " + mTargetNick);
                    mInputStatusService.sendInputStatus(mTarget.getTargetId(), TextUtils.isEmpty(mTargetNick) ? mTarget.getTargetId() : mTargetNick, status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "handleInputEvent error");
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mInputStatusService != null) {
            // STOP is sent while the service is still registered, and only then are the listener
            // and the pending reset removed.
            handleInputEvent(InputStatusService.INPUT_STATUS_STOP);
            mInputStatusService.removeInputStatusNotifyListener();
        }
    }

    /**
     * Requests one profile with REMOTE_WHILE_INVALID_LOCAL and the target nick in extInfo,
     * forwarding the first result, or null for a null or empty list. If the profile service is
     * unavailable no callback fires and the title stays unset.
     */
    private void listProfile(Target target, DataCallback<Profile> dataCallback) {
        IProfileService profileService = MsgSdkAPI.getInstance().getDataService(IProfileService.class, mIdentity, mDataSource);
        if (null != profileService) {
            ProfileParam params = new ProfileParam(target);
            params.setBizType(String.valueOf(mBizType));
            Map<String, Object> map = new HashMap<>();
            map.put("userNick", mTargetNick);
            params.setExtInfo(map);
            profileService.listProfile(Arrays.asList(params), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
                @Override
                public void onData(List<Profile> profiles) {
                    if(null != dataCallback) {
                        if(null != profiles && profiles.size()>0) {
                            dataCallback.onData(profiles.get(0));
                        }else{
                            dataCallback.onData(null);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if(null != dataCallback) {
                        dataCallback.onComplete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object throwable) {
                    if(null != dataCallback) {
                        dataCallback.onError(errorCode, errorMessage, throwable);
                    }
                }
            });
        }
    }

}
