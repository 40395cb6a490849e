package com.taobao.pelrerix_common.interactive.protocol;

import java.io.Serializable;

/**
 * 通用实体-基类
 */
public class IDWObject implements Serializable{

}
