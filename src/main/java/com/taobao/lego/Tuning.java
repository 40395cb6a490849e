/*
 * Plain mutable parameter holder; intensity defaults to 1 and every other field to 0.
 */
package com.taobao.lego;

public class Tuning{
    public int startIndex;
    public int endIndex;
    public int intensity=1;
    public int type;
    public int width;
    public int height;
}
