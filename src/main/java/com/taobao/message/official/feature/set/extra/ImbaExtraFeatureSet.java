/*
 * Declares the exported imba extra extension set. Its members are not fixed here but read from the
 * global custom facade singleton each time registerExtensions is called; ImbaFeatureSet lists this
 * set by NAME.
 */
package com.taobao.message.official.feature.set.extra;

import android.support.annotation.NonNull;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Set;

@ExportExtension
public class ImbaExtraFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

  public static final String NAME = "extension.message.official.ImbaExtraSet";

  @Override
  public Set<String> registerExtensions() {
    // Uses the facade's general official list rather than a content, notice or service list.
    return GlobalCustomFacade.getInstance().getOfficialExtensions();
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }
}
