/*
 * Exposes an extension set whose members are not fixed here but read from the global chat facade
 * whenever registerExtensions runs, so extensions added to the facade beforehand are included.
 */
package com.taobao.message.uibiz.chat;

import android.support.annotation.NonNull;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Set;

@ExportExtension
public class BCExtraFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {
    /**
     * The main chat feature set lists this name, which is how this set gets loaded.
     */
    public static final String NAME = "extension.message.chat.BCExtSet";


    @Override
    public Set<String> registerExtensions() {
        return GlobalCustomFacade.getInstance().getBCChatExtensions();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
