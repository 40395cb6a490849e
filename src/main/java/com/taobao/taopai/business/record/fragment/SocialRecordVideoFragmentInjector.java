/*
 * Static setters that write a clip manager, music manager and recorder model into package-visible
 * fields of a SocialRecordVideoFragment, letting outside code supply these collaborators to an
 * existing fragment.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

public final class SocialRecordVideoFragmentInjector
{
    public static void setClipManager(SocialRecordVideoFragment object, TPClipManager clipManager)
    {
        object.mClipManager = clipManager;
    }

    public static void setMusicManager(SocialRecordVideoFragment object, MusicPlayerManager musicManager)
    {
        object.mMusicManager = musicManager;
    }

    public static void setModelRecorder(SocialRecordVideoFragment object, RecorderModel recorder)
    {
        object.modelRecorder = recorder;
    }
}
