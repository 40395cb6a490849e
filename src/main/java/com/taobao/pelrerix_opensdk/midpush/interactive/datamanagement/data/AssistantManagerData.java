/*
 * Serializable payload for an assistant feature list: header texts, a polling flag with an int
 * interval, a list of AssistantItemData entries, and a SubscibeCheckInfo holding the permission
 * flag and the conditions listed as SubscibeRequireInfo.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;
import java.util.List;

public class AssistantManagerData implements Serializable {
    public boolean poll;
    public int pollInterval;
    public String title;
    public String downgradeMessage;
    public String subtitle;
    public String tabTip;
    /**
     * The nested types are static, so each one can be built or deserialized without an outer
     * instance.
     */
    public List<AssistantItemData> items;
    public SubscibeCheckInfo subscibeCheckInfo;
    public String desc;

    //具体功能列表信息
    public static class AssistantItemData implements  Serializable{
        public String title;//标题
        public String subtitle;//副标题
        public String id;//id
        public String image;//图片.
        public String desc;//描述
        public long totalNumber;//未读数
        public String position;//未读位置
        /**
         * Starts false and changes only when a value is assigned.
         */
        public boolean hasTimePoint = false;//是否有提醒时间点

    }

    //权益基础信息
    public static class SubscibeCheckInfo implements Serializable {
        public boolean hasPermission;  //是否有订阅权益
        public List<SubscibeRequireInfo> requireList;//权益条件
        public String desc;//描述
        public String tips;//订阅提示
    }

    //权益条件信息
    public static class SubscibeRequireInfo implements Serializable {
        public String title;
        public String subTitle;
        public String requireTitle;
        public String requireDetail;
        public String mineDetail;
    }
}
