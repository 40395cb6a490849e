/*
 * Keeps the tree's conversation nodes for one identifier in step with conversation data. The
 * notify methods turn conversations into DynamicData keyed by conversation code, with type "conv-"
 * plus channel type, skip status 1, and send the result to TreeOpFacade; when SQL is available,
 * large batches go through a full refresh. mData caches the conversations sent to the tree so the
 * mark-all-read and delete-all operations can act on them, and mDeleteSet records codes removed
 * from the tree. The nested Cache listens to SDK events on its own and tracks codes whose latest
 * event marked them deleted; notifyChanged consults both sets when sOpenDeleteSwitch is on.
 */
package com.taobao.message.support.conversation;

import android.annotation.SuppressLint;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import io.reactivex.c.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OptNewTreeConversationNodeHelper extends BaseMutilUserObject {

    private static String TAG = "TreeConversationNodeHelper";
    /**
     * Batch size at which notifyAdd and notifyChanged switch to a full refresh when SQL is
     * available. With the default of 100, a batch of 150 is refreshed and a batch of 20 is sent
     * incrementally. The value is static, so all instances share it.
     */
    private static int refreshSize = 100;

    public static void setRefreshSize(int size) {
        refreshSize = size;
    }

    public OptNewTreeConversationNodeHelper(String identifier) {
        super(identifier);
    }

    /**
     * Maps conversation code to the latest conversation sent to the tree. A concurrent map allows
     * it to be modified while iterating, as notifyMarkAllConversationDeleted does.
     */
    private Map<String, Conversation> mData = new ConcurrentHashMap<>();

    /**
     * Enables the deleted-conversation filter in notifyChanged. It is independent of the adapter's
     * field of the same name, which decides whether Cache receives events at all.
     */
    public static volatile boolean sOpenDeleteSwitch = false;
    /**
     * Codes this helper has removed from the tree; this class adds entries but never removes them.
     */
    private Set<String> mDeleteSet = Collections.synchronizedSet(new HashSet<String>());
    private Cache mCache = new Cache();

    public Cache getCache() {
        return mCache;
    }

    @SuppressLint("CheckResult")
    public void notifyAdd(List<Conversation> dataArr) {
        List<DynamicData> target = new ArrayList<>();
        if (dataArr != null) {
            for (Conversation i : dataArr) {
                // Conversations with status 1 are neither sent to the tree nor cached.
                if (i.getStatus() != 1) {
                    target.add(convert(i));
                    // this data goes into the tree, so keep it in mData
                    mData.put(i.getConversationCode(), i);
                }
            }
            // Large batches replace tree data with a full refresh whose result is only logged.
            // Smaller ones, including an empty batch under the default size, go through
            // notifyDynamicDataChanged.
            if (ModuleEntry.isSQLAvailable() && target.size() >= refreshSize) {
                TreeOpFacade.identifier(getIdentifier()).refreshTreeWithDynamicData(target).subscribe(new g<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        MessageLog.e(TAG, "notifyAdd refreshTreeWithDynamicData " + aBoolean + " type: " + "OptNew");
                    }
                }, new g<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, "notifyAdd refreshTreeWithDynamicData error. throwable: " + throwable.toString() + " type: " + "OptNew");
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
                if (i.getStatus() != 1) { // status 1: deleted
                    // 如果开关可以筛选掉已删除的会话
                    if (sOpenDeleteSwitch && mDeleteSet.contains(i.getConversationCode()) && mCache.isDeletedConversation(i.getConversationCode())) {
                        // A conversation is skipped only when all three hold: the switch is on,
                        // this helper removed the code earlier, and the Cache's latest event for
                        // it was a deletion. Skipped conversations are not put back into mData.
                        continue;
                    }
                    // Built directly rather than through convert, but with the same key and type.
                    target.add(new DynamicData(i.getConversationCode(), getType(i.getChannelType()), (Conversation) i));
                    mData.put(i.getConversationCode(), i);
                }
            }
            if (ModuleEntry.isSQLAvailable() && target.size() >= refreshSize) {
                TreeOpFacade.identifier(getIdentifier()).refreshTreeWithDynamicData(target).subscribe(new g<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        MessageLog.e(TAG, "notifyChanged refreshTreeWithDynamicData " + aBoolean + " type: " + "OptNew");
                    }
                }, new g<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, "notifyChanged refreshTreeWithDynamicData error. throwable: " + throwable.toString() + " type: " + "OptNew");
                    }
                });
            } else {
                TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataChanged(target);
            }
        }
    }

    public void notifyRemoved(List<Conversation> dataArr) {
        List<String> target = new ArrayList<>();
        if (dataArr != null) {
            for (Conversation i : dataArr) {
                target.add(i.getConversationCode());
                mData.remove(i.getConversationCode());
                // conv should delete from tree, save to mDeleteSet
                mDeleteSet.add(i.getConversationCode());
            }
            // Codes are listed even for conversations that were not in mData, so every requested
            // removal reaches the tree.
            TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataRemoved(target);
        }
    }

    public void notifyRemovedByCode(List<String> dataArr) {
        // dataArr must not be null, because unlike notifyRemoved this method has no null check.
        for (String i : dataArr) {
            mData.remove(i);
            mDeleteSet.add(i);
        }
        TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataRemoved(dataArr);
    }

    public int notifyMarkAllConversationReaded() {
        List<Conversation> target = new ArrayList<>();
            // Changes the cached Conversation objects in place, then reuses notifyChanged, so its
            // status, delete-filter and batch-size rules still apply. For example, cached unread
            // counts of 2, 0 and 5 give two changed conversations and a return value of 2.
            for (Conversation i : mData.values()) {
                if (i.getConversationContent().getUnReadNumber() > 0) {
                    i.getConversationContent().setUnReadNumber(0);
                    target.add(i);
                }
            }
        notifyChanged(target);
        return target.size();
    }
    public void addData(List<Conversation> dataArr) {
        // Used after the initial load converts a batch; it caches the batch without notifying the
        // tree and skips status 1.
        for (Conversation i : dataArr) {
            if (i.getStatus() != 1) {
                mData.put(i.getConversationCode(), i);
            }
        }
    }

    public DynamicData convert(Conversation conversation) {
        // The key is the conversation code, the same key mData uses, so later data for a code
        // replaces the earlier entry there.
        return new DynamicData<>(getUniqueKey(conversation), getType(conversation.getChannelType()), conversation);
    }

    private String getType(String channelType) {
        // For example, channel type im gives conv-im.
        return "conv-" + channelType;
    }

    public String getUniqueKey(Conversation conversation) {
        return conversation.getConversationCode();
    }

    public int notifyMarkAllConversationDeleted() {
        List<String> target = new ArrayList<>();
        if (mData != null) {
            // Every cached code is collected, removed from mData and recorded in mDeleteSet, and
            // then all of them go to the tree in one removal call.
            for (Conversation i : mData.values()) {
                target.add(i.getConversationCode());
                mData.remove(i.getConversationCode());
                // conv should delete from tree, save to mDeleteSet
                mDeleteSet.add(i.getConversationCode());
            }
            TreeOpFacade.identifier(getIdentifier()).notifyDynamicDataRemoved(target);
        }
        return target.size();
    }

    /**
     * 用于带数据的onEvent接口的缓存处理
     */
    public static class Cache implements ConversationService.EventListener {

        private Set<String> mDelteSet = Collections.synchronizedSet(new HashSet<String>());


        public boolean isDeletedConversation(String ccode) {
            return mDelteSet.contains(ccode);
        }

        @Override
        public void onPeerInputStatusChg(String s, int i) {
            // not process
        }

        @Override
        public void onConversationCreate(List<Conversation> list) {
            MessageLog.e(TAG, "onConversationCreate");
            handleConversation(list);
        }

        @Override
        public void onConversationUpdate(List<NtfConversationUpdate> list) {
            MessageLog.e(TAG, "onConversationUpdate");
            for (NtfConversationUpdate i : list) {
                handleConversation(i.getConversation());
            }
        }

        @Override
        public void onConversationDelete(List<NtfConversationDelete> list) {
            MessageLog.e(TAG, "onConversationDelete");
            for (NtfConversationDelete i : list) {
                mDelteSet.add(i.getConversationCode());
            }
        }

        @Override
        public void onConversationRefreshed(List<Conversation> list) {
            MessageLog.e(TAG, "onConversationRefreshed");
            handleConversation(list);
        }

        @Override
        public void onMarkAllConversationReaded() {
            // not process
        }

        @Override
        public void onDeleteAllConversation() {
            // not process
        }

        private void handleConversation(List<Conversation> list) {
            for (Conversation i : list) {
                handleConversation(i);
            }
        }

        private void handleConversation(Conversation conv) {
            // A later event with any other status clears the mark, so a conversation that
            // reappears is no longer filtered.
            if (conv.getStatus() == 1) {
                MessageLog.e(TAG, "set add");
                mDelteSet.add(conv.getConversationCode());
            } else {
                MessageLog.e(TAG, "set remove");
                mDelteSet.remove(conv.getConversationCode());
            }
        }
    }
}
