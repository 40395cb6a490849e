package com.taobao.taopai.container.record;

/**
 * 录制组件标记接口
 */
public interface RecordComponent {
}
