package com.taobao.unit.center.templatesync.unitcenter;

/**
 * Turns a layout of the unit center into the name of the chat flow item component that shows it.
 */
public class UnitCenterLayoutConvertService {
    private static UnitCenterLayoutConvertService instance;

    public static UnitCenterLayoutConvertService getInstance() {
        if (null == instance) {
            instance = new UnitCenterLayoutConvertService();
        }
        return instance;
    }

    /** Weex layouts are shown by UnitCenterMessageView. */
    public String getWeexMessageComponent() {
        return "component.message.flowItem.unitcenter";
    }

    /** Flex template layouts are inflated by UnitCenterMessageView. */
    public String getFlextemplateMessageComponent() {
        return "component.message.flowItem.unitcenter";
    }

    public String getDinamicXMessageComponent() {
        return "component.message.flowItem.dynamicXComponent";
    }

    /** A native card of this layout id; no native card is known here, so the message degrades. */
    public String convertMessageComponent(String layoutId) {
        return "";
    }
}
