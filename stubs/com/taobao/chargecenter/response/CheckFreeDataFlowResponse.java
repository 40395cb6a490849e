// Stand-in for the carrier data-plan SDK's com.taobao.chargecenter.response.CheckFreeDataFlowResponse
// (outside code): the carrier's answer to a free-data-flow check. No caller reads its members.
package com.taobao.chargecenter.response;

public class CheckFreeDataFlowResponse {
}
