package com.taobao.message.chat.component.messageflow.view.extend.goods;

import java.io.Serializable;

/**
 * The goods card a shared item (type 111) or an item link (101/64001) shows: picture, title,
 * price, footer line and the page a tap opens.
 */
public class ShareGoodsMsgVO implements Serializable {
    public String itemId;
    public String title;
    public String price;
    public String picUrl;
    public String subDesc;
    public String extActionUrl;
    public String footerIcon;
    public String footerText;
    public String footerRightText;
}
