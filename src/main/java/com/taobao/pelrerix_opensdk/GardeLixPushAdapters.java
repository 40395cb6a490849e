/*
 * Holds one IInteractiveAudio in a public static field that is shared across the process and
 * replaced on each setter call.
 */
package com.taobao.pelrerix_opensdk;

public class GardeLixPushAdapters {

    public static IInteractiveAudio sInteractiveAudio;

    public static void setInteractiveAudio(IInteractiveAudio interactiveSettings) {
        sInteractiveAudio = interactiveSettings;
    }
}
