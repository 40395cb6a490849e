/*
 * User section of a task card: a list of users plus feature strings.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorBxbTaskUserCommunicate implements IMTOPDataObject {
    public List<AnchorBxbTaskUserInfo> userList;
    public List<String> userFeature;
}
