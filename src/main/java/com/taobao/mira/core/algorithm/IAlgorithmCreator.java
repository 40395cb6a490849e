package com.taobao.mira.core.algorithm;

/**
 * 算法创造器结构
 */

public interface IAlgorithmCreator {
}
