/*
 * Typed response wrapper; VerifyWhenEnter passes this class to startRequest, so getData returns
 * the usercanjoin data.
 */
package com.taobao.message.groupchat.compat.shopgroup.mtop.usercanjoin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoGlobalbuysGroupUsercanjoinResponse extends BaseOutDo {
    private MtopTaobaoGlobalbuysGroupUsercanjoinResponseData data;

    @Override
    public MtopTaobaoGlobalbuysGroupUsercanjoinResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoGlobalbuysGroupUsercanjoinResponseData data){
        this.data =data;
    }
}
