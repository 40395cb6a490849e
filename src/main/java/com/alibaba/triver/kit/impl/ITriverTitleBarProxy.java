/*
 * Proxiable extension point that supplies the builder used to create PriMenu menus.
 */
package com.alibaba.triver.kit.impl;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.widget.action.PriMenu;

public interface ITriverTitleBarProxy extends Proxiable {

    PriMenu.MenuBuilder getPriMenuBuilder();

}
