/*
 * Binding target that holds the name and phone returned by the name-and-mobile query.
 */
package com.alibaba.triver.ebiz.request;

import java.io.Serializable;

public class QueryNameMobileRspData  implements Serializable {

    public String fullname;
    public String phone;

}
