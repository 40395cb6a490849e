package com.taobao.windmill.service;

/** The mini program's error reporting service, as the app registers it with the windmill ServiceManager. */
public interface ErrorService {
}
