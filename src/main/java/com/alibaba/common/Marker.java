/*
 * Declares an empty public class with no fields or methods.
 */
package com.alibaba.common;

public class Marker {

}
