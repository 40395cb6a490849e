/*
 * Empty interface with no members; AppLifeCycleManagerImpl is the type that implements it here.
 */
package com.alibaba.ariver.tools.core;

public interface AppLifeCycleManager {

}
