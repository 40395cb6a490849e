/*
 * Payload of the themes response: an error code, an info string and a list of strings in model.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PKLinkGetThemesResponseData implements IMTOPDataObject {
    public String errorCode;
    public String info;
    public ArrayList<String> model;
}
