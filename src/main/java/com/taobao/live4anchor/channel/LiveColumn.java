/*
 * Holds one column's identify value, title and item pool id.
 */
package com.taobao.live4anchor.channel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveColumn implements IMTOPDataObject {
    public int identify;
    public String title;
    public int itemPoolId;
}
