/*
 * Contract for a message held in a priority display queue: it reports its type and priority, and
 * carries a settable minimum display interval and maximum queueing time.
 */
package com.taobao.gardelix.framework.message;

public interface IPriorityQueueMsg {
    /*
     * 消息类型
     * */
    public String getType();

    /*
     * 消息最小间隔显示时间
     * */
    public void setMinTime(int minTime);

    /*
     * 消息最大排队时间
     * */
    public void setMaxTime(int maxTime);

    /*
     * 消息优先级
     * */
    public int getPriority();


    /*
     * 得到消息最小间隔显示时间
     * */
    public int getMinTime();

    /*
     * 得到消息最大排队时间
     * */
    public int getMaxTime();

}
