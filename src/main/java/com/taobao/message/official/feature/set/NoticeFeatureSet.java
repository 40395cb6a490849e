/*
 * Declares the exported notice extension set: the notice extra set, an error view, the shared imba
 * set and a profile title, all referenced by name strings rather than by class.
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
public class NoticeFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

  public static final String NAME = "extension.message.official.NoticeSet";

  @Override
  public Set<String> registerExtensions() {
    // Order is kept by the LinkedHashSet, and a name added twice would appear once.
    return new LinkedHashSet<>(
        Arrays.asList("extension.message.official.NoticeExtraSet", "extension.message.official.errorView",
            "extension.message.official.ImbaSet", "extension.message.official.profileTitle"));
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }
}
