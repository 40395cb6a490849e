package com.taobao.live4anchor.college.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * QA页面的总数据，用于Mtop请求返回数据解析<br>
 *
 */

public class QATotalData implements IMTOPDataObject {

}
