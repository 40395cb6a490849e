/*
 * Holds a map of observable fields, which can be filled by hand through addField or put, or synced
 * from a wrapped object through modify. When a ViewModel's data is a ViewModelPOJO, ViewModel uses
 * this same map object as its field map.
 */
package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewModelPOJO
 * ViewModelPOJO = ViewModel + POJO. It's including two way to build ViewModel with normal POJO
 *
 */
public class ViewModelPOJO {

    private Map<String, IObserableField> obFields;

    private Object pojo;

    public ViewModelPOJO(){
        obFields = new HashMap<>();
    }

    public ViewModelPOJO(Object pojo){
        obFields = new HashMap<>();
        this.pojo = pojo;
    }

    public void put(String key,IObserableField obField){
        obFields.put(key,obField);
    }

    public Map<String, IObserableField> getObFields(){
        return obFields;
    }

    /**
     * Adds the "$" itself, so containField("name") tests the key "$name", while put stores its key
     * exactly as given.
     */
    public boolean containField(String valueXPath){
        return obFields.containsKey("$"+valueXPath);
    }

    public ViewModelPOJO addField(String xpathKey,Object value){
        // Returns this so that calls can be chained, and a repeated key replaces the earlier
        // field.
        obFields.put("$"+xpathKey,new OBField<>(value));
        return this;

    }

    /**
     * 将POJO中的值同步到 viewModelPOJO 中
     */
    public void modify(){
        // Existing keys are updated in place through set, keeping the same field object so anyone
        // holding it sees the new value; new keys take the field object that POJOBuilder built.
        Map<String,IObserableField> observableFieldMap = POJOBuilder.build(pojo).getObFields();
        for (Map.Entry<String,IObserableField> obFieldMap:observableFieldMap.entrySet()){
            if (obFields.containsKey(obFieldMap.getKey())){
                obFields.get(obFieldMap.getKey()).set(obFieldMap.getValue().get());
            }else{
                obFields.put(obFieldMap.getKey(),obFieldMap.getValue());
            }
        }
    }

    public Object getPojo() {
        return pojo;
    }


}
