package com.taobao.taopai.business.bizrouter.a;

/**
 * 类功能：
 * <p>
 * 1.存储
 * 1).handled 为true表示已被handler处理
 * 2).stopped 为true时不再调用后续的RouteHandler
 */
public class RouteResult {

    /**
     * Several handlers may each set this; the dispatcher ORs them together.
     */
    public boolean handled;
    public boolean stopped;
}
