/*
 * Empty class with no fields, methods or constructors declared.
 */
package com.taobao.message.launcher.init.sync.datatype;

public class Package {
}
