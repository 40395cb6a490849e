/*
 * An IOException that also carries a numeric error code with its message.
 */
package com.taobao.taopai.io;

import java.io.IOException;

public class ErrorCodeException extends IOException
{
    public final int errorCode;

    public ErrorCodeException(String detailMessage, int errorCode)
    {
        super(detailMessage);
        this.errorCode = errorCode;
    }
}
