/*
 * Plain holder of string values for report dimensions, covering product, application and batch
 * ids, notice type, stage, action, success, error code and message, and hash details.
 */
package com.alibaba.emas.publish.channel.ut;

import android.support.annotation.Keep;

@Keep
public class PublishUtRequest {
    public String dimProductIdValue;
    public String dimApplicationIdValue;
    public String dimBatchIdValue;

    public String dimNoticeTypeValue;
    public String dimStageValue;
    public String dimActionValue;
    public String dimSuccessValue;
    public String dimErrorCodeValue;
    public String dimErrorMsgValue;
    public String dimHitHashBatchValue;
    public String dimBizValue;
    public String dimHashCodeValue;
}
