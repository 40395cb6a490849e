package com.taobao.taolive.room.business.interactpanel;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;

/**
 * The interactive panel's server entries (tab), each with its name, label and icon, and the action
 * a tap takes (actionType "native" with an event name in actionData, or a page to open).
 */
public class MtopTbliveInteractComponentListResponseData implements INetDataObject {
    public ArrayList<ComponentItem> tab;

    public static class ComponentItem implements INetDataObject {
        public String name;
        public String label;
        public String iconUrl;
        public String actionType;
        public String actionData;
    }
}
