/*
 * A chat feature that places a product card at the top of qualifying conversations and reacts to
 * it. When the component with id DefaultMessageFlowComponent appears, the feature registers itself
 * for list changes and asks a new GoodsFocusManager to insert the card. A click on the card's send
 * button removes the card and runs the button's action URL. For biz type 11001 with an item id,
 * page resume and pause are reported as enter and leave of Page_Chat. The insertion callback
 * watches for messages added at the top after the card and then scrolls the list to the bottom.
 */
package com.taobao.message.uibiz.chat.goodsfocus;

import android.support.annotation.NonNull;

import com.taobao.android.behavix.UserActionTrack;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsWithBtn;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.List;

@ExportExtension
public class ShowGoodsMsgFeature extends ChatBizFeature implements OnListChangedCallback<List<MessageVO>> {
    private static final String TAG = "ShowGoodsMsgFeature";

    public static final String NAME = "extension.message.chat.showGoodsMsg";
    private MessageFlowComponent mMessageFlowComponent;

    /**
     * Set on the first insertion that is not the lone card; after that, onItemRangeInserted
     * ignores every change.
     */
    private boolean otherInsert = false;
    /**
     * Set once any insertion has been seen; a later insertion at the top uses it to trigger a
     * scroll.
     */
    private boolean goodInsert = false;

    @NonNull @Override public String getName() {
        return NAME;
    }

    @Override public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        //订阅组建
        mDisposables.add(observeComponentById("DefaultMessageFlowComponent", MessageFlowComponent.class).subscribe(messageFlowComponent -> {
            mMessageFlowComponent = messageFlowComponent;
            mMessageFlowComponent.addOnListChangedCallback(this);
            // The conversation code from the page parameters becomes the conversation id of the
            // card message.
            showGoodsMessage(messageFlowComponent, mParam.getString("conversation_code"));
        }, throwable -> {
            MessageLog.e(TAG, throwable.toString());
        }));
    }

    @Override protected void onPageResume() {
        super.onPageResume();
        String itemId = parseItemId();
        String bizType = String.valueOf(mBizType);
        // Tracking runs only for biz type 11001 with an item id; a failure in the tracker is
        // logged so it cannot break resume.
        if (!TextUtils.isEmpty(itemId) && "11001".equals(bizType)) {
            try {
                UserActionTrack.commitEnter("Page_Chat", itemId, mContext, new String[0]);
            } catch (Throwable t) {
                MessageLog.e(TAG, t.getMessage());
            }
        }
    }

    @Override protected void onPagePause() {
        super.onPagePause();
        String itemId = parseItemId();
        String bizType = String.valueOf(mBizType);
        if (!TextUtils.isEmpty(itemId) && "11001".equals(bizType)) {
            try {
                UserActionTrack.commitLeave("Page_Chat", itemId, mContext, new String[0]);
            } catch (Throwable t) {
                MessageLog.e(TAG, t.getMessage());
            }
        }
    }

    @Override public boolean handleEvent(BubbleEvent<?> event) {
        if (event != null && event.name != null) {
            // Only events about a MessageVO whose content is a GoodsWithBtn card are handled here;
            // all others fall through to super.
            if (event.object instanceof MessageVO && ((MessageVO)event.object).content instanceof GoodsWithBtn) {
                switch (event.name) {
                    case "MPMMIEventGoodsSendClicked":
                        MessageVO messageVO = (MessageVO)event.object;
                        // The clicked ButtonInfo comes in the event data; the card is removed from
                        // the list before its action runs.
                        GoodsWithBtn.ButtonInfo buttonInfo = (GoodsWithBtn.ButtonInfo)event.data.get("MPMMIGoodsBtn");
                        mMessageFlowComponent.removeMemoryMessage(messageVO);
                        MessageLog.e(TAG, "send goods:" + buttonInfo.actionUrl + ", mDataSource:" + mDataSource);
                        // The action runs as the account's long nick or its user id string, chosen
                        // by mDataSource.
                        ActionUtils.callSingleAction(mContext, buttonInfo.actionUrl, "".equals(mDataSource) ? mIAccount.getLongNick() : (mIAccount.getUserId() + ""));
                        return true;
                }
            }
        }

        return super.handleEvent(event);
    }

    private void showGoodsMessage(MessageFlowContract.Interface messageListService, String convCode) {
        // Only the matching entity type qualifies, and within it only biz types 11000 to 11999 or
        // 10007.
        if ("".equals(mEntityType)) {
            String bizType = String.valueOf(mBizType);
            if (!isBcBizType(mBizType) && !"10007".equals(bizType)) {
                MessageLog.e(TAG, "showGoodsMessage bizType " + bizType);
                return;
            }

            String itemId = parseItemId();
            // A new manager per call, so its one-time guard does not carry over between calls.
            GoodsFocusManager goodsFocusManager = new GoodsFocusManager(mIdentity, mDataSource);
            goodsFocusManager.showTradeFocusGoodsMessage(mTarget, itemId, messageListService,
                mBizType, mEntityType, convCode, mTargetNick);
        }
    }

    private boolean isBcBizType(int bizType) {
        // For example, 11001 is a BC type and 12000 is not.
        if (bizType >= 11000 && bizType < 12000) {
            return true;
        }
        return false;
    }

    private String parseItemId() {
        // 从参数中获取itemid，取不到时再取itemId
        String itemId = mParam.getString("itemid");
        if (TextUtils.isEmpty(itemId)) {
            itemId = mParam.getString("itemId");
        }
        return itemId;
    }

    @Override public void onItemLoad(int size) {

    }

    @Override public void onChanged(List<MessageVO> sender) {

    }

    @Override public void onItemRangeRemoved(List<MessageVO> sender, int positionStart, int itemCount) {

    }

    @Override public void onItemRangeInserted(List<MessageVO> sender, int positionStart, int itemCount) {
        // Empty or zero-count changes are skipped, as is everything once otherInsert is set.
        if (otherInsert || sender == null || sender.isEmpty() || itemCount == 0) {
            return;
        }
        MessageVO messageVO = sender.get(0);
        // A single item inserted at position 0 with card content counts as the card itself;
        // anything else is an other insertion.
        if (positionStart == 0 && itemCount == 1 && (messageVO.content instanceof GoodsWithBtn)) {
            MessageLog.e(TAG, "");
            goodInsert = true;
        } else {
            MessageLog.e(TAG, "");
            // Messages added at the top after an earlier insertion move the visible content, so
            // the list is scrolled back to the bottom once.
            if (goodInsert && positionStart == 0 && mMessageFlowComponent != null) {
                MessageLog.e(TAG, "商品插入后，前头新增消息，触发滚动到底部");
                mMessageFlowComponent.scrollToBottom();
            }
            otherInsert = true;
            MessageLog.e(TAG, "");
            goodInsert = true;
        }
    }

    @Override public void onItemRangeChanged(List<MessageVO> sender, int startPosition, int itemCount) {

    }

    @Override public void onItemRangeMoved(List<MessageVO> sender, int fromPosition, int toPosition) {

    }
}
