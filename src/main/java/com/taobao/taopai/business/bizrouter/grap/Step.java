/*
 * Payload of a workflow node: the page name, the page URL and the launch mode, all starting as
 * empty strings.
 */
package com.taobao.taopai.business.bizrouter.grap;

/**
 * 类功能：操作步骤
 * <p>
 * 1.功能描述：
 * <p>
 * 1).pageName 页面名称
 * 2).页面对应的URL
 * 3).当前页面的启动方式
 */
public class Step {

    public String pageName;
    public String url;
    public String launchMode;

    public Step() {
        pageName = "";
        url = "";
        launchMode = "";
    }

    @Override
    public boolean equals(Object other) {
        // Two steps are equal when their page names are equal or both null; url and launchMode are
        // ignored.
        if (other == null) {
            return false;
        }
        if (other instanceof Step) {
            String otherPageName = ((Step) other).pageName;
            // Comparing from the other side's name when it is non-null means a null pageName here
            // simply gives false.
            if (otherPageName != null) {
                return otherPageName.equals(pageName);
            }
            if (pageName != null) {
                return pageName.equals(otherPageName);
            }
            // 都null
            return true;
        }
        return false;
    }

}
