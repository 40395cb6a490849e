/*
 * Fills the layer's two @Service fields from the global container when bound with an identifier;
 * the identifier itself is not used to pick the services. The data-driven bind performs no
 * injection and just emits one empty InjectResult.
 */
package com.taobao.message.official;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import io.reactivex.Observable;

public class OfficialChatLayer$$Binder implements TargetBinder<OfficialChatLayer> {

  @Override
  public Observable<InjectResult> bind(OfficialChatLayer layer, Object data) {
    return Observable.just(new InjectResult());

  }

  @Override
  public void bind(OfficialChatLayer layer, String identifier) {
    layer.mTemplateSyncService = GlobalContainer.getInstance().get(ITemplateSyncService.class);
    layer.mUnitCenterService = GlobalContainer.getInstance().get(IUnitCenterService.class);
  }
}
