/*
 * Stores layout settings sent as command maps: the ACTION entry selects whether DATA sets gravity,
 * ratio or background colour, and the payload is ignored when its type does not match. Unknown
 * actions change nothing, but the original map is still echoed to the callback.
 */
package com.taobao.taopai.container.plugin2;

import com.taobao.taopai.container.plugin.PluginHandler;

import java.util.Map;

public class CurtainPlugin implements PluginHandler {
    /**
     * -1 marks a value that was never bound, so gravity and the background colour stay -1 until an
     * Integer arrives.
     */
    private int gravity=-1;
    private int backgroundColor=-1;
    private int[] ratio;

    public CurtainPlugin() {
    }

    @Override
    public void handle(Object data, Callback callback) {
        Map<String,Object> param=(Map<String, Object>) data;
        String action=(String) param.get(PluginHandler.ACTION);
        // A map without ACTION makes the switch on a null String throw before the callback runs.
        switch (action){
            case PluginHandler.BIND_GRAVITY:
                if(param.get(PluginHandler.DATA) instanceof Integer){
                    gravity=(int)param.get(PluginHandler.DATA);
                }
                break;
            case PluginHandler.BIND_RATIO:
                Object object=param.get(PluginHandler.DATA);
                if(object instanceof int[])
                ratio=(int[])param.get(PluginHandler.DATA);
                break;
            case PluginHandler.BIND_BACKGROUNDCOLOR:
                if(param.get(PluginHandler.DATA) instanceof Integer){
                    backgroundColor=(int)param.get(PluginHandler.DATA);
                }
                break;
        }
        callback.onResult(data);
    }

    public int[] getRatio() {
        return ratio;
    }

    public int getGravity() {
        return gravity;
    }

    @Override
    public String getPluginName() {
        return "plugin_curatain";
    }
}
