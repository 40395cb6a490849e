/*
 * Plain payload holding an error code and an info string.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PKLinkUpdateInfoResponseData implements IMTOPDataObject {
    public String errorCode;
    public String info;
}
