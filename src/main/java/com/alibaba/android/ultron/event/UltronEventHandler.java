package com.alibaba.android.ultron.event;

/**
 * An event handler of the ultron page framework, as the shared event registry keeps them. Its
 * callers only hold handlers; nothing in the tree calls a member.
 */
public abstract class UltronEventHandler {
}
