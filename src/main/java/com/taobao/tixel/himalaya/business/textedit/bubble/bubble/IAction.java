/*
 * Declares an interface with no members, so implementers supply no methods.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

public interface IAction {
}
