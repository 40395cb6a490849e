/*
 * Tests LoadingAction's title, logo and progress handling. imageProxyAnswering registers an
 * IImageProxy that answers every load synchronously with a fixed drawable, so the result is
 * already in the ImageView when setLogoUrl or getView returns. The tests cover values given before
 * and after the view exists. They also cover a proxy answer that is not a BitmapDrawable, which
 * leaves the logo empty, while the same kind of drawable passed straight to setLogo is shown.
 */
package com.alibaba.triver.kit.widget.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.proxy.IImageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActionTest {

    /** Answers every load with the given drawable. */
    private static void imageProxyAnswering(final Drawable answer) {
        // Both loadImage overloads call back on the calling thread, and setImageUrl does nothing,
        // so only the callback paths can put an image on the view.
        RVProxy.set(IImageProxy.class, new IImageProxy() {
            public void setImageUrl(ImageView imageView, String url, ImageOptions options) { }
            public void loadImage(String url, ImageOptions options, ImageListener listener) {
                listener.onImageLoaded(answer);
            }
            public void loadImage(String url, ImageOptions options, ImageLoadCallback callback) {
                callback.onLoaded(answer);
            }
        });
    }

    @Test
    public void titleSetBeforeTheViewShowsAndLogoBitmapIsApplied() {
        Context context = RuntimeEnvironment.getApplication();
        // A 4x4 bitmap wrapped in a BitmapDrawable is the kind of logo the URL path accepts.
        BitmapDrawable logo = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        imageProxyAnswering(logo);
        LoadingAction action = new LoadingAction();
        // The title is given before getView and is applied when the view is built.
        action.setTitle("demo");
        View view = action.getView(context);
        assertEquals("demo", ((TextView) view.findViewById(R.id.appName)).getText().toString());
        // The URL is set after the view exists and the proxy answers at once, so appLogo must hold
        // the very same drawable instance.
        action.setLogoUrl("https://example.invalid/logo.png");
        assertSame(logo, ((ImageView) view.findViewById(R.id.appLogo)).getDrawable());
        // hideProgress sets progressView to GONE.
        action.hideProgress();
        assertEquals(View.GONE, view.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void logoUrlSetBeforeTheViewIsLoadedWithTheView() {
        Context context = RuntimeEnvironment.getApplication();
        BitmapDrawable logo = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        imageProxyAnswering(logo);
        LoadingAction action = new LoadingAction();
        // Here the URL comes before getView. The load happens when the view is built, so its
        // ImageView already holds the logo.
        action.setLogoUrl("https://example.invalid/logo.png");
        View view = action.getView(context);
        assertSame(logo, ((ImageView) view.findViewById(R.id.appLogo)).getDrawable());
    }

    @Test
    public void logoDrawableThatIsNoBitmapIsShown() {
        LoadingAction action = new LoadingAction();
        View view = action.getView(RuntimeEnvironment.getApplication());
        // setLogo shows a ColorDrawable as given, unlike the URL path in the next test.
        ColorDrawable logo = new ColorDrawable(0xFF000000);
        action.setLogo(logo);
        assertSame(logo, ((ImageView) view.findViewById(R.id.appLogo)).getDrawable());
    }

    @Test
    public void logoThatIsNoBitmapIsDropped() {
        // The proxy answers with a ColorDrawable, and after setLogoUrl the appLogo view still has
        // no drawable.
        imageProxyAnswering(new ColorDrawable(0xFF000000));
        LoadingAction action = new LoadingAction();
        View view = action.getView(RuntimeEnvironment.getApplication());
        action.setLogoUrl("https://example.invalid/logo.png");
        assertNull(((ImageView) view.findViewById(R.id.appLogo)).getDrawable());
    }
}
