package com.taobao.message.datasdk.facade.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import java.io.Serializable;

/**
 * A target with the business domain it is looked up in (for example "tao_friends").
 */
@Keep
public class BusinessDomainAndTarget implements Serializable {

    private String businessDomain;
    private Target target;

    public String getBusinessDomain() {
        return businessDomain;
    }

    public Target getTarget() {
        return target;
    }

    public BusinessDomainAndTarget(String businessDomain, Target target) {
        this.businessDomain = businessDomain;
        this.target = target;
    }

}
