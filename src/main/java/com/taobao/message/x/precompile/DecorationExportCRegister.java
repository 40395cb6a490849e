/*
 * Wires the decoration components into the dynamic container. register binds six component or
 * layer names to their classes in ClassPool and adds six feature extensions to
 * ComponentExtensionManager. preload asks ClassPool to preload four of those same names against
 * the application. The name-to-class pairs match the ones DecorationExportCService.getClassByName
 * returns.
 */
package com.taobao.message.x.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.x.decoration.NewResourceDecorateFeature;
import com.taobao.message.x.decoration.command.CommandBottomFeature;
import com.taobao.message.x.decoration.dinamicx.DinamicXComponent;
import com.taobao.message.x.decoration.operationarea.ChatWeexLayer;
import com.taobao.message.x.decoration.operationarea.OperationAreaFeature;
import com.taobao.message.x.decoration.operationarea.cell.CellComponent;
import com.taobao.message.x.decoration.operationarea.cell.NativeComponent;
import com.taobao.message.x.decoration.operationarea.dojo.ResourceComponent;
import com.taobao.message.x.decoration.operationarea.frame.FrameComponent;
import com.taobao.message.x.decoration.resource.ResourceAllocationFeature;
import com.taobao.message.x.decoration.resource.goods.ResourceAllocationGoodsFeature;
import com.taobao.message.x.decoration.scene.ChatSceneCustomFeature;

public class DecorationExportCRegister {

	public static void preload() {
		// Only four names are preloaded: "component.key.base.resource" and
		// "component.chat.base.dinamicx" are registered below but not passed here.
		ClassPool.instance().preload(Env.getApplication(), "component.mpm.topResource");
		ClassPool.instance().preload(Env.getApplication(), "component.key.base.native");
		ClassPool.instance().preload(Env.getApplication(), "component.key.base.cell");
		ClassPool.instance().preload(Env.getApplication(), "layer.key.chat.weex");
	}

	public static void register() {
		// Each key is kept identical to the matching case in DecorationExportCService, so a name
		// resolves to the same class whether it is looked up through ClassPool or through the
		// service.
		ClassPool.instance().put("component.mpm.topResource", FrameComponent.class);
		ClassPool.instance().put("component.key.base.resource", ResourceComponent.class);
		ClassPool.instance().put("component.key.base.native", NativeComponent.class);
		ClassPool.instance().put("component.key.base.cell", CellComponent.class);
		ClassPool.instance().put("component.chat.base.dinamicx", DinamicXComponent.class);
		ClassPool.instance().put("layer.key.chat.weex", ChatWeexLayer.class);
		// A fresh instance of each feature is created on every call to register, and the features
		// are added in this order.
		ComponentExtensionManager.instance().addExtension(new ResourceAllocationGoodsFeature());
		ComponentExtensionManager.instance().addExtension(new ResourceAllocationFeature());
		ComponentExtensionManager.instance().addExtension(new NewResourceDecorateFeature());
		ComponentExtensionManager.instance().addExtension(new OperationAreaFeature());
		ComponentExtensionManager.instance().addExtension(new ChatSceneCustomFeature());
		ComponentExtensionManager.instance().addExtension(new CommandBottomFeature());
	}

}
