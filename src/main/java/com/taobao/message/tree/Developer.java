/*
 * Static development helpers with process-wide state. They provide a module debug switch, a
 * replaceable handler that receives every exception passed to throwException, and a dump of all
 * tree nodes as JSON to the error log.
 */
package com.taobao.message.tree;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

/**
 * 开发辅助工具类
 */
public class Developer {

    // 模块调试模式
    private static boolean moduleDebug;

    /**
     * 开关模块调试模式，默认关闭
     * @param moduleDebug true:开启，false:关闭
     */
    public static void setModuleDebug(boolean moduleDebug) {
        Developer.moduleDebug = moduleDebug;
    }

    /**
     * @return true：模块调试模式开启；false：模块调试模式关闭；
     */
    public static boolean isModuleDebug() {
        return moduleDebug;
    }

    // 异常记录器，默认将异常包装为RuntimeException抛出
    private static Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // With this default handler, throwException rethrows the throwable wrapped in a
            // RuntimeException on the caller's own thread.
            throw new RuntimeException(throwable);
        }
    };

    /**
     * 指定捕获的异常记录器
     * @param uncaughtExceptionHandler 异常记录器接口
     */
    public static void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        // Passing null makes throwException drop every exception silently, because of the null
        // check below.
        Developer.uncaughtExceptionHandler = uncaughtExceptionHandler;
    }

    /**
     * 抛出异常
     * @param throwable
     */
    public static void throwException(Throwable throwable) {
        if (Developer.uncaughtExceptionHandler != null) {
            // The handler runs synchronously on the calling thread, and that thread is passed in
            // as its first argument.
            Developer.uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
        }
    }

    public static void dumpTree(Tree tree) {
        // 常量化Tag值
        final String MSG_TREE_TAG = "MessageTreeDump";
        MessageLog.e(MSG_TREE_TAG, "*** *** *** *** MessageTreeDump start *** *** *** ***");
        // When getAllNode returns null, only the start and end marker lines are logged.
        List<ContentNode> nodeList = tree.getAllNode();
        if (nodeList != null) {
            for (ContentNode node : nodeList) {
                // Each node is written as its own log line, so a large tree produces one line per
                // node.
                MessageLog.e(MSG_TREE_TAG, JSON.toJSONString(node));
            }
        }
        MessageLog.e(MSG_TREE_TAG, "*** *** *** *** MessageTreeDump end *** *** *** ***");
    }

}
