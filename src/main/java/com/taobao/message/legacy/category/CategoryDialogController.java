/*
 * Runs the dialogs for a conversation category list. It builds a progress dialog on first use for
 * delete operations, shows an error dialog when a delete fails, and offers a long-press menu whose
 * entries come from a conversation's dialogFlags bit mask. onStart, onFinish and onFail act only
 * on DELETE_ITEM_TYPE, showing and then dismissing the shared progress dialog, or reporting the
 * failure. A menu choice is not handled here; it goes out as a BubbleEvent through the dispatcher
 * given to the constructor and carries the chosen label text.
 */
package com.taobao.message.legacy.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.android.revisionswitch.TBRevisionSwitchManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.legacy.R;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDialogController {
    private static final String TAG = "ConversationDialogPresenter";

    private Context mContext;

    private String mIdentify = "";

    private ProgressDialog mProgressDialog;

    public static final int DELETE_ITEM_TYPE = 1;
    public static final int REFRESH_LIST_TYPE = 2;
    private IEventDispatcher mDispatcher;

    /**
     * These are bits of ConversationViewObject.dialogFlags. For DEL_MASK, READ_MASK and TOP_MASK a
     * clear bit offers the entry, because the masked value is compared with ENABLED (0). For
     * NO_REMIND, UNFOLLOWED, SETTING and EXIT_GROUP a set bit offers it.
     */
    static final int DISABLED = 1;
    static final int ENABLED = 0;
    static final int DEL_MASK = 1;
    static final int READ_MASK = 2;
    static final int TOP_MASK = 4;
    static final int NO_REMIND = 8;
    static final int UNFOLLOWED = 16;
    static final int SETTING = 32;
    static final int EXIT_GROUP = 64;

    public CategoryDialogController(@NonNull Context context, String identify, IEventDispatcher dispatcher) {
        this.mContext = context;
        this.mIdentify = identify;
        this.mDispatcher = dispatcher;
    }

    /**
     * Created on first use and then reused, so onStart and onFinish show and dismiss the same
     * dialog. It is cancelable, so the user can close it before onFinish runs.
     */
    private ProgressDialog getProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle(R.string.tip_title);
            String msg = mContext.getResources().getString(R.string.notice_funcingtip);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(true);
        }
        return mProgressDialog;
    }

    public void onProgress(int type, int progress) {
        // do nothing
    }

    public void onStart(int type) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onStart type=", type);
        }
        if (type == DELETE_ITEM_TYPE) {
            getProgressDialog().show();
        }
    }

    public void onFinish(int type) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onFinish type=", type);
        }
        if (type == DELETE_ITEM_TYPE) {
            getProgressDialog().dismiss();
        }
    }

    /**
     * A non-null errorMsg is added on a new line after the localised failure text. The dialog must
     * be closed with its button because touches outside it are ignored.
     */
    public void onFail(int type, String errorMsg) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onFail type=", type);
        }
        if (type == DELETE_ITEM_TYPE) {
            String content = mContext.getResources().getString(R.string.delmsgfail);
            if (null != errorMsg) {
                content = content + "\n" + errorMsg;
            }
            TBMaterialDialog dialog = new TBMaterialDialog.Builder(mContext)
                    .title(Env.getApplication().getString(R.string.prompt_title))
                    .content(content)
                    .positiveText("确定")
                    .positiveType(TBButtonType.NORMAL)
                    .build();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public static final String STR_TOP = "置顶会话";
    public static final String STR_READ = "标记已读";
    public static final String STR_DEL = "删除会话";
    public static final String STR_NO_REMIND = "免打扰";
    public static final String STR_SETTING = "设置";
    public static final String STR_EXIT_GROUP = "退出群组";
    /**
     * Not final: each long press overwrites it from a revision switch, so its value reflects the
     * most recent call.
     */
    public static String STR_UNFOLLOWED = "取消关注";
    public static final String STR_UN_TOP = "取消置顶";


    public boolean onItemLongClick(final ConversationViewObject selectItem) {

        if (selectItem == null) {
            return true;
        }

        try{
            // Any failure while reading the switch is swallowed and leaves the previous label in
            // place.
            if(TBRevisionSwitchManager.getInstance().getRevisionSwitchValue("newContentEnable")){
                STR_UNFOLLOWED = "取消订阅";
            }else{
                STR_UNFOLLOWED = "取消关注";
            }
        }catch (Throwable e){

        }

        List<TBSimpleListItem> chooseList = new ArrayList<>(3);

        // Entries are added in a fixed order: top, read, delete, no-remind, unfollow, setting,
        // exit group. The top entry shows STR_UN_TOP or STR_TOP depending on isPinned.
        if ((selectItem.dialogFlags & TOP_MASK) == ENABLED) {
            chooseList.add(new TBSimpleListItem(selectItem.isPinned ? CategoryDialogController.STR_UN_TOP : CategoryDialogController.STR_TOP, TBSimpleListItemType.NORMAL));
        }

        if ((selectItem.dialogFlags & READ_MASK) == ENABLED) {
            // Mark-read needs both an allowing bit and a non-zero unread count; when unReadNum is
            // 0 the entry is hidden.
            if (selectItem.unReadNum != 0) {
                chooseList.add(new TBSimpleListItem(CategoryDialogController.STR_READ, TBSimpleListItemType.NORMAL));
            }
        }

        if ((selectItem.dialogFlags & DEL_MASK) == ENABLED) {
            chooseList.add(new TBSimpleListItem(CategoryDialogController.STR_DEL, TBSimpleListItemType.NORMAL));
        }

        if (hasNoRemindItem(selectItem.dialogFlags)) {
            chooseList.add(new TBSimpleListItem(CategoryDialogController.STR_NO_REMIND, TBSimpleListItemType.NORMAL));
        }

        if (hasUnfollowedItem(selectItem.dialogFlags)) {
            chooseList.add(new TBSimpleListItem(CategoryDialogController.STR_UNFOLLOWED, TBSimpleListItemType.NORMAL));
        }

        if ((selectItem.dialogFlags & SETTING) == SETTING) {
            chooseList.add(new TBSimpleListItem(CategoryDialogController.STR_SETTING, TBSimpleListItemType.NORMAL));
        }

        if (hasExitGroupItem(selectItem.dialogFlags)) {
            chooseList.add(new TBSimpleListItem(CategoryDialogController.STR_EXIT_GROUP, TBSimpleListItemType.NORMAL));
        }

        // With no entries, no dialog is shown and false is returned; a null item instead returns
        // true.
        if (chooseList.size() <= 0) {
            return false;
        }

        final TBSimpleListItem[] chooses = chooseList.toArray(new TBSimpleListItem[0]);

        new TBMaterialDialog.Builder(mContext)
                .items(chooses)
                .itemsCallback(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View itemView, int which,
                                            TBSimpleListItem text) {
                        // Reads the label from the captured array by position rather than from the
                        // passed item. The same label goes into both strArg0 and the "chooseText"
                        // data entry, so listeners can read either.
                        TBSimpleListItem choose = chooses[which];

                        BubbleEvent event = new BubbleEvent<>("event.message.category.dialog.click", selectItem);
                        event.strArg0 = choose.getText();
                        Map<String,Object> data = new HashMap<>(1);
                        data.put("chooseText", choose.getText());
                        event.data = data;
                        mDispatcher.dispatch(event);

                        dialog.dismiss();
                    }
                })
                .show();
        return true;
    }

    /**
     * For example, flags 8 or 72 give true, and 64 gives false.
     */
    public static boolean hasNoRemindItem(int flag) {
        return (flag & NO_REMIND) == NO_REMIND;
    }

    public static boolean hasUnfollowedItem(int flag) {

        return (flag & UNFOLLOWED) == UNFOLLOWED;
    }

    public static boolean hasExitGroupItem(int flag) {
        return (flag & EXIT_GROUP) == EXIT_GROUP;

    }
}
