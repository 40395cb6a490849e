/*
 * Sends scene requests as a JSON string through com.oppo.oiface.a_2. The constructor probes once
 * and stores in the system property oppoCPUResource whether the probe returned non-empty info, and
 * isAvailable reads that property back. submit sends "apply" 1, while cancel sends nothing and
 * reports SKIP.
 */
package com.taobao.android.hresource.interactor;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class OppoInteractor implements ResourceInteractor{
    OppoInteractor() {
        System.setProperty("oppoCPUResource", "" + !TextUtils.isEmpty(this.getOifaceInfo()));
    }

    public String getOifaceInfo() {
        return com.oppo.oiface.a_2.a().b();
    }


    @Override
    public InteractResult submit(int sceneId, String detail, String pkgName, String page, Object... args) {
        long now = System.currentTimeMillis();
        // For example, sceneId 6, pkgName p and time 1000 give {"sceneId": 6,"apply": 1,"pkg":
        // "p","timestamp": 1000}. Locale.US keeps the digits in ASCII.
        String oppoPauyload = String.format(Locale.US, "{\"sceneId\": %d,\"apply\": %d,\"pkg\": \"%s\",\"timestamp\": %d}",
                sceneId, 1, pkgName, now);
        try {

            // Round-trips the payload through UTF-8 bytes. If the charset were refused, the empty
            // catch keeps the payload as built.
            byte[] carray = oppoPauyload.getBytes("UTF8");
            oppoPauyload = new String(carray, "UTF8");
        } catch (UnsupportedEncodingException e) {

        }
        // The boolean result picks SUCCESS or FAILED, and FAILED counts toward the dispatcher's
        // failure limit.
        if (com.oppo.oiface.a_2.a().a(oppoPauyload)) {

            return new InteractResult(InteractResult.SUCCESS);
        } else {
            return new InteractResult(InteractResult.FAILED);
        }
    }

    @Override
    public InteractResult cancel(int sceneId, Object... args) {
        return new InteractResult(InteractResult.SKIP);
    }

    @Override
    public boolean isAvailable() {
        try {
            return Boolean.valueOf(System.getProperty("oppoCPUResource", "false"));

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getName() {
        return "OppoResourceInteractor";
    }
}
