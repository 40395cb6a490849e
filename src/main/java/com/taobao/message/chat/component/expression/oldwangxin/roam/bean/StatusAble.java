/*
 * Gives RoamMerger a status and pid to read and write on any roamable item when it merges local
 * and remote copies.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.bean;

/**
 * <p>
 * 所有具备更新状态的实体需要实现这个接口
 * </p>
 */

public interface StatusAble {
    Integer getStatus();

    void setStatus(Integer status);

    Long getPid();

    void setPid(Long pid);
}
