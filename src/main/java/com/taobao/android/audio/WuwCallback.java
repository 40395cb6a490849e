/*
 * Declares no methods; TaoAudioLegacyWorker only stores instances registered through WUW_cbsetup.
 */
package com.taobao.android.audio;

public interface WuwCallback {
}
