/*
 * Base for image editing tool customizers, which act as module factories and supply an edit module
 * configuration as JSON.
 */
package com.taobao.taopai.custom.api.edit;

import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import org.json.JSONObject;

/**
 * 图片编辑工具类
 */
public abstract class EditorImageToolCustomizer extends TaopaiCustomizer implements IModuleFactory {

    public abstract JSONObject getEditModuleConfig();


}
