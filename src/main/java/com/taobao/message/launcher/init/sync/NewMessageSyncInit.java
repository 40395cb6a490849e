/*
 * Sets up the sync SDK for each account identifier and tracks which identifiers are set up in a
 * static set. init registers the ImMessage task factory and rebase handler from the account's user
 * id, registers one ACCS connection receiver per process in the main process, and records the
 * identifier so repeated calls do nothing. unInit tears down the SDK side and removes the
 * identifier, allowing a later init. checkSyncSDKReset resets the SDK until two shared-preference
 * flags are both set.
 */
package com.taobao.message.launcher.init.sync;

import android.app.Application;
import android.content.IntentFilter;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.launcher.init.sync.datatype.imcmd.CommandTaskFactory;
import com.taobao.message.launcher.init.sync.datatype.imcmd.NewImMessageSyncRebaseHandler;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

import java.util.HashSet;
import java.util.Set;

public class NewMessageSyncInit {

    private static final String TAG = "MessageSyncFacadeWrapper";

    /**
     * Holds identifiers whose init completed; an identifier is added only as the last step of
     * init.
     */
    private static Set<String> initIdentifiers = new HashSet<>();

    /**
     * Shared by all identifiers; unInit leaves it registered, so later init calls reuse it.
     */
    private static AccsConnectBroadcastReceiver sAccsReceiver = null;

    private static boolean isInitSuccess(String identifier){
        return initIdentifiers.contains(identifier);
    }

    public static void unInit(String identifier){
        if(initIdentifiers.contains(identifier)){
            MessageSyncFacade.getInstance().unInit(identifier);
            initIdentifiers.remove(identifier);
        }
    }

    public static void init(String identifier, Application application){
        if(isInitSuccess(identifier)){
            return;
        }
        // Precondition: AccountContainer must hold an account for this identifier, since its
        // result is dereferenced without a null check.
        registerTaskFactoryAndRebaseHandler(identifier, String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()), String.valueOf(AccountContainer.getInstance().getAccount(identifier).getTargetType()));
        MessageLog.i(TAG, "initSync");
        if (Env.isMainProgress()) {
            if (null == sAccsReceiver) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
                sAccsReceiver = new AccsConnectBroadcastReceiver();
                Env.getApplication().registerReceiver(sAccsReceiver, intentFilter);
            }
        }
        // Added last, so if registration throws, the next init call retries the whole setup.
        initIdentifiers.add(identifier);
    }

    public static void checkSyncSDKReset(String identifier) {
        boolean localCC = SharedPreferencesUtil.getBooleanSharedPreference("cc_messagesdk_flag", false);
        boolean localImba = SharedPreferencesUtil.getBooleanSharedPreference("imba_messagesdk_flag", false);
        MessageLog.e("MessageSyncFacadeWrapper", "localCC = " + localCC + ",localImba = " + localImba);
        // Either flag missing triggers one reset, after which both are stored true: cc true and
        // imba false resets once and then sets only imba.
        if (!localCC || !localImba) {
            MessageSyncFacade.getInstance().syncSDKReset(identifier);
            if (!localCC) {
                SharedPreferencesUtil.addBooleanSharedPreference("cc_messagesdk_flag", true);
            }
            if (!localImba) {
                SharedPreferencesUtil.addBooleanSharedPreference("imba_messagesdk_flag", true);
            }
        }
    }

    private static void registerTaskFactoryAndRebaseHandler(String identifier, String userId, String type) {
        MessageSyncFacade.getInstance().registerTaskFactory(identifier, "ImMessage", new CommandTaskFactory(userId));
        // The "imCmd" rebase handler for ImMessage is wrapped in RetryCountSyncRebaseHandler and
        // tied to the "im_cc" key.
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, "ImMessage", "imCmd", new RetryCountSyncRebaseHandler(new NewImMessageSyncRebaseHandler(identifier, "im_cc")));
    }
}
