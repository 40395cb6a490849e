/*
 * Builds FragmentContextProvider from a FragmentContextModule and a lambda that supplies a
 * fragment never attached to an activity, so its context is null. get() must throw a
 * NullPointerException carrying Dagger's message for a null return from a non-nullable provides
 * method.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dagger factory of the fragment's context refuses a detached fragment's null context. */
@RunWith(RobolectricTestRunner.class)
public class FragmentContextProviderTest {

    @Test
    public void aDetachedFragmentHasNoContextToProvide() {
        final Fragment fragment = new Fragment();
        FragmentContextProvider provider = FragmentContextProvider.create(
                new FragmentContextModule(), () -> fragment);
        try {
            provider.get();
            // Reached only if get() returns normally.
            fail();
        } catch (NullPointerException e) {
            // The exact message ties the exception to Dagger's null check rather than to an
            // unrelated null dereference.
            assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
        }
    }
}
