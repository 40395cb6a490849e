// Stand-in for the wangxin card inflater engine's button style hook
// (com.taobao.wangxin.inflater.data.adapter.IButtonStyleInflater) and its default style, which the
// engine's renderers would apply; its callers only hand it on.
package com.taobao.wangxin.inflater.data.adapter;

public interface IButtonStyleInflater {
    IButtonStyleInflater TaobaoButtonStyleInflater = new IButtonStyleInflater() {
    };
}
