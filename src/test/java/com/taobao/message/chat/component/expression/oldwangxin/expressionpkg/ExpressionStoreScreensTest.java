/*
 * Opens the store's screens under Robolectric with an account passed in the intent and checks what
 * each screen shows. Tests that need stored data first write packages and expressions through the
 * DAL classes under the account's identity. They then start the activity and poll the main looper
 * until its list or grid fills. The two offline tests clear the active network before launching,
 * so the store and detail screens show their hint panel with the no-network text. setUp runs
 * before every test and installs a config provider that always returns the default it is given.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.customexpression.CustomExpressionManageActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail.ExpressionPkgDetailActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.Env;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The expression store's screens, opened as the store's links open them (the account in the intent). */
@RunWith(RobolectricTestRunner.class)
public class ExpressionStoreScreensTest {
    /**
     * The one account shared by every test. Its identity selects the database rows the tests
     * write, and intent() puts the same account into every screen's intent.
     */
    private final Account account = new Account("cntaobaoanchor", "store-test", "im_bc");

    @Before
    public void setUp() {
        // Must come before any DAL or activity use in the tests, since these reach the app context
        // through Env.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // no remote config: every switch answers its default
        ConfigManager.getInstance().setConfigurableInfoProvider(new ConfigurableInfoProvider() {
            // Registration is ignored, so no config update ever arrives during a test.
            public void registerConfigUpdateListener(String group, ConfigurableInfoUpdateListener listener) { }
            // Answers every lookup with the caller's default, whatever the group or key.
            public <T> T getConfig(String group, String key, T defaultValue) { return defaultValue; }
        });
    }

    /**
     * Builds an explicit intent for the given activity class and attaches the account under
     * EXTRA_USER_CONTEXT_KEY. Callers chain screen-specific extras onto the returned intent.
     */
    private Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("EXTRA_USER_CONTEXT_KEY", account);
    }

    @Test
    public void managerListsThePackagesKeptForTheAccount() throws Exception {
        ExpressionPkg pkg = new ExpressionPkg();
        pkg.setPid(7L);
        pkg.setName("cats");
        pkg.setRoamId("shop_7");
        pkg.setStatus(2);
        pkg.setModifyTime(1L);
        pkg.setExpressionCount(0);
        // Stored before the activity is built, so the manager's first load can already find the
        // row under the account's identity.
        new ExpressionPkgMainDal().insertExpressionPkgList(account.getIdentity(), Collections.singletonList(pkg));

        ActivityController<ExpressionPkgsManagerActivity> controller =
                Robolectric.buildActivity(ExpressionPkgsManagerActivity.class, intent(ExpressionPkgsManagerActivity.class)).setup();
        RecyclerView list = controller.get().findViewById(R.id.sort_recyclerView);
        // Up to 100 rounds of 20 ms. The adapter may still be null in early rounds, so both a null
        // adapter and an empty one keep the loop waiting.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, getChildAt(0) would return null.
        list.measure(0, 0);
        // A 1080 by 1920 box leaves room for at least the first row, which holds the stored
        // package's name.
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(R.id.expression_pkg_name);
        assertEquals("cats", name.getText().toString());
    }

    @Test
    public void customPageShowsTheAddCellBeforeTheStoredExpressions() throws Exception {
        ExpressionPkg pkg = new ExpressionPkg();
        pkg.setPid(1L);
        pkg.setName("custom");
        pkg.setRoamId("custom_default");
        pkg.setStatus(2);
        pkg.setModifyTime(1L);
        pkg.setExpressionCount(1);
        // The package takes pid 1 and the expression below also takes pid 1, which ties the
        // expression to this package.
        new ExpressionPkgMainDal().insertExpressionPkgList(account.getIdentity(), Collections.singletonList(pkg));
        Expression expression = new Expression();
        expression.setPid(1L);
        expression.setMd5("ab12");
        expression.setName("ab12");
        expression.setDynamicPath("/sdcard/ab12.gif");
        expression.setStatus(2);
        expression.setModifyTime(5L);
        new ExpressionMainDal().insertExpressionList(account.getIdentity(), Collections.singletonList(expression));

        // The packageId extra of 1 matches the stored package's pid, so the page is asked for that
        // package.
        Intent intent = intent(CustomExpressionManageActivity.class).putExtra("packageId", 1L);
        CustomExpressionManageActivity activity = Robolectric.buildActivity(CustomExpressionManageActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.grid_view_layout);
        // Two cells are expected: the add cell first, then the one stored expression. The loop
        // keeps waiting while fewer than 2 are present, up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void storeOpenedOfflineOffersToLoadAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the test makes the device look disconnected before the
        // screen starts.
        shadowOf(cm).setActiveNetworkInfo(null);

        ExpressionPkgsStoreActivity activity =
                Robolectric.buildActivity(ExpressionPkgsStoreActivity.class, intent(ExpressionPkgsStoreActivity.class)).setup().get();
        // Drains work posted during setup so the hint panel has been updated before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_rela).getVisibility());
        assertEquals(activity.getString(R.string.no_network), ((TextView) activity.findViewById(R.id.hint_text)).getText().toString());
        // Only requires that the list is not visible, so either INVISIBLE or GONE passes.
        assertTrue(activity.findViewById(R.id.recycler_view).getVisibility() != View.VISIBLE);
    }

    @Test
    public void packageDetailOpenedOfflineSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent intent = intent(ExpressionPkgDetailActivity.class).putExtra("kspi", 42L);
        ExpressionPkgDetailActivity activity = Robolectric.buildActivity(ExpressionPkgDetailActivity.class, intent).setup().get();

        // Unlike the store test, no looper idle runs here, so the hint must already be showing
        // right after setup.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_rela).getVisibility());
        assertEquals(activity.getString(R.string.no_network), ((TextView) activity.findViewById(R.id.hint_text)).getText().toString());
    }
}
