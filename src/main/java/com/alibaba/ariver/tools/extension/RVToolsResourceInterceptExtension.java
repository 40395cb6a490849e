/*
 * Intercepts resource loads and, only for a URL starting with the appx framework script path,
 * returns a replacement offline resource whose bytes are the original script followed by a bundled
 * raw script. It does this only after RVTools has run and the raw text is non-empty. Every other
 * case returns null.
 */
package com.alibaba.ariver.tools.extension;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;
import com.alibaba.ariver.tools.R;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.utils.ThreadUtils;

@Keep
public class RVToolsResourceInterceptExtension implements ResourceInterceptPoint {
    private static final String LOG_TAG = "RVTools_" + RVToolsResourceInterceptExtension.class.getSimpleName();

    @Override
    public void onInitialized() {

    }

    @Override
    public Resource intercept(Resource resource) {
        String url = resource.getUrl();
        // startsWith rather than equals, so the same path followed by a query string such as
        // "?v=2" also matches.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://appx/af-appx.min.js")) {
            if (!RVTools.hasRun()) {
                RVLogger.d(LOG_TAG, "tools not run");
                return null;
            }
            RVLogger.d(LOG_TAG, "start inject js");
            String injectJs = ThreadUtils.readRawText(R.raw.rvtools_inject_js);
            if (TextUtils.isEmpty(injectJs)) {
                RVLogger.d(LOG_TAG, "inject js is empty");
                return null;
            }
            // Decoding here and re-encoding on the next line both use the platform default
            // charset.
            String originContent = new String(resource.getBytes()) + injectJs;

            OfflineResource offlineResource = new OfflineResource(resource.getUrl(), originContent.getBytes());
            // The owning package is carried over only when the original is itself an
            // OfflineResource; otherwise it stays unset.
            if (resource instanceof OfflineResource) {
                offlineResource.setBelongsPackage(((OfflineResource) resource).getBelongsPackage());
            }
            return offlineResource;
        }
        return null;
    }

    @Override
    public void onFinalized() {

    }
}
