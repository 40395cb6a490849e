package com.taobao.ranger.api;

/**
 * Base of the app description handed to the Ranger service (IRanger.setCompat); subclasses name
 * the app.
 */
public abstract class AbstractRangerCompat {
}
