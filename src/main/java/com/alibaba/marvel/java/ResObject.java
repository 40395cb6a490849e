/*
 * Holds a private path string and id string, with no constructor arguments, accessors or other
 * members.
 */
package com.alibaba.marvel.java;

public class ResObject {
    private String path;
    private String id;
}
