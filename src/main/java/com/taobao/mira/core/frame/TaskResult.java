/*
 * Carries one frame through the processors: its video or audio input, plus any result a processor
 * adds, such as a result type, a security result, RGBA bytes and whether those bytes were rotated.
 */
package com.taobao.mira.core.frame;

import com.taobao.android.security.scctl.alinnkit.net.SecModelResult;
import com.taobao.mira.core.IMiraCallback;

public class TaskResult {
    public IMiraCallback.Type resultType;
    public VideoFrame video;
    public AudioFrame audio;
    public SecModelResult securityResult;
    public byte[] rgbaBytes;
    public boolean rotated;
}
