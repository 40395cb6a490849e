package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * A file already uploaded, named by its remote path.
 */
public class RemotePath implements Serializable {
    public String remotePath;
}
