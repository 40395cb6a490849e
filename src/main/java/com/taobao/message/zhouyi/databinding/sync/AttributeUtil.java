/*
 * Reads bound attribute values from a view model as observable fields found by value path,
 * yielding null when no field exists, and turns "@layout/name" references into layout resource
 * ids.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.content.Context;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;

public class AttributeUtil {
    public static Object getAttrValue(String xpath, IViewModel iViewModel){

        IObserableField obserableField = iViewModel.getValue(xpath);

        return obserableField == null ? null : obserableField.get();
    }



    /**
     * The attribute name is first mapped to its value path through the event, then read like the
     * overload above.
     */
    public static Object getAttrValue(String attr, AttributeEvent attributeEvent, IViewModel iViewModel){

        String valueXPath = attributeEvent.getValueXPath(attr);
        IObserableField obserableField = iViewModel.getValue(valueXPath);

        return obserableField == null ? null : obserableField.get();
    }


    public static  int getLayoutId(String attr, AttributeEvent attributeEvent, IViewModel iViewModel){


        Object attrValue =  AttributeUtil.getAttrValue(attr,attributeEvent,iViewModel);

        if(attrValue == null){
            return 0;
        }

        //already int ?
        if(attrValue instanceof Integer){
            return (int)attrValue;
        }

        View view = attributeEvent.getView();
        String layoutIdExpress = (String) attrValue;
        String layoutIdName = layoutIdExpress.substring("@layout/".length(), layoutIdExpress.length());
        return view.getContext().getResources().getIdentifier(layoutIdName, "layout", view.getContext().getPackageName());

    }

    public static  int getLayoutId(String layoutIdExpress, Context context){

        String layoutIdName = layoutIdExpress.substring("@layout/".length(), layoutIdExpress.length());
        return context.getResources().getIdentifier(layoutIdName, "layout", context.getPackageName());
    }
}
