/*
 * Writes the clip manager, music player manager and recorder model straight into the matching
 * fields of a SocialRecordVideoFragment, with one static method for each field. Callers choose
 * which methods to run, and nothing here orders those calls or checks the values passed.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

public final class SocialRecordVideoFragment_MembersInjector {
    public static void injectMClipManager(
        SocialRecordVideoFragment instance, TPClipManager mClipManager) {
        instance.mClipManager = mClipManager;
    }

    public static void injectMMusicManager(
        SocialRecordVideoFragment instance, MusicPlayerManager mMusicManager) {
        instance.mMusicManager = mMusicManager;
    }

    public static void injectModelRecorder(SocialRecordVideoFragment instance, RecorderModel modelRecorder) {
        instance.modelRecorder = modelRecorder;
    }
}
