/*
 * Serializable base class for timing functions; it declares no members of its own.
 */
package com.taobao.tixel.dom.animation;

import java.io.Serializable;

abstract public class AbstractTimingFunction implements TimingFunction, Serializable {
}
