package com.taobao.taopai.business.module.upload;

import com.uploader.a.l;

import java.io.IOException;

/**
 * Wraps the uploader's error object with a type code, -1 by default, taking its message from the
 * error's c field.
 */
public class UploaderTaskException extends IOException {

    public final l error;
    public int type;

    public UploaderTaskException(l error) {
        this(error, -1);
    }

    public UploaderTaskException(l error, int type) {
        super(error.c);
        this.error = error;
        this.type = type;
    }
}
