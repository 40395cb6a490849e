/*
 * A process-wide BaseContainer in which ModuleEntry registers services and from which other code
 * fetches them by interface class and identity. The holder class defers creating the single
 * instance until getInstance first runs.
 */
package com.taobao.message.tree;

import com.taobao.message.container.config.base.BaseContainer;

/**
 * 模块管理器，依赖注入它喜欢的类，开放给使用者使用
 */
public class ModuleManager extends BaseContainer {

    /**
     * 懒惰单例:按需创建对象
     */
    private static class SingletonHolder {
        private static ModuleManager instance = new ModuleManager();
    }

    /**
     * @return 本对象单例
     */
    public static ModuleManager getInstance() {
        return (ModuleManager) SingletonHolder.instance.getLazy();
    }

}
