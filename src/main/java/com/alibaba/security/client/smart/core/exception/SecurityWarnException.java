/*
 * Checked exception signalling misuse of an interface, with or without a message.
 */
package com.alibaba.security.client.smart.core.exception;

/**
 * 此异常用来提醒接口调用误用
 */

public class SecurityWarnException extends Exception {
	
    public SecurityWarnException(){
        
    }
    
    public SecurityWarnException(String message){
       super(message);
    }
}
