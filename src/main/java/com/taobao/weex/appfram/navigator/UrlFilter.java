/*
 * One boolean check per URL component, each given that component as a string, so implementers can
 * accept or reject each part.
 */
package com.taobao.weex.appfram.navigator;

public interface UrlFilter {

  boolean isSchemeValid(String scheme);

  boolean isHostValid(String host);

  boolean isPathValid(String path);

  boolean isQueryValid(String query);

  boolean isFragmentValid(String fragment);

  boolean isPortValid(String port);

  boolean isUserValid(String user);

  boolean isTypeValid(String type);

  boolean isExtensionValid(String extension);
}
