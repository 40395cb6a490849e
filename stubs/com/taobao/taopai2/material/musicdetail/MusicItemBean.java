// Stand-in for the material SDK's music detail bean com.taobao.taopai2.material.musicdetail.MusicItemBean (outside
// code): one music item as the music detail API answers it. Fields the callers read only; filled by JSON reading.
package com.taobao.taopai2.material.musicdetail;

import java.io.Serializable;

public class MusicItemBean implements Serializable {
    public String downloadUrl;
    public String listenUrl;
    public int refrainStartTime;
    public int refrainEndTime;
    public String refrainSource;
    public boolean directUseRefrain;
}
