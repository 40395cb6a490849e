/*
 * Fronts an assist-tool implementation that is loaded by class name through reflection when the
 * single shared instance is created. Only registerAssistTool, isNeedInvalidateUI and
 * setNeedInvalidateUI forward to the loaded implementation, and each of them does nothing or
 * returns false while none is present. The other interface methods do nothing or return a fixed
 * false or null, whatever is loaded. setProxy can swap in a different implementation after
 * construction.
 */
package com.alibaba.mobileim.assisttool;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.assisttool.handlers.developer.DeveloperOperation;
import com.alibaba.mobileim.assisttool.handlers.user.UserOperation;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 辅助工具代理类，通过反射加载实现
 */
public class AssistToolProxy implements IAssistTool {

    /**
     * Created eagerly during class initialization, so the reflective load in the constructor runs
     * the first time this class is used.
     */
    private static AssistToolProxy instance = new AssistToolProxy();
    /**
     * Null when the named class could not be found or instantiated; setProxy may set it later,
     * including back to null.
     */
    private IAssistTool proxy;

    public void setProxy(IAssistTool proxy) {
        this.proxy = proxy;
    }

    private AssistToolProxy() {
        if (proxy == null) {
            if (proxy == null) {
                try {
                    Class<?> clazz = Class.forName("com.alibaba.mobileim.assisttool.IMAssistTool");
                    // newInstance needs an accessible no-argument constructor; the caught failures
                    // are printed and leave proxy null.
                    proxy = (IAssistTool) clazz.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static AssistToolProxy getInstance() {
        return instance;
    }


    @Override
    public void openBackDoor(String lid) {
    }

    @Override
    public void registerDevOperationHandler(String lid, DeveloperOperation developerOperation) {

    }

    @Override
    public void registerUserOperationHandler(String lid, UserOperation userOperation) {

    }

    @Override
    public void registerAssistTool(String lid, YWAccount account) {
        if (proxy != null) {
            proxy.registerAssistTool(lid,account);
        }
    }

    @Override
    public boolean isSupportAssistTool(String lid) {
        // Returns false even when an implementation is loaded.
        return false;
    }

    @Override
    public void reInit(String lid, YWConversation conversation) {

    }

    @Override
    public void reset(String lid) {

    }

    @Override
    public boolean isNeedInvalidateUI(String lid) {
        return proxy == null ? false : proxy.isNeedInvalidateUI(lid);
    }

    @Override
    public void setNeedInvalidateUI(String lid, boolean needInvalidateUI) {
        if (proxy != null) {
            proxy.setNeedInvalidateUI(lid,needInvalidateUI);
        }
    }

    @Override
    public ConcurrentHashMap<String, DeveloperOperation> getDeveloperOperationMap(String lid) {
        return null;
    }

    @Override
    public void addAssistResponseListener(String lid, AssistResponseListener assistResponseListener) {

    }

}
