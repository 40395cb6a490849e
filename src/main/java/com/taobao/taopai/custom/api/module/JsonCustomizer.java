/*
 * An abstract customizer that also acts as a ModuleProvider and can describe itself as a JSON
 * object through toJson.
 */
package com.taobao.taopai.custom.api.module;

import com.taobao.taopai.container.edit.module.ModuleProvider;
import com.taobao.taopai.custom.api.Customizer;

import org.json.JSONObject;

public abstract class JsonCustomizer extends Customizer implements ModuleProvider {

    public abstract JSONObject toJson();
}
