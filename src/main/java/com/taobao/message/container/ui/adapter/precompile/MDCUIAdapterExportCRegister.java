/*
 * Binds eight string keys to component and layer classes in the shared ClassPool singleton.
 * preload() hands each key to the pool with the application context, and register() stores each
 * key-to-class pair. Both methods use the same eight keys, so a key added to one should be added
 * to the other. The keys also match the names resolved by MDCUIAdapterExportCService and the NAME
 * constant of each component, such as BackgroundComponent.NAME.
 */
package com.taobao.message.container.ui.adapter.precompile;

import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.dynamic.DynamicComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.triver.TriverComponent;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.container.ui.layer.FixedLayer;
import com.taobao.message.container.ui.layer.WeexLayer;
import com.taobao.message.kit.util.Env;

public class MDCUIAdapterExportCRegister {
	
	    /**
	     * Asks the pool to preload every key, passing the application context from Env. What
	     * preloading does is left to ClassPool.
	     */
	    public static void preload() {
	    
	        ClassPool.instance().preload(Env.getApplication(), "component.key.base.weex");
	    
	        ClassPool.instance().preload(Env.getApplication(), "component.key.base.triver");
	    
	        ClassPool.instance().preload(Env.getApplication(), "component.key.base.dynamic");
	    
	        ClassPool.instance().preload(Env.getApplication(), "component.key.base.bg");
	    
	        ClassPool.instance().preload(Env.getApplication(), "component.key.base.naviBar");
	    
	        ClassPool.instance().preload(Env.getApplication(), "layer.key.base.weex");
	    
	        ClassPool.instance().preload(Env.getApplication(), "layer.key.base.common");
	    
	        ClassPool.instance().preload(Env.getApplication(), "layer.key.base.fix");
	    
	    }
	
	
	    /**
	     * Puts each key-to-class pair into the same pool instance, so the pool can later resolve a
	     * key string to its component or layer class.
	     */
	    public static void register() {
	    
	        ClassPool.instance().put("component.key.base.weex",WeexComponent.class);
	    
	        ClassPool.instance().put("component.key.base.triver",TriverComponent.class);
	    
	        ClassPool.instance().put("component.key.base.dynamic",DynamicComponent.class);
	    
	        ClassPool.instance().put("component.key.base.bg",BackgroundComponent.class);
	    
	        ClassPool.instance().put("component.key.base.naviBar",HeaderComponent.class);
	    
	        ClassPool.instance().put("layer.key.base.weex",WeexLayer.class);
	    
	        ClassPool.instance().put("layer.key.base.common",CommonLayer.class);
	    
	        ClassPool.instance().put("layer.key.base.fix",FixedLayer.class);
	    
	    }
	
}
