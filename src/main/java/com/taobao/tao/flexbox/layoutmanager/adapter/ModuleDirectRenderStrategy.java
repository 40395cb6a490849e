/*
 * Copies values out of a module's data into a rendered node's view-model, then re-applies that
 * node. The target is described by a tnodeRenderTarget object carried in the action arguments.
 * render checks the action context and engine, extracts that object and hands it to renderImpl.
 * renderImpl finds the node by its integer id, checks the bind list and schedules the real work on
 * the engine thread. There each bind entry picks a value, may skip empty ones and writes into the
 * view-model at renderKey; the node is then applied once with all changes.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;

/**
 * TNode渲染目标优先渲染策略
 * jsonObject结构
 * {
 *      // 固定字段， 在目标模块订阅的action里增加这个字段，用以注册TNode渲染目标
 *      "tnodeRenderTarget" : {
 *          "target" : tnode id,      // TNode id
 *          "force" : true,
 *          "bindAttrs" : [ // TNode渲染字段 目标数据源key  支持多个配置
 *            {
 *                "renderKey": 'image.url' 或 '.', // 层级关系 '.'表示上一层级上的值 split key: '.'
 *                "moduleKey": 'imageUrl'或'.',
 *                "renderValue": Object,  // 优先使用
 *                "defaultModuleValue": '',  // default moduleKey Value
 *                "isNotEmpty": true // 可选
 *            }
 *          ]
 *      }
 * }
 */

public class ModuleDirectRenderStrategy {
    /**
     * Key looked up in the action's JSON arguments; a missing key yields null, and renderImpl then
     * returns without doing anything.
     */
    public static final String TNODE_RENDER_TARGET = "tnodeRenderTarget";

    public static void render(TNodeActionService.TNodeModuleActionContext tnodeActionContext, Object moduleData) {
        if (tnodeActionContext == null) {
            return;
        }

        if (tnodeActionContext.engine == null) {
            return;
        }

        // Arguments of any type other than JSONObject are ignored, so no render happens.
        if (tnodeActionContext.args instanceof JSONObject) {
            JSONObject tnodeRenderTarget = ((JSONObject)tnodeActionContext.args).getJSONObject(TNODE_RENDER_TARGET);
            renderImpl(tnodeRenderTarget, moduleData, tnodeActionContext.engine);
        }
    }

    /**
     * All checks below run on the caller's thread and return quietly on the first failure. Only
     * once every check passes is work queued on the engine thread.
     */
    private static void renderImpl(JSONObject tnodeRenderTarget, final Object moduleData, TNodeEngine engine) {
        if (tnodeRenderTarget == null || moduleData == null) {
            return;
        }

        // Checked before getIntValue because fastjson's getIntValue turns a missing value into 0,
        // which could match a real node id.
        if (tnodeRenderTarget.get("target") == null) {
            return;
        }

        final TNode tNode = engine.getNode(tnodeRenderTarget.getIntValue("target"));
        if (tNode == null) {
            return;
        }

        // The view-model must be a JSONObject because the queued task casts it and writes keys
        // into it.
        if (!(tNode.getVM() instanceof  JSONObject)) {
            return;
        }

        final JSONArray bindAttrs = tnodeRenderTarget.getJSONArray("bindAttrs");
        if (bindAttrs == null || bindAttrs.size() == 0) {
            return;
        }

        // A missing or null force flag reads as false.
        final boolean force = tnodeRenderTarget.getBooleanValue("force");
        engine.runOnTNodeEngineThread(new Runnable() {
            @Override
            public void run() {
                // The view-model is fetched again when the task runs. Entries write into it in
                // list order, so a later entry with the same renderKey overwrites an earlier one.
                JSONObject oriRoot = (JSONObject) tNode.getVM();
                for (int i = 0; i < bindAttrs.size(); ++i) {
                    JSONObject bindAttr = bindAttrs.getJSONObject(i);
                    if (bindAttr != null) {
                        String renderKey = bindAttr.getString("renderKey");
                        String moduleKey = bindAttr.getString("moduleKey");
                        Object renderValue = bindAttr.get("renderValue");
                        if (TextUtils.isEmpty(renderKey)) {
                            continue;
                        }
                        // A renderValue given in the entry wins outright. moduleKey and
                        // defaultModuleValue are consulted only when it is absent or null.
                        if (renderValue == null) {
                            // "." binds the whole module data object, whatever its type. For
                            // example, a JSONArray module result can be bound as one value.
                            if (TextUtils.equals(".", moduleKey)) {
                                renderValue = moduleData;
                            } else {
                                // A key path can be resolved only inside a JSONObject. For any
                                // other module data type, or when the lookup throws JSONException,
                                // the value stays null and the default below may apply.
                                if (moduleData instanceof JSONObject) {
                                    try {
                                        renderValue = DataBinding.getAttribute((JSONObject) moduleData, moduleKey);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        renderValue = null;
                                    }
                                } else {
                                    renderValue = null;
                                }
                            }
                            // The default is used only when resolution produced null, not when it
                            // produced an empty string or an empty object.
                            if (renderValue == null && bindAttr.get("defaultModuleValue") != null) {
                                renderValue = bindAttr.get("defaultModuleValue");
                            }
                        }
                        // With isNotEmpty set, the entry is skipped for null, an empty JSONObject
                        // or an empty JSONArray. Other values pass: an empty string or 0 is still
                        // written.
                        if (bindAttr.getBooleanValue("isNotEmpty")) {
                            if (renderValue == null) {
                                // This skips only this entry; later bindAttrs are still processed
                                // and apply still runs.
                                continue;
                            }
                            if (renderValue instanceof JSONObject) {
                                if (((JSONObject) renderValue).size() == 0)
                                {
                                    continue;
                                }
                            } else if (renderValue instanceof JSONArray) {
                                if (((JSONArray) renderValue).size() == 0)
                                {
                                    continue;
                                }
                            }
                        }
                        // For "." a JSONObject value is merged into the root, overwriting keys of
                        // the same name. For example, {"title":"x"} replaces root.title. A value
                        // of any other type is dropped for this entry.
                        if (TextUtils.equals(".", renderKey)) {
                            if (renderValue instanceof JSONObject) {
                                oriRoot.putAll((JSONObject) renderValue);
                            }
                        } else {
                            // Writes at the renderKey path; without isNotEmpty this can write
                            // null.
                            DataBinding.setAttribute(oriRoot, renderKey, renderValue);
                        }
                    }
                }

                // Runs once after the loop, even when every entry was skipped, so the node is
                // re-applied with the force flag read before scheduling.
                tNode.apply(oriRoot, force);
            }
        });

    }
}
