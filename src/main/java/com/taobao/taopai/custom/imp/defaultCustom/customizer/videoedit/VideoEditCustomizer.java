/*
 * Hands out video-edit modules by name: "customizer_hub" yields a new HubModule on each call, and
 * any other name yields null, so callers must handle a missing module.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.module.HubCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub.HubModule;

public class VideoEditCustomizer extends HubCustomizer {

    @Override
    public CustomModule createModule(String moduleName) {

        switch (moduleName) {
            case "customizer_hub":
                return new HubModule();

            default:
                return null;

        }
    }


}
