/*
 * Holds one global atmosphere entry parsed from a server response, with material locations as
 * plain strings and as url-and-id pairs.
 */
package com.taobao.pelrerix_opensdk.decorate.preset;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GlobalAtosphereConfig implements IMTOPDataObject {
    public List<String> materialLocationPC;
    public String tag; //tagId
    public String date; //日期
    public String uniqId; // 唯一标示id

    public static class MaterialLocationDTO {
        public String url;
        public String id;
    }

    public List<MaterialLocationDTO> materialLocation;

}
