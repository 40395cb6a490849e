/*
 * Checks that a freshly initialised expression service, on its first load for an account, hands
 * the panel a package list that holds exactly one package with roam id custom_default. The test
 * sets the global app context, then builds and inits the service. It asks for packages through a
 * callback that copies them into a local list, and polls the main looper until that list fills or
 * the wait runs out.
 */
package com.taobao.message.chat.component.expression.oldwangxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.chat.component.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.kit.util.Env;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bc chat's expression service: the panel's packages, kept in the account's message database. */
@RunWith(RobolectricTestRunner.class)
public class BCExpressionServiceTest {

    @Test
    public void firstLoadCreatesTheCustomPackageForThePanel() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        BCExpressionService service = new BCExpressionService("bc-test", "im_bc");
        service.init();
        final List<ExpressionPackageBo> packages = new ArrayList<>();
        service.loadExpressionPackageVO(null, new IExpressionService.ILoadCallback() {
            @Override
            public void onSuccess(List<ExpressionPackageBo> expressionPackageList) {
                packages.addAll(expressionPackageList);
            }

            @Override
            public void onError() {
            }
        });
        // Up to 150 rounds of 20 ms, about 3 seconds. Each round drains the main looper so a
        // callback posted there can run. If the list is still empty afterwards, the first assert
        // fails and prints the collected ids.
        for (int i = 0; i < 150 && packages.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> roamIds = new ArrayList<>();
        for (ExpressionPackageBo bo : packages) {
            roamIds.add(bo.roamId);
        }
        assertTrue(roamIds.toString(), roamIds.contains("custom_default"));
        // Counting occurrences, not just checking presence, also fails the test if the load
        // creates the custom package twice.
        assertEquals(1, java.util.Collections.frequency(roamIds, "custom_default"));
    }
}
