/*
 * Lazily builds one shared monitoring chain whose head is a filter node, with process, commit and
 * alarm nodes passed to nextNode after it. Each count event is filtered, aggregated per minute,
 * reported and checked against thresholds in that order.
 */
package com.taobao.message.kit.apmmonitor.business;

import com.taobao.message.kit.apmmonitor.business.node.CTAlarmNode;
import com.taobao.message.kit.apmmonitor.business.node.CTCommitNode;
import com.taobao.message.kit.apmmonitor.business.node.CTFilterNode;
import com.taobao.message.kit.apmmonitor.business.node.CTProcessNode;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.apmmonitor.toolbox.IChain;

public class CTMonitorChain implements IChain {


    private volatile static ChainNode head = null;

    private CTMonitorChain() {

    }


    public static ChainNode<Object, Boolean> get() {
        // Double-checked locking on the volatile head makes build run only once, even when several
        // threads call get first.
        if (head == null) {
            synchronized (CTMonitorChain.class) {
                if (head == null) {
                    head = new CTMonitorChain().build();
                }
            }
        }
        return head;
    }

    @Override
    public ChainNode build() {
        ChainNode head = new CTFilterNode();
        head.nextNode(
                new CTProcessNode()
        ).nextNode(
                new CTCommitNode()
        ).nextNode(
                new CTAlarmNode()
        );
        return head;
    }
}
