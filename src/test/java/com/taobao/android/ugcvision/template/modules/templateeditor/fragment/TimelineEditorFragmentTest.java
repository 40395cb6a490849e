/*
 * Builds the timeline panel outside the editor activity. A plain activity inflates the editor
 * layout, one DataContext goes to the panel and to the preview manager behind its player
 * controller, and the panel is committed into the panel container. The test then switches the
 * panel's type and checks which sub panel's container is visible.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.PreviewMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineEditorFragmentTest {

    /** The timeline panel opens on its goods sub panel; its text tab (type 1) swaps in the text sub panel. */
    @Test
    public void opensOnGoodsAndSwitchesToText() {
        Intent intent = new Intent().setData(Uri.parse("https://h5.m.taobao.com/ugc_vision/qn/template_editor.html?scene=umi"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        activity.setContentView(R.layout.activity_template_editor);
        DataContext dataContext = new DataContext();
        PreviewMgr previewMgr = new PreviewMgr(activity, activity.getWindow().getDecorView(),
                (FrameLayout) activity.findViewById(R.id.preview_container), dataContext);
        TimelineEditorFragment fragment = new TimelineEditorFragment();
        // The panel, the preview manager and the creator share this one DataContext, and it is set
        // before the commit creates the panel's view.
        fragment.setDataContext(dataContext);
        fragment.setPlayerController(new LiteEffectCreator(activity, previewMgr, dataContext, intent));
        activity.getSupportFragmentManager().beginTransaction().add(R.id.panel_container, fragment).commitNow();

        // Each sub panel is found through a view inside it, and its visibility is read from that
        // view's parent.
        View goods = fragment.getView().findViewById(R.id.lay_product_add);
        View text = fragment.getView().findViewById(R.id.tv_text_hint);
        assertEquals(0, fragment.getCurrentType());
        assertEquals(View.VISIBLE, ((View) goods.getParent()).getVisibility());
        // onActive takes the type to show; 1 switches from goods (type 0) to text and hides the
        // goods container.
        fragment.onActive(1);
        assertEquals(1, fragment.getCurrentType());
        assertEquals(View.GONE, ((View) goods.getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) text.getParent()).getVisibility());
    }
}
