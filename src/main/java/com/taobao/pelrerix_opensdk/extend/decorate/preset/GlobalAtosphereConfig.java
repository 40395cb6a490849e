/*
 * Data object for one global atmosphere entry from the polling response; date is a numeric string
 * compared with server time in milliseconds.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.preset;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GlobalAtosphereConfig implements IMTOPDataObject {

    public String uniqId;

    public String tag;

    public String date;

    public List<MaterialLocationDTO> materialLocation;

    public List<String> materialLocationPC;

    public static class MaterialLocationDTO {
        public String url;

        public String id;
    }

}
