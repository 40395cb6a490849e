package com.taobao.gardelix.aliliveframework.component;

/**
 * Describe：follow组件
 */
public interface IFollow extends IBaseComponent {
}
