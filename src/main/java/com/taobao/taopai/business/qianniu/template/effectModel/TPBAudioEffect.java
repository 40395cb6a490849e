/*
 * Audio slice: a media slice with a file path and no fields of its own.
 */
package com.taobao.taopai.business.qianniu.template.effectModel;

public class TPBAudioEffect extends TPBMediaSlice {
}
