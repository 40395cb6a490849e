package com.taobao.taopai.opengl;

/**
 * A shader that failed to compile or a program that failed to link; the message is the GL info
 * log.
 */
public class OpenGLException extends Exception {
    public OpenGLException(String message) {
        super(message);
    }
}
