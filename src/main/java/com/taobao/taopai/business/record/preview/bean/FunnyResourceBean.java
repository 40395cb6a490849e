package com.taobao.taopai.business.record.preview.bean;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 创意模板的舞台：音乐、滤镜和装饰，每项都可能为空
 */
@Keep
public class FunnyResourceBean implements Serializable {
    public FunnyAudioBean audio;
    public FunnyFilterBean filter;
    public List<FunnyDecorationBean> decorators;
}
