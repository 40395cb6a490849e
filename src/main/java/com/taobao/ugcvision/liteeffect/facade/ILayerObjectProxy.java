package com.taobao.ugcvision.liteeffect.facade;

import com.taobao.ugcvision.liteeffect.LiteEffectController;

import java.util.List;
import java.util.Set;

/**
 * The layers of the current script, found by the data they are bound to.
 */
public interface ILayerObjectProxy {

    List<LayerObject> getLayerObjectsByBindName(String bindDataName);

    Set<String> getBindNamesByType(LiteEffectController.BindDataType bindDataType);
}
