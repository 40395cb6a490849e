/*
 * Turns header actions into calls on the bound HeaderComponent, all on the main thread. Each
 * method reads one key from the action's data, converts it, and passes it to the component setter
 * of the same name.
 */
package com.taobao.message.container.ui.component.header;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.annotation.annotaion.ActionMethod;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.kit.util.ValueUtil;

public class HeaderActionBridge extends ActionBridge4Component<HeaderComponent> {

    @ActionMethod(threadMode ="main")
    public void setTitle(ActionParam param){
        // The "vo" value is a JSON string that fastjson parses into a DynamicViewVO. The subtitle
        // and three item setters below follow the same pattern.
        mComponent.setTitle(JSON.parseObject(ValueUtil.getString(param.getData(),"vo") , DynamicViewVO.class));
    }

    @ActionMethod(threadMode ="main")
    public void setSubTitle(ActionParam param){
        mComponent.setSubTitle(JSON.parseObject(ValueUtil.getString(param.getData(),"vo"), DynamicViewVO.class));
    }

    @ActionMethod(threadMode ="main")
    public void setLeftItem(ActionParam param){
        mComponent.setLeftItem(JSON.parseObject(ValueUtil.getString(param.getData(),"vo"), DynamicViewVO.class));
    }

    @ActionMethod(threadMode ="main")
    public void setRightItem(ActionParam param){
        mComponent.setRightItem(JSON.parseObject(ValueUtil.getString(param.getData(),"vo"), DynamicViewVO.class));
    }

    @ActionMethod(threadMode ="main")
    public void setMoreItem(ActionParam param){
        mComponent.setMoreItem(JSON.parseObject(ValueUtil.getString(param.getData(),"vo"), DynamicViewVO.class));
    }

    @ActionMethod(threadMode ="main")
    public void setBackgroundColor(ActionParam param){
        // The color arrives without its leading '#'; for example, "FF0000" becomes "#FF0000".
        // setFontColor does the same.
        mComponent.setBackgroundColor("#"+ValueUtil.getString(param.getData(),"color"));
    }

    @ActionMethod(threadMode ="main")
    public void setFontColor(ActionParam param){
        mComponent.setFontColor("#"+ValueUtil.getString(param.getData(),"color"));
    }

    @ActionMethod(threadMode ="main")
    public void setVisibility(ActionParam param){
        // The "visible" entry is read as an Integer and handed to the component unchanged.
        mComponent.setVisibility(ValueUtil.getInteger(param.getData(),"visible"));
    }

}
