/*
 * Keeps weak references to registered app nodes and to one client service, so that exitAll can
 * later exit every node still in memory and then stop that service. The registry never keeps those
 * objects alive by itself. Nodes are exited in the order they were added. Failures are swallowed
 * so that one bad node does not stop the rest.
 */
package com.alibaba.triver.ipc;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.triver.ipc.client.IpcMsgClientService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppExitRegistry {
    /**
     * Cleared references stay in the list and are skipped by exitAll.
     */
    private static List<WeakReference<AppNode>> appNodes = new ArrayList<>();
    /**
     * Holds only the latest service; each non-null call to setClientService replaces it.
     */
    private static WeakReference<IpcMsgClientService> clientService = null;

    public static void addAppNode(AppNode appNode) {
        if (appNode == null) {
            return;
        }
        appNodes.add(new WeakReference<>(appNode));
    }

    public static void setClientService(IpcMsgClientService service) {
        if (service == null) {
            return;
        }
        clientService = new WeakReference<>(service);
    }

    /**
     * Nodes exit first and the service stops last.
     */
    public static void exitAll() {
        for (WeakReference<AppNode> appNodeRef : appNodes) {
            try {
                if (appNodeRef != null && appNodeRef.get() != null) {
                    appNodeRef.get().exit();
                }
            } catch (Exception e) {}
        }

        try {
            if (clientService != null && clientService.get() != null) {
                clientService.get().stopSelf();
            }
        } catch (Exception e) {

        }
    }
}
