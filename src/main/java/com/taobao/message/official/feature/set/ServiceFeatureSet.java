/*
 * Declares the exported service extension set, listing a proxy area, the service extra set, a
 * last-view tip and the shared imba set by their registered name strings.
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
public class ServiceFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

  public static final String NAME = "extension.message.official.ServiceSet";

  @Override
  public Set<String> registerExtensions() {
    // A new set is built on each call, so a caller may change it without affecting the result of
    // other calls.
    return new LinkedHashSet<>(
        Arrays.asList("extension.message.official.proxyNileArea", "extension.message.official.ServiceExtraSet",
            "extension.message.official.lastViewTip", "extension.message.official.ImbaSet"));
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }
}
