/*
 * Hands out a new bind, image or net service object on every request. Each public getter passes a
 * fixed type number to getZyService, which returns null for a null Context. Otherwise it builds
 * the matching implementation under a class-wide lock and calls lazyInit on it. The getter then
 * checks the object's type and casts it, returning null if the type does not match. The singleton
 * keeps no services itself, so a caller that wants to reuse one must hold its own reference.
 */
package com.taobao.message.zhouyi.mvvm.shell;

import android.content.Context;

import com.taobao.message.zhouyi.mvvm.service.ZyBindServiceSupport;
import com.taobao.message.zhouyi.mvvm.service.ZyImageServiceSupport;
import com.taobao.message.zhouyi.mvvm.service.ZyNetServiceSupport;
import com.taobao.message.zhouyi.mvvm.support.bind.BindService;
import com.taobao.message.zhouyi.mvvm.support.image.ImageService;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;

/**
 * 服务管理居
 */
public class ZyServiceManager {
    private final static String TAG = ZyServiceManager.class.getSimpleName();

    private static ZyServiceManager instance;

    /**
     * Creates the manager on first use. It has no state besides TAG, so every call returns an
     * object that behaves the same way.
     */
    public static ZyServiceManager getInstance(){
        if(instance == null){
            instance = new ZyServiceManager();
        }

        return instance;
    }

    /**
     * zy bind service
     */
    public BindService getBindService(Context context){
        // Type 1 maps to ZyBindServiceSupport in getZyService, so this returns a new bind service,
        // or null when the context is null.
        IZyService zyService = getZyService(context, 1);
        if(zyService != null && zyService instanceof BindService) {
            return (BindService)zyService;
        }else {
            return null;
        }
    }

    /**
     * zy image service
     */
    public ImageService getImageService(Context context){
        // Type 2 maps to ZyImageServiceSupport, so each call builds and initializes a separate
        // image service.
        IZyService zyService = getZyService(context, 2);
        if(zyService != null && zyService instanceof ImageService){
            return (ImageService)zyService;
        }else {
            return null;
        }
    }


    public NetService getNetService(Context context){
        // Type 3 maps to ZyNetServiceSupport. Callers such as MtopModelSupport cache the result
        // because each call creates a new one.
        IZyService zyService = getZyService(context, 3);
        if(zyService != null && zyService instanceof NetService){
            return (NetService)zyService;
        }else {
            return null;
        }
    }



    /**
     * 每次调用都新建服务实例: 1 bind, 2 image, 3 net
     */
    private IZyService getZyService(Context context, int serviceType){
        // The context is only checked for null here and is never handed to the new service.
        if(context == null){
            return null;
        }

        IZyService iZyService = null;

        // Construction and lazyInit run under the class lock, so two services are never
        // initialized at the same time, even from different threads.
        synchronized (ZyServiceManager.class) {
            // Any number other than 1, 2 or 3 leaves iZyService null, which skips lazyInit and
            // makes the method return null.
            switch(serviceType){
                case 1:
                    iZyService = new ZyBindServiceSupport();
                    break;
                case 2:
                    iZyService = new ZyImageServiceSupport();
                    break;
                case 3:
                    iZyService = new ZyNetServiceSupport();
                    break;
            }

            if(iZyService != null){
                iZyService.lazyInit();
            }
        }

        return iZyService;
    }

}
