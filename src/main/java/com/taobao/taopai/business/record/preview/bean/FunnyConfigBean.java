package com.taobao.taopai.business.record.preview.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 创意模板的配置部分；读取模板的代码不使用其中的字段
 */
@Keep
public class FunnyConfigBean implements Serializable {
}
