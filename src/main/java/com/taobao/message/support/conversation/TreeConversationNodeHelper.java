/*
 * Pushes conversation changes for one identifier into the tree through TreeOpFacade, giving every
 * node the type "conv-" plus the mType set at construction. Add and change batches skip
 * conversations with status 1. When SQL is available and a batch reaches refreshSize, it replaces
 * tree data with a full refresh; smaller batches are sent incrementally. Removals pass
 * conversation codes straight through, and no cache of conversations or deleted codes is kept.
 */
package com.taobao.message.support.conversation;

import android.annotation.SuppressLint;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import io.reactivex.c.g;

import java.util.ArrayList;
import java.util.List;

public class TreeConversationNodeHelper extends BaseMutilUserObject {

    private static String TAG = "TreeConversationNodeHelper";
    /**
     * Static, so all instances share it; with the default of 100, a batch of 100 or more converted
     * conversations takes the refresh path when SQL is available.
     */
    private static int refreshSize = 100;
    private String mType;

    public static void setRefreshSize(int size) {
        refreshSize = size;
    }

    public TreeConversationNodeHelper(String identifier, String type) {
        super(identifier);
        this.mType = type;
    }

    @SuppressLint("CheckResult")
    public void notifyAdd(List<Conversation> dataArr) {
        List<DynamicData> target = new ArrayList<>();
        if (dataArr != null) {
            for (Conversation i : dataArr) {
                if (i.getStatus() != 1) {
                    target.add(convert(i));
                }
            }
            // The full refresh's result and errors are only logged. Under the default size, a
            // non-null empty input still produces a notifyDynamicDataChanged call with an empty
            // list.
            if (ModuleEntry.isSQLAvailable() && target.size() >= refreshSize) {
                TreeOpFacade.identifier(getIdentifier()).refreshTreeWithDynamicData(target).subscribe(new g<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        MessageLog.e(TAG, "notifyAdd refreshTreeWithDynamicData " + aBoolean + " type: " + mType);
                    }
                }, new g<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, "notifyAdd refreshTreeWithDynamicData error. throwable: " +throwable.toString() + " type: " + mType);
                    }
                });
            } else {
                TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataChanged(target);
            }
        }
    }

    @SuppressLint("CheckResult")
    public void notifyChanged(List<Conversation> dataArr) {
        List<DynamicData> target = new ArrayList<>();
        if (dataArr != null) {
            for (Conversation i : dataArr) {
                // Status 1 conversations are left out of the change batch; this method does not
                // remove them from the tree.
                if (i.getStatus() != 1)
                    target.add(new DynamicData(i.getConversationCode(), getType(), (Conversation) i));
            }
            if (ModuleEntry.isSQLAvailable() &&  target.size() >= refreshSize) {
                TreeOpFacade.identifier(getIdentifier()).refreshTreeWithDynamicData(target).subscribe(new g<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        MessageLog.e(TAG, "notifyChanged refreshTreeWithDynamicData " +aBoolean + " type: " + mType);
                    }
                }, new g<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, "notifyChanged refreshTreeWithDynamicData error. throwable: " + throwable.toString() + " type: " + mType);
                    }
                });
            } else {
                TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataChanged(target);
            }
        }
    }

    /**
     * A null list sends nothing. Status is not checked here, so every given code is removed.
     */
    public void notifyRemoved(List<Conversation> dataArr) {
        List<String> target = new ArrayList<>();
        if (dataArr != null) {
            for (Conversation i : dataArr) {
                target.add(i.getConversationCode());
            }
            TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataRemoved(target);
        }
    }

    public DynamicData convert(Conversation conversation) {
        return new DynamicData<>(getUniqueKey(conversation), getType(), conversation);
    }

    public void notifyRemovedByCode(List<String> dataArr) {
        // Codes are passed to the tree unchanged and are not inspected here.
        TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataRemoved(dataArr);
    }

    private String getType() {
        // For example, mType im gives conv-im, the same for every conversation whatever its
        // channel type.
        return "conv-" + mType;
    }

    public String getUniqueKey(Conversation conversation) {
        return conversation.getConversationCode();
    }


}
