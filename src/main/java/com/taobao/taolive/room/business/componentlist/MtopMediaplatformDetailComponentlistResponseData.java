package com.taobao.taolive.room.business.componentlist;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;

/**
 * The room's interactive components, each with its front-end bundle, entry icon and display order.
 */
public class MtopMediaplatformDetailComponentlistResponseData implements INetDataObject {

    public ArrayList<Component> result;

    public static class Component implements INetDataObject {
        public String name;
        public String fedName;
        public String comptType;
        public String type;
        public String version;
        public String bundleUrl;
        public String bundleMD5;
        public String iconAction;
        public String iconJumpUrl;
        public String iconDisplayStyle;
        public String customizedMtop;
        public boolean isShowInteractivePanel;
        public int showOrder;
        public String currentState;
    }
}
