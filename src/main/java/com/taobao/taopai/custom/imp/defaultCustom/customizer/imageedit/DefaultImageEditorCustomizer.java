/*
 * Supplies the image editor's custom modules. onCreateModule builds a HubModule only for the name
 * "customizer_hub" and returns null for any other name; initialization does nothing.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.edit.EditorImageCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit.module.hub.HubModule;

public class DefaultImageEditorCustomizer extends EditorImageCustomizer {
    @Override
    protected void onInitialize() {
    }

    @Override
    public CustomModule onCreateModule(String name) {
        switch (name) {
            case "customizer_hub":
                return new HubModule();
            default:
                break;
        }
        return null;
    }
}
