/*
 * Attaches a debug-only MonitorNode to a DynamicContainer. The node is given a 2000L interval and
 * a callback that lists the container's current AbsComponent roots. A presenter relays the
 * container's resume and pause to the node.
 */
package com.taobao.message.container.dynamic.ext;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.dynamic.container.CustomPresenterAdapter;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.tool.node.MonitorNode;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DynamicContainer helper
 *
 */
public class MonitorNodeHelper {
    public static void attach(DynamicContainer container){
        // A null container, or a build that is not in debug mode, leaves the container untouched.
        if(container == null){
            return;
        }
        if (!Env.isDebug()) {
            return;
        }
        try{
            MonitorNode node = new MonitorNode(container.getContext(), container.getView(), 2000L, new MonitorNode.OnListRoots() {
                @Override
                public List listRoots() {
                    // Built again on each call from the container's current components, keeping
                    // only AbsComponent instances.
                    List<AbsComponent> list = new ArrayList<>();
                    JAVA8.forEach(container.getComponents(), componentized -> {
                        if(componentized instanceof AbsComponent){
                            list.add((AbsComponent) componentized);
                        }
                    });
                    return list;
                }
            });
            // Keeps the node's lifecycle tied to the container's by passing on only onResume and
            // onPause.
            container.addCustomPresenter(new CustomPresenterAdapter() {
                @Override
                public void onResume() {
                    node.onResume();
                }

                @Override
                public void onPause() {
                    node.onPause();
                }
            });
            container.addExtensionNode(node, 10);
        } catch (Throwable e){
            MessageLog.e(e.toString());
        }
    }
}
