/*
 * Plain serializable holder for a parsed response: an untyped data payload, a message and a code.
 */
package com.alibaba.security.lrc.manager.http.model;

import java.io.Serializable;

/**
 * MTop Parse Response
 *
 */
public class MTopParseResponse implements Serializable {

    public Object data;
    public String msg;
    public String code;

}
