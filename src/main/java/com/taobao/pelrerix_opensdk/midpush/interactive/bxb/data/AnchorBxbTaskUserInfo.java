/*
 * One user shown on a task card: id, avatar and nickname.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorBxbTaskUserInfo implements IMTOPDataObject {
    public String userId;
    public String avatar;
    public String userNick;
}
