/*
 * On mount, looks up the group member service for this conversation's identity and data source. It
 * builds a DynamicChatInputProviderImpl from the conversation's fields and installs it through
 * ChatConfigManager as the process-wide chat input provider. Each mount replaces the installed
 * provider with the newest one. A static counter records how many registrations are live, and
 * unmounting clears the global provider only when that count reaches zero. When a sampling switch
 * passes, the installed subclass moves two input bar items and changes their icons.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.phenix.request.d;

import java.util.List;

@ExportExtension
public class DynamicInputFeature extends ChatBizFeature {
    public final static String NAME = "extension.message.chat.dynamicInput";
    private static final String TAG = "DynamicInputFeature";
    private DynamicChatInputProviderImpl dynamicChatInputProvider;
    /**
     * Static, so mounted features count together: with two mounted, unmounting one leaves the
     * count at 1 and does not clear the global provider.
     */
    private static int providerRegCount = 0;
    public IGroupMemberService groupMemberService;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, mIdentity, mDataSource);
        this.registerInputProvider();
    }

    private void registerInputProvider() {
        providerRegCount++;
        // A missing conversation passes status 0, so the status 2 override does not apply.
        dynamicChatInputProvider = new DynamicChatInputProviderImpl(mConversationCode, mBizType, mIdentity, mConversation==null?0:mConversation.getStatus(), mEntityType, mTarget, groupMemberService){
            @Override
            public List<ChatInputItemVO> getChatInputItemList() {
                List<ChatInputItemVO> itemVOS = super.getChatInputItemList();
                // Items are edited in place, so the changes persist in the provider's cache across
                // calls.
                if (ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "newGoodsIconTest", Long.valueOf(0L))) {
                    for (ChatInputItemVO chatInputItemVO : itemVOS) {
                        //逻辑写死
                        if(chatInputItemVO!=null && chatInputItemVO.position==IChatInputView.ChatInputPosition.EXT_RIGHT && "宝贝".equals(chatInputItemVO.title)) {
                            chatInputItemVO.position = IChatInputView.ChatInputPosition.RIGHTIN;
                            chatInputItemVO.iconURL = "发商品";
                            chatInputItemVO.selectIconURL = "发商品";
                            chatInputItemVO.type = 4;
                        }
                        if(chatInputItemVO!=null && chatInputItemVO.position==IChatInputView.ChatInputPosition.RIGHTIN && "表情".equals(chatInputItemVO.title)) {
                            chatInputItemVO.position = IChatInputView.ChatInputPosition.EXT_RIGHT;
                            chatInputItemVO.iconURL = d.a(InputConfigManager.getDrawableIdByName(Env.getApplication(), "emoji_bg_light"));
                            chatInputItemVO.selectIconURL = chatInputItemVO.iconURL;
                            chatInputItemVO.type = 0;
                        }
                    }
                }
                return itemVOS;
            }
        };
        ChatConfigManager.getInstance().setChatInputProvider(dynamicChatInputProvider);
    }

    private void unRegisterInputProvider() {
        providerRegCount--;
        if (providerRegCount == 0) {
            ChatConfigManager.getInstance().setChatInputProvider(null);
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        this.unRegisterInputProvider();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
