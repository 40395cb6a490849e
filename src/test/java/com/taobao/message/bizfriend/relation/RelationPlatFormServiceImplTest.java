/*
 * Swaps in proxies for the env params provider and the connection adapter under key 1, then calls
 * createRelation. The adapter answers at once with status 200 and a response body that is not
 * JSON. The caller must then get exactly one onError, whose domain is "200". setUp installs the
 * env proxy, and tearDown puts back both shared singletons.
 */
package com.taobao.message.bizfriend.relation;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Adding a friend: the server's answer to the create request reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class RelationPlatFormServiceImplTest {

    /**
     * Read when the test instance is built, before setUp or the test registers anything, so
     * tearDown can restore whatever adapter was under key 1; it is null when none was.
     */
    private final IBaseConnectionAdapter previous = ConnectionAdapterManager.instance().getConnection(1);

    @Before
    public void setUp() {
        // Answers every method with a default of its return type: 0 for int, false for boolean,
        // null otherwise. A proxy returning null for a primitive return type would throw
        // NullPointerException.
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> m.getReturnType() == int.class ? 0
                        : m.getReturnType() == boolean.class ? false : null));
    }

    @After
    public void tearDown() throws Exception {
        // Clears the env params provider installed in setUp.
        ConfigManager.getInstance().setEnvParamsProvider(null);
        if (previous != null) {
            ConnectionAdapterManager.instance().registerConnection(1, previous);
        } else {
            // With nothing to restore, the test proxy is taken out of the manager's private map by
            // reflection so it does not stay registered under key 1.
            Field adapters = ConnectionAdapterManager.class.getDeclaredField("mConnectionAdapterMap");
            adapters.setAccessible(true);
            ((Map<?, ?>) adapters.get(ConnectionAdapterManager.instance())).remove(1);
        }
    }

    @Test
    public void anAnswerThatIsNotJsonIsReportedAsAnError() {
        // Only asyncRequest answers, and every other method returns null. It calls the listener at
        // argument index 2 synchronously with code 200 and a map whose responseData is "not json",
        // so the callback has run before the assertion.
        ConnectionAdapterManager.instance().registerConnection(1, (IBaseConnectionAdapter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IBaseConnectionAdapter.class}, (p, m, args) -> {
                    if (m.getName().equals("asyncRequest")) {
                        Map<String, Object> response = Collections.singletonMap("responseData", "not json");
                        ((IResultListener) args[2]).onResult(200, response);
                    }
                    return null;
                }));
        // Collects the domain argument of each onError call.
        List<String> errors = new ArrayList<>();
        new RelationPlatFormServiceImpl("relation-test-user", "3").createRelation(
                new RelationParam(Target.obtain("3", "42"), "10001", null), null, new DataCallback<Result<Relation>>() {
                    @Override
                    public void onData(Result<Relation> data) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String domain, String errorCode, Object errorContext) {
                        errors.add(domain);
                    }
                });
        // Exactly one error is expected, and its domain is the status code 200 as text.
        assertEquals(Collections.singletonList("200"), errors);
    }
}
