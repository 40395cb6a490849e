/*
 * Static setters that assign a clip manager, music manager and recorder model straight into fields
 * of a SocialRecordVideoFragmentForLive, so these dependencies are supplied from outside instead
 * of being created by the fragment itself.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

public final class LiveFragmentInjector
{
    public static void setClipManager(SocialRecordVideoFragmentForLive object, TPClipManager clipManager)
    {
        object.mClipManager = clipManager;
    }

    public static void setMusicManager(SocialRecordVideoFragmentForLive object, MusicPlayerManager musicManager)
    {
        object.mMusicManager = musicManager;
    }

    public static void setModelRecorder(SocialRecordVideoFragmentForLive object, RecorderModel recorder)
    {
        object.modelRecorder = recorder;
    }
}
