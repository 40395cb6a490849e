/*
 * Holds the anchor card payload as plain public fields: picture, name, fan count, a boolean flag,
 * rank and location, plus nested group info, role data, a list of field strings and a list of
 * short live video entries. Count-like values such as fansnum are kept as strings.
 */
package com.taobao.taolive.room.business.avatarcard;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.List;

public class AnchorInfoCardResponseData implements INetDataObject {
    public String broadcasterpic;

    public String broadcastername;

    public String fansnum;

    public boolean alerted;

    public Anchorgroupinfo anchorgroupinfo;

    public Roles roles;

    public String goldMedalIconUrl;

    public List<String> broadcasterfield;

    public String rank;

    public String location;

    public List<Simplelivevideos> simplelivevideos;

    /**
     * Group info attached to the anchor, carrying an icon, a title, a text body and a preliveid
     * string.
     */
    public static class Anchorgroupinfo implements INetDataObject {
        public String preliveid;

        public String icon;

        public String title;

        public String content;

    }

    /**
     * Role data with a jump url, two boolean flags about a chat group, a shop string and the chat
     * group id.
     */
    public static class Roles implements INetDataObject {
        public String headjumpurl;

        public boolean ismeetcondition;

        public boolean isinchatgroup;

        public String shop;

        public String chatgroupid;
    }

    /**
     * One entry per short live video; id- and count-like values such as liveid and viewercount are
     * strings, while type is the only int.
     */
    public static class Simplelivevideos implements INetDataObject {
        public String coverurl;

        public String publishsource;

        public String viewercount;

        public String title;

        public String videourl;

        public String livecolumnid;

        public int type;

        public String livechannelid;

        public String liveid;

        public String living;

        public String landscape;

        public String roomtype;

        public String roomtypename;

        public String bizcode;
    }

}
