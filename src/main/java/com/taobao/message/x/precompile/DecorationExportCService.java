/*
 * Resolves a component name to its implementing class for the dynamic container. It uses a fixed
 * switch over the same six names that DecorationExportCRegister puts into ClassPool.
 */
package com.taobao.message.x.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.x.decoration.dinamicx.DinamicXComponent;
import com.taobao.message.x.decoration.operationarea.ChatWeexLayer;
import com.taobao.message.x.decoration.operationarea.cell.CellComponent;
import com.taobao.message.x.decoration.operationarea.cell.NativeComponent;
import com.taobao.message.x.decoration.operationarea.dojo.ResourceComponent;
import com.taobao.message.x.decoration.operationarea.frame.FrameComponent;

public class DecorationExportCService extends ExportComponentService {

	@Override
	public Class<? extends IComponentized> getClassByName(String className) {
		// Matching is by exact, case-sensitive string equality.
		switch (className) {
			case "component.mpm.topResource":
				return FrameComponent.class;
			case "component.key.base.resource":
				return ResourceComponent.class;
			case "component.key.base.native":
				return NativeComponent.class;
			case "component.key.base.cell":
				return CellComponent.class;
			case "component.chat.base.dinamicx":
				return DinamicXComponent.class;
			case "layer.key.chat.weex":
				return ChatWeexLayer.class;
		}
		// Any name not listed yields null. A null name throws NullPointerException from the string
		// switch.
		return null;
	}
}
