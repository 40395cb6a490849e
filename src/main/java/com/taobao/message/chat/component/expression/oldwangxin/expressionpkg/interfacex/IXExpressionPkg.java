/*
 * Read-only contract for an expression package: store metadata such as shop id, price, size and
 * download URL, owner and roam ids, and the IXExpression items it holds through getExpressionList.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex;

import java.util.List;

/**
 * 表情包
 *
 */
public interface IXExpressionPkg {
    /**
     * Negative marker for a package with no known shop id; the two ids after it are shared by
     * group and one-to-one chats.
     */
    long UNKOWN_SHOP_PACKAGEID = -1L;
    long CUSTOM_DEFAULT_PACKAGE_ID = 1L;//自定义客户表情包ID 群聊和个聊使用同一个id
    long TEAM_DEFAULT_PACKAGE_ID = 2L;//团队表情包ID 群聊和个聊使用同一个id

    Integer getStatus();

    Long getPid();

    String getLogoUrl();

    String getName();

    String getDescription();

    Long getModifyTime();

    List<IXExpression> getExpressionList();

    String getTitle();

    Long getShopId();

    String getBannerUrl();

    String getStartGmtCreate();

    String getUserId();

    String getRoamId();

    Integer getShopStatus();

    String getDownloadUrl();

    Long getSize();

    Integer getExpressionCount();

    Integer getPrice();
}
