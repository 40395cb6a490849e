package com.taobao.message.datasdk.openpoint.old;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileFilter;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.List;

/**
 * 给开放平台用做profile数据使用.
 */
public interface IProfileCustomerOpenSdkPoint extends IBaseSdkPoint {
    /**
     * 拉取信息
     * @param paramList
     * @param callback
     * @return
     */
    boolean requestProfile(List<ProfileParam> paramList, DataCallback<List<Profile>> callback);

    /**
     * 获取profile想用来作角色判断的角色字段
     * @return
     */
    long getProfileRole();

    /**
     * 某些业务需要一些自定义属性
     * @return
     */
    ProfileFilter getCustomProfileAttributes();
}
