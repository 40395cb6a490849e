package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * The face swap parameters: the video resource and the uploaded face image.
 */
public class FaceSwapRequest implements Serializable {
    public String videoId;
    public RemotePath image;
}
