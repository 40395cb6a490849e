/*
 * Describes anchor settings as a three-level Serializable tree: type groups, each holding
 * settings, each holding selectable options.
 */
package com.taobao.live4anchor.hompage.model;

import java.io.Serializable;
import java.util.List;

public class AnchorSettingVO implements Serializable {
    public List<AnchorSingleTypeSetting> singleTypeSettingList;

    public static class AnchorSingleTypeSetting implements Serializable{
        public String typeName;
        public String typeValue;
        public List<AnchorSingleSetting> singleSettingList;
    }

    public static class AnchorSingleSetting implements Serializable {
        public String settingName;
        public String settingValue;
        public String desc;
        public String defaultOptionValue;
        /**
         * defaultOptionValue and chosenOptionValue are plain strings; nothing here checks that
         * they match an optionValue in optionList.
         */
        public String chosenOptionValue;
        public List<AnchorSettingOption> optionList;
    }
    public static class AnchorSettingOption implements Serializable {
        public String optionName;
        public String optionValue;
        public String toast;
    }
}
