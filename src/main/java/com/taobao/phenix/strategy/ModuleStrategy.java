package com.taobao.phenix.strategy;

/**
 * Plain holder whose public fields are set and read directly; any field left unset keeps the Java
 * default of null, 0 or false.
 */
public class ModuleStrategy {
    /**
     * cache module name
     */
    public String name;
    /**
     * schedule priority with level below low
     */
    public int schedulePriority;
    /**
     * memory cache priority with level below low
     */
    public int memoryCachePriority;
    /**
     * disk cache priority with level below low
     */
    public int diskCachePriority;
    /**
     * whether scale down contained bitmap from larger ones
     * if not set, the synchronization memory cache may return larger ones if can
     */
    public boolean scaleFromLarge;
    /**
     * scaled down contained bitmap with smaller ones to preload
     * this will work even scaleFromLarge is set as false
     * but scaling could be delayed until the async movement
     */
    public boolean preloadWithSmall;
}
