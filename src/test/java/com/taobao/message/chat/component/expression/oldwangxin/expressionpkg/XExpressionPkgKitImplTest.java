/*
 * Checks two kit calls: loading all expression packages for an account, and building the intent
 * that opens the store. One package with the custom roam id and zero expressions is stored for the
 * account first. The kit's load delivers through a DataCallback whose onData copies into a list,
 * and the test polls the main looper until that list fills. The loaded custom package is expected
 * to start with an add cell, and the store intent is expected to target the store activity.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kit the expression panel and service run on: the store link and the account's packages. */
@RunWith(RobolectricTestRunner.class)
public class XExpressionPkgKitImplTest {

    @Test
    public void customPackageComesWithItsAddCellAndStoreLinkOpensTheStore() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Account account = new Account("cntaobaoanchor", "kit-test", "im_bc");
        ExpressionPkg pkg = new ExpressionPkg();
        pkg.setPid(1L);
        pkg.setName("custom");
        pkg.setRoamId("custom_default");
        pkg.setStatus(2);
        pkg.setModifyTime(1L);
        pkg.setExpressionCount(0);
        // Stored under the same identity that the account passed to getAllExpressionPkgs carries,
        // so the load finds exactly this row.
        new ExpressionPkgMainDal().insertExpressionPkgList(account.getIdentity(), Collections.singletonList(pkg));

        XExpressionPkgKitImpl kit = new XExpressionPkgKitImpl();
        // Only onData fills this list. onComplete and onError do nothing, so a failed load shows
        // up as an empty list and fails the size assert.
        final List<IXExpressionPkg> got = new ArrayList<>();
        kit.getAllExpressionPkgs(RuntimeEnvironment.getApplication(), account, true, new DataCallback<List<IXExpressionPkg>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onData(List<IXExpressionPkg> data) {
                got.addAll(data);
            }

            @Override
            public void onError(String code, String info, Object extra) {
            }
        });
        // Up to 100 rounds of 20 ms, about 2 seconds, draining the main looper each round.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        // No expressions were stored for this package, so the entry named add at index 0 must come
        // from the load itself, not from the database.
        assertEquals("add", ((ExpressionPkg) got.get(0)).expressionList.get(0).getName());
        assertEquals(ExpressionPkgsStoreActivity.class.getName(),
                kit.getExpressionPkgStoreActivityIntent(RuntimeEnvironment.getApplication()).getComponent().getClassName());
    }
}
