package com.taobao.avplayer.core;

import java.io.Serializable;

/**
 * Marks the player's interactive objects (ads, components, ...).
 */
public interface IDWObject extends Serializable {
}
