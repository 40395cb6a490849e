package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

/**
 * Description: 用户服务
 */
@Deprecated
public interface IProfileServiceFacade {
    /**
     * 注册监听
     * 映射接口：ProfileService-addEventListener
     * @param listener
     */
    void addEventListener(ProfileService.EventListener listener);
    /**
     * 删除监听
     * 映射接口：ProfileService-removeEventListener
     * @param listener
     */
    void removeEventListener(ProfileService.EventListener listener);
    /**
     * 获取用户列表
     * 映射接口：ProfileService-listProfile
     * @param identifiers
     * @param strategy
     * @param callback
     */
    void listProfile(List<ProfileParam> identifiers,
                     FetchStrategy strategy,
                     DataCallback<List<Profile>> callback);
    /**
     * 获取用户列表
     * 映射接口：ProfileService-listProfile
     * @param identifiers
     * @param strategy
     * @param callback
     * @param scheduler
     */
    void listProfile(List<ProfileParam> identifiers,
                     FetchStrategy strategy,
                     DataCallback<List<Profile>> callback,
                     Scheduler scheduler);
    /**
     * 更新用户信息
     * 映射接口：ProfileService-updateProfile
     * @param updateProfileData
     * @param callback
     */
    void updateProfile(List<ProfileUpdateData> updateProfileData,
                       DataCallback<List<ProfileUpdateData>> callback);

}
