/*
 * Binds ClipVideoFrameAdapter items holding solid red 8×8 bitmaps, lays each item out 60 px tall
 * and draws its image view into an offscreen bitmap. Rounded corners then show up as transparent
 * pixels and square ones as red. Native graphics mode makes Robolectric render real pixels, which
 * the pixel reads depend on. One test covers a scaled first frame with only its left corners cut.
 * The other rebinds one holder from the first frame to a middle one and checks that the corners
 * are square again.
 */
package com.taobao.taopai.business.module.seekLine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipVideoFrameAdapterTest {

    /**
     * Creates a holder and binds the given position. It then measures with a width of at most 400
     * and a fixed height of 60, lays the item out from the origin and draws only the image view
     * into out.
     */
    private CustomRoundUrlImageView bindAndDraw(ClipVideoFrameAdapter adapter, int position, Bitmap out) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        View item = holder.itemView;
        item.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, item.getMeasuredWidth(), 60);
        CustomRoundUrlImageView image = (CustomRoundUrlImageView) item.findViewById(
            com.taobao.taopai.business.R.id.id_image);
        image.draw(new Canvas(out));
        return image;
    }

    /**
     * Builds three frames, all red; only the first gets firstScale, and the rest keep 1.
     */
    private static List<ClipVideoFrameAdapter.FrameItem> frames(float firstScale) {
        List<ClipVideoFrameAdapter.FrameItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ClipVideoFrameAdapter.FrameItem item = new ClipVideoFrameAdapter.FrameItem();
            item.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            item.bitmap.eraseColor(Color.RED);
            item.scale = i == 0 ? firstScale : 1f;
            items.add(item);
        }
        return items;
    }

    @Test
    public void firstFrameIsScaledAndOnlyItsLeftCornersAreCut() {
        ClipVideoFrameAdapter adapter = new ClipVideoFrameAdapter(frames(0.5f), 80.5f,
            RuntimeEnvironment.getApplication(), ClipVideoFrameAdapter.Type.TYPE_VIDEO, 0);
        Bitmap out = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        CustomRoundUrlImageView image = bindAndDraw(adapter, 0, out);

        // 80.5 × 0.5 = 40.25, which the test expects to become a view 40 px wide.
        assertEquals(40, image.getWidth());
        // The top-left and bottom-left pixels are expected transparent, while (39, 0), the
        // top-right pixel, stays red.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(0, 59)));
        assertEquals(Color.RED, out.getPixel(39, 0));
        assertEquals(Color.RED, out.getPixel(20, 30));
    }

    @Test
    public void middleFrameKeepsSquareCornersAfterAnEarlierFeatureIsCleared() {
        ClipVideoFrameAdapter adapter = new ClipVideoFrameAdapter(frames(1f), 50f,
            RuntimeEnvironment.getApplication(), ClipVideoFrameAdapter.Type.TYPE_VIDEO, 0);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        // Rebinding the same holder to position 1 checks that the first frame's corner cut doesn't
        // carry over.
        adapter.onBindViewHolder(holder, 1);
        View item = holder.itemView;
        item.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, item.getMeasuredWidth(), 60);
        Bitmap out = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        item.findViewById(com.taobao.taopai.business.R.id.id_image).draw(new Canvas(out));

        assertEquals(Color.RED, out.getPixel(0, 0));
        assertEquals(Color.RED, out.getPixel(49, 59));
    }
}
