/*
 * Builds business components for one chat identity and attaches them to a chat component group.
 * The constructor only creates the association input service and the two component instances.
 * initBizComponents(parent) later stores the group, fills componentMap from the group's bizData
 * config and creates the helper that bubble events are forwarded to. Components are then attached
 * lazily by name through assembleBizComponents, and the three static switches are shared by every
 * instance.
 */
package com.taobao.message.uibiz.chat;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputComponent;
import com.taobao.message.uibiz.chat.associateinput.service.AssociationInputServiceImpl;
import com.taobao.message.uibiz.chat.associateinput.service.IAssociationInputService;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;

import java.util.HashMap;
import java.util.Map;

public class BcChatBizComponentAdapter implements MPChatBizComponentService {
    private static final String TAG = "BcBizComponentAdapter";

    /**
     * Holds only the components allowed for this chat, keyed by name; assembleBizComponents
     * attaches nothing whose name is absent here.
     */
    public Map<String, BaseComponent> componentMap = new HashMap<>(10);

    private final String identifier;
    private final String identifierType;

    private IAssociationInputService associationInputService;
    private BcChatBizComponentHelper chatBizComponentHelper;
    private final AbsComponentGroup component;
    /**
     * Null until initBizComponents(parent) runs; assembleBizComponents dereferences it, so it must
     * be called after that.
     */
    private AbsComponentGroup parent;

    private MPAssociationInputComponent mpAssociationInputComponent;
    private MPDrawerMenuComponent mpDrawerMenuComponent;

    /**
     * Set by the module setup; here only sEnableAssociation is read.
     */
    public static boolean sEnableAssociation = true;
    public static boolean sEnableBackground = true;
    public static boolean sEnableMarkReadForSpecialCase = true;

    public BcChatBizComponentAdapter(String identifier, String identifierType, @NonNull AbsComponentGroup component) {
        this.identifier = identifier;
        this.identifierType = identifierType;
        this.component = component;
        initBizService();
        initBizComponents();
    }


    private void initBizService() {
        associationInputService = new AssociationInputServiceImpl(identifier, identifierType);
    }

    private void initBizComponents() {
        mpAssociationInputComponent = new MPAssociationInputComponent();
        mpDrawerMenuComponent = new MPDrawerMenuComponent();
    }


    /**
     * 组装业务组件injection
     */
    private void assembleComponents() {
        // A null component info gives null bizData, so both components are registered. Example:
        // bizData {"bizComponents":["MPDrawerMenuComponent"]} registers only the drawer menu and
        // returns true, so the defaults below are skipped.
        boolean restrictComp = addComponentsWithConfig(this.parent.getRuntimeContext().getComponentInfo() == null ? null : this.parent.getRuntimeContext().getComponentInfo().bizData);
        if(!restrictComp){
            //如果没有限制建这几个组件
            componentMap.put("MPAssociationInputComponent", this.mpAssociationInputComponent);
            componentMap.put("MPDrawerMenuComponent", this.mpDrawerMenuComponent);
        }
    }

    @Override
    public void onReceiveNotifyEvent(NotifyEvent notifyEvent) {

    }

    @Override
    public IAssociationInputService getAssociationInputService() {
        return associationInputService;
    }

    @Override
    public void handleEvent(BubbleEvent event) {
        // Events that arrive before initBizComponents(parent) creates the helper are dropped.
        if(chatBizComponentHelper != null){
            chatBizComponentHelper.handleEvent(event);
        }
    }

    /**
     * 初始化业务组件
     */
    @Override
    public void initBizComponents(AbsComponentGroup parent) {
        // Order matters: parent must be set before assembleComponents reads its runtime context,
        // and the helper must exist before the association component is assembled, because that
        // path calls it.
        this.parent = parent;
        assembleComponents();
        chatBizComponentHelper = new BcChatBizComponentHelper(identifier,identifierType);
        chatBizComponentHelper.setComponentGroup(parent);
        assembleBizComponents("QuoteInputComponent");
    }

    @Override
    public void assembleBizComponents(String name) {
        BaseComponent component = componentMap.get(name);
        if (component != null) {
            // A component that already has a parent is skipped, so repeated calls for the same
            // name do nothing more.
            if (component.getParent() == null) {
                try {
                    component.onCreate((RuntimeContext) this.parent.getRuntimeContext().clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                switch (name) {
                    case "MPAssociationInputComponent":
                        // With the switch off, the component is created but not attached or handed
                        // to the helper, so the helper's panel events find no component.
                        if(sEnableAssociation) {
                            this.parent.assembleComponent(component);
                            // The helper looks the component up by name in the group, so this must
                            // follow assembleComponent.
                            chatBizComponentHelper.addAssociationInputComponent(parent);
                        }
                        break;
                    default:
                        this.parent.assembleComponent(component);
                        break;
                }
            }
        } else {
            MessageLog.e(TAG, "componentMap.get(" + name + ") is null!!!");
        }
    }


    /**
     * 解析配置中心，
     * @return true：初始化成功 false:配置为空，默认全加载
     */
    private boolean addComponentsWithConfig(String bizData){
        //{"bizComponents":["MPAssociationInputComponent"]}
        JSONObject models = JSON.parseObject(bizData);
        // If parsing yields no object or the key is missing, this returns false and the caller
        // registers both components; an empty bizComponents array returns true and registers none.
        if(models == null || !models.containsKey("bizComponents")){
            return false;
        }
        JSONArray array =  models.getJSONArray("bizComponents");
        for(int index = 0; index < array.size(); index++){
            String componentName=array.getString(index);
            switch (componentName){
                case "MPAssociationInputComponent":
                    componentMap.put("MPAssociationInputComponent", this.mpAssociationInputComponent);
                    break;
                case "MPDrawerMenuComponent":
                    componentMap.put("MPDrawerMenuComponent", this.mpDrawerMenuComponent);
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
