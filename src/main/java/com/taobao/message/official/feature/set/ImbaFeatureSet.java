/*
 * Declares the exported imba extension set, which the content, notice and service sets in this
 * package each list by name. It groups chat features with the imba extra set, whose members come
 * from the global custom facade.
 */
package com.taobao.message.official.feature.set;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@ExportExtension
public class ImbaFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

  public static final String NAME = "extension.message.official.ImbaSet";

  @Override
  public Set<String> registerExtensions() {
    // The five names keep this order in the LinkedHashSet.
    return new LinkedHashSet<>(
        Arrays.asList("extension.message.chat.ut", "extension.message.chat.ChatSpanClickFeature",
            "extension.message.chat.printEvents", "extension.message.official.ImbaExtraSet",
            "extension.message.chat.MediaClickFeature"));
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }
}
