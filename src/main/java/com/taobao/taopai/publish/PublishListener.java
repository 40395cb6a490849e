/*
 * Receives job updates and the terminal notification from a PublishJob.
 */
package com.taobao.taopai.publish;

public interface PublishListener
{
    void onJobUpdate(PublishJob job);

    void onJobFinish(PublishJob job);
}
