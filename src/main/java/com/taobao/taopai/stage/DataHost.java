/*
 * Holds a ResourceView with a sequence number. It is ready whenever a view is set; doClear drops
 * only the view and keeps the sequence, while setSequence changes the number without touching the
 * view.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.stage.content.ResourceView;

public
class DataHost
{
    private long sequence;
    private ResourceView data;

    public
    DataHost()
    {

    }

    public
    long getSequence()
    {
        return sequence;
    }

    public
    boolean isReady()
    {
        return null != data;
    }

    public
    void set(ResourceView view, long sequence)
    {
        this.data = view;
        this.sequence = sequence;
    }

    public
    void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public
    void doClear()
    {
        data = null;
    }


}
