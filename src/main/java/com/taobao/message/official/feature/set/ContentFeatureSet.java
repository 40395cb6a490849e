/*
 * Declares an exported extension set, named by NAME, whose members are the content extra set and
 * the shared imba set; both names match NAME constants of other sets in this package.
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
public class ContentFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

  public static final String NAME = "extension.message.official.ContentSet";

  @Override
  public Set<String> registerExtensions() {
    // LinkedHashSet keeps the listed order and drops any name given twice.
    return new LinkedHashSet<>(
        Arrays.asList("extension.message.official.ContentExtraSet", "extension.message.official.ImbaSet"));
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }
}
