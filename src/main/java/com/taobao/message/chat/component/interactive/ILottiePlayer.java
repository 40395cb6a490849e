/*
 * Declares playback of Lottie animations from a remote or a local source, named by type, animation
 * name and message id, each taking a Kotlin no-argument function, plus vibration for a duration.
 */
package com.taobao.message.chat.component.interactive;

import com.alibaba.fastjson.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ILottiePlayer {

    void playRemoteLottieAnim(final String animType, final String animName, final String msgId, final JSONObject bizArgs, final Function0<Unit> runnable);

    void playLocalLottieAnim(final String animType, final String animName, final String msgId, final String conversationCode, final JSONObject bizArgs, final Function0<Unit> runnable);

    void vibrate(final long duration);
}
