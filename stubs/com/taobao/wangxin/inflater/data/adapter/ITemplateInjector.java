// Stand-in for the wangxin card inflater engine's template injection hook
// (com.taobao.wangxin.inflater.data.adapter.ITemplateInjector): only handed on by its callers.
package com.taobao.wangxin.inflater.data.adapter;

public interface ITemplateInjector {
}
