/*
 * Shared base for conversation view-map open points. It provides helpers that fill displayName
 * from the conversation name, deliver results to a DataCallback, read Boolean merge flags, and
 * build cache keys. It also lazily looks up the conversation view-map service and forwards
 * conversation, profile and group lists to it for refresh. Subclasses decide through
 * isConversationFilter which conversations to skip.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.inter.impl.all.ViewMapConfigUtil;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.List;

/**
 * @Description : open init event listener & hand update data
 */
public abstract class AbstractIConversationViewMapImpl implements IConversationViewMapOpenPoint {

    /**
     * Looked up lazily by the refresh methods. It is kept once non-null, so a failed lookup is
     * retried on the next call.
     */
    private IConversationViewMapServiceFacde mIConversationViewMapService;

    protected void mergeConversationsDisplayName(List<Conversation> conversations) {
        for (Conversation conversation : conversations) {
            // Fills displayName from the conversation name only when the viewMap value is missing
            // or empty. An existing display name is kept.
            if (TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "displayName"))
                    ) {
                ValueUtil.putValue(conversation.getViewMap(), "displayName", conversation.getConversationContent().getConversationName());
            }
        }
    }

    /**
     * A non-empty argument wins. Otherwise displayName falls back to the conversation name, even
     * if that name is empty.
     */
    protected void mergeDisplayName(Conversation conversation, String displayName) {
        if (!TextUtils.isEmpty(displayName)) {
            conversation.setViewMapValue("displayName", displayName);
        }else{
            conversation.setViewMapValue("displayName", conversation.getConversationContent().getConversationName());
        }
    }

    /**
     * Delivers nothing unless isComplete is true. Partial results are dropped.
     */
    protected void postData(DataCallback<List<Conversation>> callback, List<Conversation> list, boolean isComplete) {
        if (callback != null && isComplete) {
            callback.onData(list);
            callback.onComplete();
        }
    }

    /**
     * Unlike postData, it always delivers the list and only adds onComplete when isComplete is
     * true.
     */
    protected void postDataOnError(DataCallback<List<Conversation>> callback, List<Conversation> list, boolean isComplete) {
        if (callback != null) {
            callback.onData(list);
            if(isComplete){
                callback.onComplete();
            }
        }
    }

    /**
     * Only a Boolean value counts. A missing key, or a string such as "true", yields false.
     */
    protected boolean isConversationDataMerged(Conversation conversation, String flagKey) {
        Object flag = conversation.getViewMap().get(flagKey);
        if (flag instanceof Boolean) {
            return (boolean) flag;
        }
        return false;
    }

    /**
     * Plain concatenation with no separator. For example, ("u1", "3", "11") gives "u1311".
     */
    protected String getConversationKey(String targetId, String targetType, String bizType) {
        return targetId + targetType + bizType;
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    /**
     * Skips null or empty input. The service is looked up with an empty identity type, whatever
     * identityType is passed, which is used only in the log message.
     */
    protected void refreshViewMap(List<Conversation> data,String identity, String identityType){
        if(data==null || data.size()==0){
            return;
        }
        MessageLog.e(ViewMapConfigUtil.TAG,identityType + " ---> refreshViewMap "+data.size());
        if(mIConversationViewMapService==null){
            mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class, identity, "");
        }
        if(mIConversationViewMapService!=null){
            mIConversationViewMapService.refreshViewMap(data);
        }
    }

    /**
     * Same lookup-and-forward pattern as refreshViewMap, applied to profile lists.
     */
    protected void refreshViewMapByProfile(List<Profile> data,String identity, String identityType){
        if(data==null || data.size()==0){
            return;
        }
        if(mIConversationViewMapService==null){
            mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class, identity, "");
        }
        MessageLog.e(ViewMapConfigUtil.TAG,identityType + " ---> refreshViewMapByProfile "+data.size());
        if(mIConversationViewMapService!=null){
            mIConversationViewMapService.refreshViewMapByProfile(data);
        }
    }

    /**
     * Same lookup-and-forward pattern, applied to group lists.
     */
    protected void refreshViewMapByGroup(List<Group> data,String identity, String identityType){
        if(data==null || data.size()==0){
            return;
        }
        if(mIConversationViewMapService==null){
            mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class, identity, "");
        }
        MessageLog.e(ViewMapConfigUtil.TAG,identityType + " ---> refreshViewMapByGroup "+data.size());
        if(mIConversationViewMapService!=null){
            mIConversationViewMapService.refreshViewMapByGroup(data);
        }
    }
    /**
     * Package-private hook that decides which conversations a subclass skips.
     */
    abstract boolean isConversationFilter(Conversation conversationVo);
}
