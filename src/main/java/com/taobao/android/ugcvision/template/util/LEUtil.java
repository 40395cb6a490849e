/*
 * Collects editable layer objects through a LiteEffectController's layer proxy. Media layers come
 * from the single bind name "medias". Text layers come from every bind name the proxy registers
 * for the TEXT bind type.
 */
package com.taobao.android.ugcvision.template.util;

import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LEUtil {

  public static List<LayerObject> getAllEditableMedias(LiteEffectController controller) {
    return controller.getLayerObjectProxy().getLayerObjectsByBindName("medias");
  }

  public static List<LayerObject> getAllEditableTexts(LiteEffectController controller) {
    return getLayersByType(controller,
        LiteEffectController.BindDataType.TEXT);
  }

  public static List<LayerObject> getLayersByType(LiteEffectController controller,
      LiteEffectController.BindDataType... types) {
    // No types gives null, while types that match no layers give an empty list, so callers must
    // handle both.
    if (types == null || types.length <= 0) {
      return null;
    }

    List<LayerObject> layerObjects = new ArrayList<>();
    for (int i = 0; i < types.length; i++) {
      LiteEffectController.BindDataType type = types[i];

      // Null types are skipped. Layers are appended in the order of the types and of each type's
      // bind-name set. Nothing is de-duplicated, so a layer reached through several names or types
      // appears once per path.
      if (type != null) {
        Set<String> bindNames = controller.getLayerObjectProxy().getBindNamesByType(type);
        if (bindNames != null && !bindNames.isEmpty()) {
          for (String name : bindNames) {
            List<LayerObject> layerObjectsOfName = controller.getLayerObjectProxy().getLayerObjectsByBindName(name);
            if (layerObjectsOfName != null && !layerObjectsOfName.isEmpty()) {
              layerObjects.addAll( layerObjectsOfName);
            }
          }
        }
      }

    }

    return layerObjects ;
  }

}
