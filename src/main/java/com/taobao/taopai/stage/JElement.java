package com.taobao.taopai.stage;

/**
 * Base of the stage elements kept on the Java side only (unlike Element, no native handle): plain
 * holders of settings that the compositions read, such as ColorFilterElement and
 * SkinBeautifierElement.
 */
public abstract class JElement {
}
