/*
 * Payload of the settings query: the account's avatar, nick, description, type and child-account
 * flag, plus two links and a list of configurable entries.
 */
package com.taobao.live4anchor.live.business;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorSettingQueryResponseData implements IMTOPDataObject {
    public String avatar;
    public String userNick;
    public String accountDes;
    public String applyDarenUrl;
    public int accountType;
    public boolean isChildAccount;
    public List<ConfigListDTO> configList;
    public String logoutUrl;

    /**
     * Each entry of configList holds a title, a subtitle, a type string and a url.
     */
    public static class ConfigListDTO implements IMTOPDataObject{
        public String title;
        public String subTitle;
        public String type;
        public String url;
    }
}
