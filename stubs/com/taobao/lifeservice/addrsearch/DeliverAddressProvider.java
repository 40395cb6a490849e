// Stand-in for the address search SDK's provider (com.taobao.lifeservice.addrsearch.DeliverAddressProvider):
// only the place its search page hands back under "deliverSearch".
package com.taobao.lifeservice.addrsearch;

import java.io.Serializable;

public class DeliverAddressProvider {

    public static class ArriveAddressInfo implements Serializable {
        public String name;
        public String address;
        public String lon;
        public String lat;
        public String cityCode;
    }
}
