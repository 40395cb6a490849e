/*
 * Each time the chat page resumes, asks the AccsSyncDowngradeRecovery singleton to run its
 * recovery for this page's identifier, which the base class filled from the runtime context at
 * mount.
 */
package com.taobao.message.chat.component.chat;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.launcher.init.sync.recovery.AccsSyncDowngradeRecovery;

/**
 * Description : sync downgrade recovery
 */
@ExportExtension
public class SyncDowngradeRecoveryFeature extends ChatBizFeature {

    private static final String TAG = "SyncDowngradeRecoveryFeature";

    public static final String NAME = "extension.message.chat.syncDowngradeRecoveryFeature";

    @Override
    protected void onPageResume() {
        super.onPageResume();
        AccsSyncDowngradeRecovery.getInstance().recovery(mIdentity);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
