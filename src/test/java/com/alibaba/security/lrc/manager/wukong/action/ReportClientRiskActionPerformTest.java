/*
 * Tests ReportClientRiskActionPerform.accept, which turns a fired rule and its operands into one
 * HTTP request. The action's mHttpRequest field is swapped for a recorder, so requests are
 * captured instead of sent. One test checks the API name and the JSON body built from the rule id
 * and operands; the other checks that a shorter operand list sends nothing.
 */
package com.alibaba.security.lrc.manager.wukong.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.security.client.smart.core.wukong.model.Operand;
import com.alibaba.security.common.http.interfaces.IHttpRequest;
import com.alibaba.security.common.http.interfaces.OnDownloadCallBack;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.http.model.BaseHttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportClientRiskActionPerformTest {

    /**
     * Builds operands in argument order, each holding only a value; the action is expected to read
     * them by position, so ("42", "multi_run", "high") yields liveNumId 42 and riskLevel high in
     * the body.
     */
    private static ArrayList<Operand> operands(String... values) {
        ArrayList<Operand> list = new ArrayList<>();
        for (String value : values) {
            Operand operand = new Operand();
            operand.setValue(value);
            list.add(operand);
        }
        return list;
    }

    private static List<BaseHttpRequest> capture(ReportClientRiskActionPerform action) {
        final List<BaseHttpRequest> sent = new ArrayList<>();
        // The recorder only stores each request and never calls onHttpCallBack, so no response
        // handling runs during these tests.
        action.mHttpRequest = new IHttpRequest() {
            @Override
            public void request(BaseHttpRequest request, OnHttpCallBack onHttpCallBack) {
                sent.add(request);
            }

            // download is not exercised by these tests and does nothing.
            @Override
            public void download(String url, String fileDirName, OnDownloadCallBack callBack) {
            }
        };
        return sent;
    }

    @Test
    public void firedRuleReportsTheRiskWithItsRuleAndLevel() {
        ReportClientRiskActionPerform action = new ReportClientRiskActionPerform(RuntimeEnvironment.getApplication());
        List<BaseHttpRequest> sent = capture(action);

        action.accept("rule-7", "ctx", operands("42", "multi_run", "high"));

        assertEquals(1, sent.size());
        assertEquals("mtop.alibaba.lrc.sdk.risk.upload", sent.get(0).apiName());
        String body = sent.get(0).body();
        // The body doubles as the assertion message so a failure prints the whole JSON; liveNumId
        // is expected as a bare number while ruleId and riskLevel are quoted strings.
        assertTrue(body, body.contains("\"ruleId\":\"rule-7\"") && body.contains("\"riskLevel\":\"high\"")
                && body.contains("\"liveNumId\":42"));
    }

    @Test
    public void ruleWithTwoOperandsReportsNothing() {
        ReportClientRiskActionPerform action = new ReportClientRiskActionPerform(RuntimeEnvironment.getApplication());
        List<BaseHttpRequest> sent = capture(action);

        // Two operands, one fewer than above, is expected to produce no request and no exception
        // from accept.
        action.accept("rule-7", "ctx", operands("42", "multi_run"));

        assertTrue(sent.isEmpty());
    }
}
