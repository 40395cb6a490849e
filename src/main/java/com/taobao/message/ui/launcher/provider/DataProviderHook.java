/*
 * Filters each incoming message list before the list data provider handles it, then hands the
 * result to a MarketingMessageMergeHook for the same identifier. Messages of type 129 whose
 * dynamic card body has op type "update" are dropped, and the remaining list goes on to the merge
 * step. The after-handle hook, onStart and onStop all delegate to that merge hook, so onStart must
 * run before its close switch is read. IInitProgressOpenPointImpl registers this hook under the
 * "im_bc" source type.
 */
package com.taobao.message.ui.launcher.provider;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.message.newmsgbody.DefaultDynamicCardMsgBody;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

public class DataProviderHook implements IDataProviderHook<Message> {


    private String mIdentifier;
    /**
     * Owned by this instance, so the merge hook's merged-id list and close flag are per
     * identifier.
     */
    private MarketingMessageMergeHook marketingMessageMergeHook;

    public DataProviderHook(String identifier){
        mIdentifier = identifier;
        marketingMessageMergeHook = new MarketingMessageMergeHook(mIdentifier);
    }

    @Override
    public List<Message> hookBeforeDataHandle(List<Message> pOrgMessages, CallContext context) {
        if(pOrgMessages != null && !pOrgMessages.isEmpty()){
            // Matches are collected first and removed after the loop, because removing inside the
            // for-each would throw ConcurrentModificationException.
            List<Message> deleteMessageList = new ArrayList<>();
            DefaultDynamicCardMsgBody newMsgBody;
            for(Message msg : pOrgMessages){

                // Null messages and other types are left in the list untouched.
                if(msg != null && msg.getMsgType() == 129) {
                    if(msg.getOriginalData() != null){ //判空 无效数据不处理
                        newMsgBody = new DefaultDynamicCardMsgBody(msg.getOriginalData());
                        // If reading the op type throws, the message is kept and a conversion
                        // monitor event is sent, tagged with the long nick of the account for the
                        // call context's identifier.
                        try{
                            if(TextUtils.equals(newMsgBody.getOpType(), "update")){
                                deleteMessageList.add(msg);
                            }
                        }catch(Throwable t){
                            MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception", AccountContainer.getInstance().getAccount(context.getIdentifier()).getLongNick(), "ErrorTemplateContent");
                        }
                    }
                }
            }
            if(!deleteMessageList.isEmpty()){
                // removeAll removes every element equal to any collected message, not just the
                // first match.
                pOrgMessages.removeAll(deleteMessageList);
            }
        }
        // Null and empty lists are still forwarded; the merge hook returns a null list as it is.
        return marketingMessageMergeHook.hookBeforeDataHandle(pOrgMessages,context);
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider pDataProvider) {
        return marketingMessageMergeHook.hookAfterDataHandle(pDataProvider);
    }

    @Override
    public void onStart() {
        marketingMessageMergeHook.onStart();
    }

    @Override
    public void onStop() {
        marketingMessageMergeHook.onStop();
    }
}
