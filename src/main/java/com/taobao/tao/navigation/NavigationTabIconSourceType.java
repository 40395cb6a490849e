package com.taobao.tao.navigation;

/**
 * Where a navigation tab's icons come from: drawable resource ids, or image URLs.
 */
public enum NavigationTabIconSourceType {
    DRAWABLE, URL
}
