/*
 * Keeps a custom aspect ratio, gravity and background color sent as "bind_*" actions, then hands
 * the same argument to the callback.
 */
package com.taobao.taopai.container.plugin.imp;

import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

/**
 * 保存自定义的比例、对齐方式和背景颜色，并回调通知
 */
public class CurtainPlugin implements IPlugin {

    private int[] customRatio;
    /**
     * Both stay -1 until a matching action binds a value.
     */
    private int customGravity = -1;
    private int customColor = -1;

    @Override
    public void excute(Object obj, PluginCallback callback) {
        Map<String, Object> m = (Map<String, Object>) obj;
        String action = (String) m.get("action");
        // A null action throws in the string switch. An unknown action changes nothing but still
        // reaches the callback.
        switch (action) {
            case "bind_ratio":
                // Data of the wrong type is ignored, and the earlier value is kept.
                if (m.get("data") instanceof int[]) {
                    customRatio = (int[]) m.get("data");
                }
                break;
            case "bind_gravity":
                if (m.get("data") instanceof Integer) {
                    customGravity = (Integer) m.get("data");
                }
                break;
            case "bind_backgroundcolor":
                if (m.get("data") instanceof Integer) {
                    customColor = (Integer) m.get("data");
                }
                break;
        }
        callback.callback(obj);
    }

    public int[] getCustomRatio() {
        return customRatio;
    }

    public int getCustomGravity() {
        return customGravity;
    }

    @Override
    public String getName() {
        return "plugin_curatain";
    }
}
