// Stand-in for the IM SDK's assist-tool plugin interface (com.alibaba.mobileim.assisttool.IAssistTool, part of the
// IM SDK no file holds; its implementation IMAssistTool, which AssistToolProxy loads by name, is in no file either):
// the calls AssistToolProxy implements and hands on.
package com.alibaba.mobileim.assisttool;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.assisttool.handlers.developer.DeveloperOperation;
import com.alibaba.mobileim.assisttool.handlers.user.UserOperation;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.concurrent.ConcurrentHashMap;

public interface IAssistTool {
    void openBackDoor(String lid);

    void registerDevOperationHandler(String lid, DeveloperOperation developerOperation);

    void registerUserOperationHandler(String lid, UserOperation userOperation);

    void registerAssistTool(String lid, YWAccount account);

    boolean isSupportAssistTool(String lid);

    void reInit(String lid, YWConversation conversation);

    void reset(String lid);

    boolean isNeedInvalidateUI(String lid);

    void setNeedInvalidateUI(String lid, boolean needInvalidateUI);

    ConcurrentHashMap<String, DeveloperOperation> getDeveloperOperationMap(String lid);

    void addAssistResponseListener(String lid, AssistResponseListener assistResponseListener);
}
