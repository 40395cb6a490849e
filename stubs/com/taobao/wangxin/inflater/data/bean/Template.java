// Stand-in for the wangxin card inflater engine's parsed card template
// (com.taobao.wangxin.inflater.data.bean.Template): its callers only hold and hand it on.
package com.taobao.wangxin.inflater.data.bean;

public class Template {
}
