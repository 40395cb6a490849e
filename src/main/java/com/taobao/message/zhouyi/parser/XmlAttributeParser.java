/*
 * Turns a view's XML attributes from one custom namespace into bindings registered with the
 * context's SyncManager. performBinding calls parse to collect name/value pairs, then routes each
 * pair to one of three binding kinds. Names starting with "anim" become AnimateBinding, and names
 * the SyncManager registry knows as event types become EventBinding. All other names are added to
 * one AttributesBinding, which is bound after the loop.
 */
package com.taobao.message.zhouyi.parser;

import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.taobao.message.zhouyi.databinding.binding.AnimateBinding;
import com.taobao.message.zhouyi.databinding.binding.AttributesBinding;
import com.taobao.message.zhouyi.databinding.binding.EventBinding;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;
import com.taobao.message.zhouyi.databinding.support.BindContext;

import java.util.HashMap;
import java.util.Map;

public class XmlAttributeParser {


    public static final String ROBOBINDING_NAMESPACE = "http://alibaba/com.alibaba.wireless.wireless/android";

    private BindContext bindContext;

    public XmlAttributeParser(BindContext bindContext){
        this.bindContext = bindContext;
    }

    /**
     * Nothing is bound when parse finds no values. Otherwise the AttributesBinding is bound even
     * if every entry went to an animation or an event.
     */
    public void performBinding(View boundView, AttributeSet attrs){
        HashMap<String, String> aliBindingAttributeMappings = parse(attrs);
        if(!aliBindingAttributeMappings.isEmpty()) {

            AttributesBinding attributesBinding = new AttributesBinding(boundView, bindContext);

            for(Map.Entry<String,String> entry : aliBindingAttributeMappings.entrySet()){
                // The lower-cased name drives the anim and event checks and is what those bindings
                // receive, while addBinding below gets the name in its original case.
                String key = entry.getKey().toLowerCase();
                if (key.startsWith("anim")) {
                    // An anim value has the form name;duration, so "fadeIn;300" gives fadeIn and
                    // 300 ms, and "fadeIn" alone keeps the 100 ms default. split drops trailing
                    // empty strings, so only a value such as ";" produces no parts and is skipped.
                    String[] vals = entry.getValue().split(";");
                    if(vals.length == 0)continue;
                    String animationName = vals[0].trim();
                    long duration = 100;
                    if(vals.length >= 2){
                        duration = Integer.parseInt(vals[1].trim());
                    }
                            AnimateBinding animateBinding = new AnimateBinding(key, boundView, animationName, duration, bindContext.iViewModel);
                            bindContext.syncManager.bind(animateBinding);
                } else if(SyncManager.REGISTER.containEventType(key)) {
                    //bind事件
                        try {
                            String methodText = entry.getValue();
                            EventBinding eventBinding = new EventBinding(boundView, methodText, key, bindContext);

                            bindContext.syncManager.bind(eventBinding);
                        }catch (IllegalArgumentException e){
                            Log.w("MVVM", entry.getValue() + " not a valid event");
                        }
                }else{
                    try {
                        attributesBinding.addBinding(entry.getKey(), entry.getValue());
                    }catch (IllegalArgumentException e){
                        Log.w("MVVM", key + " not a valid attribute");
                    }
                }
            }
            bindContext.syncManager.bind(attributesBinding);
        }
    }

    /**
     * Looks each attribute up by namespace, using the name with any "bind:" prefix removed, so
     * bind:text and text both read the namespaced text attribute. Attributes with no value in that
     * namespace are left out, and a later duplicate name overwrites an earlier one.
     */
    private HashMap<String, String> parse(AttributeSet as) {
        HashMap<String, String> aliBindingAttributeMappings = new HashMap<>();
        for (int i = 0; i < as.getAttributeCount(); i++) {
            String attr = as.getAttributeName(i);
            if (attr.startsWith("bind:"))
                attr = attr.substring(5);
            String value = as.getAttributeValue(ROBOBINDING_NAMESPACE, attr);
            if (value != null) {
                aliBindingAttributeMappings.put(attr, value);
            }
        }
        return aliBindingAttributeMappings;
    }
}
