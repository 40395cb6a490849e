package com.taobao.windmill.service;

/** The mini program's photo album service, as the app registers it with the windmill ServiceManager. */
public interface AlbumService {
}
