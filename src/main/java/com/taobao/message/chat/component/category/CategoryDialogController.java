/*
 * Drives the dialogs for a category list. A progress dialog and a failure prompt react to
 * operation callbacks, and a long-press menu is built from a conversation's bit flags. The
 * onStart, onFinish and onFail callbacks change what is on screen only when the type is
 * DELETE_ITEM_TYPE; other types are only logged, and only when MessageLog.isDebug() is true.
 * onItemLongClick reads selectItem.dialogFlags: a set TOP, READ or DEL bit hides that item, while
 * a set NO_REMIND, UNFOLLOWED, SETTING or EXIT_GROUP bit adds one. The chosen item is not carried
 * out here; its label is sent as a bubble event through the dispatcher given to the constructor.
 */
package com.taobao.message.chat.component.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.android.revisionswitch.TBRevisionSwitchManager;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDialogController{
    private static final String TAG = "ConversationDialogPresenter";
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private IEventDispatcher mDispatcher;
    private String mIdentify = "";

    public CategoryDialogController(@NonNull Context context,String identify,IEventDispatcher dispatcher){
        mContext = context;
        mIdentify = identify;
        mDispatcher = dispatcher;
    }

    //操作类型，外面用，来判断真正的操作阶段
    public final static int DELETE_ITEM_TYPE = 1;

    /**
     * No callback shows or hides a dialog for this type; only DELETE_ITEM_TYPE does.
     */
    public final static int REFRESH_LIST_TYPE = 2;

    /**
     * 创建进度条
     */
    private ProgressDialog getProgressDialog() {
        // Built on first use and then reused, so onStart and onFinish for the same delete show and
        // dismiss one instance. Because it is cancelable, the user can close it before onFinish
        // runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle(R.string.tip_title);
            mProgressDialog.setMessage(mContext.getResources().getString(R.string.notice_funcingtip));
            mProgressDialog.setCancelable(true);
        }

        return mProgressDialog;
    }

    public void onStart(int type) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onStart type=", type);
        }

        // Only a delete shows progress, so a refresh runs with no visible dialog.
        if (type == DELETE_ITEM_TYPE) {
            getProgressDialog().show();
        }
    }

    public void onProgress(int type, int progressValue) {

    }

    public void onFinish(int type) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onFinish type=", type);
        }

        if (type == DELETE_ITEM_TYPE) {
            getProgressDialog().dismiss();
        }
    }

    public void onFail(int type, String errMessage) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onFail type=", type);
        }


        // Example: errMessage "timeout" gives the delmsgfail text, then a newline, then "timeout".
        // A null errMessage leaves the base text unchanged.
        if (type == DELETE_ITEM_TYPE) {
            String msg = mContext.getResources().getString(R.string.delmsgfail);
            if (errMessage != null) {
                msg += ("\n" + errMessage);
            }

            TBMaterialDialog dialog = new TBMaterialDialog.Builder(mContext)
                .title(Env.getApplication().getString(R.string.prompt_title))
                .content(msg)
                .positiveText("确定").positiveType(TBButtonType.NORMAL)
                .build();
            // A tap outside the dialog does not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    ////////////////下面是会话会话长按相关的处理///////////////
    public final static String STR_DEL = "删除会话";
    public final static String STR_READ = "标记已读";
    public final static String STR_NO_REMIND = "免打扰";
    public final static String STR_EXIT_GROUP = "退出群组";
    public final static String STR_SETTING = "设置";
    public final static String STR_TOP = "置顶会话";
    public final static String STR_UN_TOP = "取消置顶";
    /**
     * Not final: each onItemLongClick call sets it from the revision switch. Because it is static,
     * the new label is shared by every instance.
     */
    public static  String STR_UNFOLLOWED = "取消关注";

    //标记dialog的状态的掩码
    final static int DEL_MASK = 1;
    /**
     * Each mask is a distinct power of two, so several combine in one int. For example, flags 1|8
     * = 9 hide the delete item and add the no-remind item.
     */
    final static int READ_MASK = 2;
    final static int TOP_MASK = 4;
    final static int NO_REMIND = 8;
    final static int UNFOLLOWED = 16;
    final static int SETTING = 32; //用来标记是否有设置项
    final static int EXIT_GROUP = 64;

    final static int ENABLED = 0;
    final static int DISABLED = 1;


    /**
     * Adds items in a fixed order: top, read, delete, no-remind, unfollow, setting, exit group. It
     * returns false only when selectItem is non-null but no item qualifies, and true otherwise,
     * including for a null selectItem.
     */
    public  boolean onItemLongClick(final ConversationViewObject selectItem) {
       if (selectItem != null){
           try {
               // Any failure in the switch lookup is swallowed, so the label keeps the value from
               // the previous call or its initial value.
               boolean newContentEnable = TBRevisionSwitchManager.getInstance().getRevisionSwitchValue("newContentEnable");

               if(newContentEnable){
                   STR_UNFOLLOWED = "取消订阅";
               }else{
                   STR_UNFOLLOWED = "取消关注";
               }
           }catch (Throwable throwable) {
                //nothing
           }
           final List<TBSimpleListItem> list = new ArrayList<TBSimpleListItem>(3);
           // This one item toggles on isPinned: a pinned conversation is offered the unpin label,
           // any other the pin label.
           if((selectItem.dialogFlags&TOP_MASK) == 0) {
               list.add(new TBSimpleListItem(selectItem.isPinned ? STR_UN_TOP : STR_TOP, TBSimpleListItemType.NORMAL));
           }
           // Mark-read also needs a nonzero unReadNum, so a fully read conversation never offers
           // it.
           if((selectItem.dialogFlags&READ_MASK)==0 && selectItem.unReadNum!=0){
               list.add(new TBSimpleListItem(STR_READ, TBSimpleListItemType.NORMAL));
           }
           if((selectItem.dialogFlags&DEL_MASK)==0) {
               list.add(new TBSimpleListItem(STR_DEL, TBSimpleListItemType.NORMAL));
           }
           if(hasNoRemindItem(selectItem.dialogFlags)){
               list.add(new TBSimpleListItem(STR_NO_REMIND, TBSimpleListItemType.NORMAL));
           }
           //取消关注/订阅
           if(hasUnfollowedItem(selectItem.dialogFlags)){
               list.add(new TBSimpleListItem(STR_UNFOLLOWED, TBSimpleListItemType.NORMAL));
           }
           //设置
           if((selectItem.dialogFlags & SETTING) == SETTING) {
               list.add(new TBSimpleListItem(STR_SETTING, TBSimpleListItemType.NORMAL));
           }
           //退出群组
           if (hasExitGroupItem(selectItem.dialogFlags)){
               list.add(new TBSimpleListItem(STR_EXIT_GROUP, TBSimpleListItemType.NORMAL));
           }
           // With no items, no dialog is shown.
           if(list.size() < 1) {
               return false;
           }
           final TBSimpleListItem[] chooses = list.toArray(new TBSimpleListItem[0]);
           //启动点击后操作dialog
           new TBMaterialDialog.Builder(mContext)
               .items(chooses)
               .itemsCallback(new TBMaterialDialog.ListCallback() {
                   @Override
                   public void onSelection(TBMaterialDialog dialog, View itemView, int which, TBSimpleListItem text) {
                       // which indexes the array built above, in the same order, so the dispatched
                       // text matches the label that was tapped.
                       final TBSimpleListItem choose = chooses[which];
                       //分发点击事件
                       BubbleEvent<Object> evt = new BubbleEvent<Object>("event.message.category.dialog.click", selectItem);
                       evt.strArg0 = choose.getText();
                       Map<String, Object> map = new HashMap<>(1);
                       map.put("chooseText", choose.getText());
                       evt.data = map;
                       mDispatcher.dispatch(evt);
                       dialog.dismiss();
                   }
               }).show();
       }
       return true;
    }

    /**
     * True only when bit 8 is set. For example, flags 24 (8|16) make both this check and
     * hasUnfollowedItem true.
     */
    public static boolean hasNoRemindItem(int dialogFlag) {
        if((dialogFlag&NO_REMIND) == NO_REMIND) {
            return true;
        }
        return false;
    }
    public static boolean hasUnfollowedItem(int dialogFlag) {
        if((dialogFlag&UNFOLLOWED) == UNFOLLOWED) {
            return true;
        }
        return false;
    }

    /**
     * EXIT_GROUP is bit 64, so flags 96 (32|64) add both the setting item and the exit-group item.
     */
    public static boolean hasExitGroupItem(int dialogFlag) {
        if ((dialogFlag & EXIT_GROUP) == EXIT_GROUP) {
            return true;
        }
        return false;
    }
}
