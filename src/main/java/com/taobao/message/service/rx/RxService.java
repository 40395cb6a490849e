/*
 * Builds Rx-style service wrappers for one identifier and type. It looks up the data SDK facade in
 * GlobalContainer, then picks a wrapper by the requested class and hands it the matching facade
 * sub-service. It returns null when no facade is registered or no branch matches. buildThrowable
 * is the shared way the emitters turn an error code and message into a throwable.
 */
package com.taobao.message.service.rx;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.rx.impl.RxConversationServiceImpl;
import com.taobao.message.service.rx.impl.RxGroupMemberServiceImpl;
import com.taobao.message.service.rx.impl.RxGroupServiceImpl;
import com.taobao.message.service.rx.impl.RxMessageServiceImpl;
import com.taobao.message.service.rx.impl.RxProfileServiceImpl;
import com.taobao.message.service.rx.impl.RxRelationServiceImpl;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.message.service.rx.service.RxIllegalStateException;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.message.service.rx.service.RxRelationService;

public class RxService {
    public static <T> T get(Class<T> clazz,String identifier,String type){
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,type);
        if(dataSDKServiceFacade == null){
            return null;
        }
        // isAssignableFrom is true when clazz is this interface itself or any supertype of it, and
        // the first matching branch wins; for example Object.class matches here and yields a
        // conversation wrapper.
        if(clazz.isAssignableFrom(RxConversationService.class)){
            return (T) new RxConversationServiceImpl(dataSDKServiceFacade.getConversationService());
        }else if(clazz.isAssignableFrom(RxMessageService.class)){
            return (T) new RxMessageServiceImpl(dataSDKServiceFacade.getMessageService());
        }else if(clazz.isAssignableFrom(RxGroupService.class)){
            return (T) new RxGroupServiceImpl(dataSDKServiceFacade.getGroupService());
        }else if(clazz.isAssignableFrom(RxGroupMemberService.class)){
            // The group member service is looked up in GlobalContainer on its own with the same
            // identifier and type rather than taken from the facade, and is handed to the wrapper
            // as returned.
            IGroupMemberService groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, identifier, type);
            return (T) new RxGroupMemberServiceImpl(groupMemberService);
        }else if(clazz.isAssignableFrom(RxProfileService.class)){
            return (T) new RxProfileServiceImpl(dataSDKServiceFacade.getProfileService());
        }else if(clazz.isAssignableFrom(RxRelationService.class)){
            // Only the relation wrapper also receives the identifier and type.
            return (T) new RxRelationServiceImpl(dataSDKServiceFacade.getRelationService(),identifier,type);
        }
        return null;
    }

    public static Throwable buildThrowable(String errorCode,String errorMsg){
        return new RxIllegalStateException(errorCode,errorMsg);
    }
}
