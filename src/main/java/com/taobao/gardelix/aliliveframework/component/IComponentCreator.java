package com.taobao.gardelix.aliliveframework.component;

/**
 * Creator of a component, kept in ComponentRegistry under the component's name.
 */
public interface IComponentCreator {
}
