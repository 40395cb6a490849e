/*
 * Sets the clip manager, music player manager and recorder model on a
 * SocialRecordVideoFragmentForLive by writing its fields directly, with one static method per
 * field. The fields must be visible from this package. Each method overwrites the previous value
 * without checking what it is given.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

public final class SocialRecordVideoFragmentForLive_MembersInjector {
    public static void injectMClipManager(
        SocialRecordVideoFragmentForLive instance, TPClipManager mClipManager) {
        instance.mClipManager = mClipManager;
    }

    public static void injectMMusicManager(
        SocialRecordVideoFragmentForLive instance, MusicPlayerManager mMusicManager) {
        instance.mMusicManager = mMusicManager;
    }

    public static void injectModelRecorder(
        SocialRecordVideoFragmentForLive instance, RecorderModel modelRecorder) {
        instance.modelRecorder = modelRecorder;
    }

}
