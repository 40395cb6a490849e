/*
 * Declares an exported extension set for chat component groups that identifies itself by one fixed
 * name and supplies ten extension identifiers for registration. Mounting adds nothing beyond the
 * base class behaviour.
 */
package com.taobao.message.chat.facade;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@ExportExtension
public class IMFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    /**
     * Identifier that getName returns for this set.
     */
    public static final String NAME = "extension.message.chat.CommonSet";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        // Only delegates to the base class; no extra setup happens on mount.
        super.componentWillMount(component);
    }

    @Override
    public Set<String> registerExtensions() {
        // LinkedHashSet keeps iteration in the order listed here and would drop any repeated
        // identifier.
        LinkedHashSet<String> extentions = new LinkedHashSet<>(Arrays.asList(
                "extension.message.chat.ut",
                "extension.message.chat.CommonExtSet",
                "extension.message.chat.titleEventHandler",
                "extension.message.chat.ChatSpanClickFeature",
                "extension.message.chat.newMsgNotify",
                "extension.message.chat.printEvents",
                "extension.message.chat.MediaClickFeature",
                "extension.message.chat.dynamicInput",
                "extension.message.chat.messageMultiChoiceFeature",
                "extension.message.chat.interactive.trigger"
        ));

        // A new set is built on each call, so callers never share one instance.
        return extentions;
    }

    @Override
    public @NonNull
    String getName() {
        return NAME;
    }
}
