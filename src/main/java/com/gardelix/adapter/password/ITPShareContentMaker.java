/*
 * Factory that returns an ITPShareContent for callers to fill through its setters.
 */
package com.gardelix.adapter.password;

public interface ITPShareContentMaker {

    ITPShareContent make();

}
