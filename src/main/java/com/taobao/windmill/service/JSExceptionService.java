package com.taobao.windmill.service;

/**
 * Service that takes the JS exceptions a mini-app bridge reports; looked up through
 * ServiceManager like the other windmill services.
 */
public interface JSExceptionService {
}
