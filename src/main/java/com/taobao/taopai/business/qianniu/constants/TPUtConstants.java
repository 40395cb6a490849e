/*
 * Shared key names for the template id and user id values.
 */
package com.taobao.taopai.business.qianniu.constants;

public interface TPUtConstants {

    public static final String TEMPLATE_ID = "templet_id";
    public static final String USER_ID = "userId";
}
