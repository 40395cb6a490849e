/*
 * Default record customizer: it offers no entries and builds only the hub module, passing it the
 * inherited params and the record and edit contexts.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record;

import com.taobao.taopai.container.plugin.PluginHandler;
import com.taobao.taopai.container.record.module.RecordModule;
import com.taobao.taopai.custom.api.module2.ModuleCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.HubModule;

import java.util.List;

/**
 * 定制接口的默认实现
 */
public class DefaultRecordCustomizer extends ModuleCustomizer {

    @Override
    public List<PluginHandler> getEntries() {
        return null;
    }

    @Override
    public RecordModule createModule(String moduleName) {
        // getModule filters out null and empty names before calling here; calling this directly
        // with null would throw NullPointerException from the string switch.
        switch (moduleName) {
            case ModuleCustomizer.NAME_HUB:
                return new HubModule(moduleName, params, recordContext, editContext);
            default:
                break;
        }
        return null;
    }
}
