package com.pelrerix.comments;

/**
 * IObtainView:  接口， 获得View 更新UI
 *
 *
 */

public interface IObtainView {
}
