/*
 * Binds JSON operation-area payloads to a ViewResourceWidgetInstance and inspects the view tree it
 * builds. Each test starts from a fresh widget() whose render context holds the shared CENTER view
 * center, so every resource renders as a TextView showing its title. Rendering is posted to the
 * main looper, so view checks come only after idling that looper. Error checks read
 * getRenderResult().error straight after bindData. The tests cover weight ordering, a container
 * with no resource list, an area with no version, and a partial update that deletes one of several
 * equal-weight resources.
 */
package com.taobao.message.x.decoration.operationarea.dojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatv2.viewcenter.IViewCenterService;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.render.RenderTemplate;
import com.taobao.message.lab.comfrm.render.WidgetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The operation area widget renders an area's first container in its (linear) resource layout. */
@RunWith(RobolectricTestRunner.class)
public class ViewResourceWidgetInstanceTest {

    /** A view center whose template widgets are text views showing the resource's "title". */
    private static final IViewCenterService CENTER = new IViewCenterService() {
        // Ignores templateId and makes a new TextView on every call, so every resource gets the
        // same kind of view whatever its template.
        @Override
        public WidgetInterface createView(Context context, int templateId) {
            TextView view = new TextView(context);
            return new WidgetInterface() {
                @Override
                public View getView() {
                    return view;
                }

                @Override
                public void postAction(Action action) {
                }
            };
        }

        // The titles the tests expect ("A", "B") sit in each resource's resData, so these
        // assertions hold only if resData is the object passed here.
        @Override
        public void renderView(WidgetInterface widget, JSONObject data) {
            ((TextView) widget.getView()).setText(data.getString("title"));
        }

        // Delegates to the two-argument overload, so the text is the same whichever overload the
        // widget calls; the dispatcher is dropped.
        @Override
        public void renderView(WidgetInterface widget, JSONObject data, ActionDispatcher dispatcher) {
            renderView(widget, data);
        }

        @Override
        public void dispose() {
        }
    };

    /**
     * The view center goes under the "viewCenterService" key and the identifier is set before
     * create runs. A new instance per test keeps one test's binds out of another's.
     */
    private static ViewResourceWidgetInstance widget() {
        ViewResourceWidgetInstance widget = new ViewResourceWidgetInstance();
        widget.identifier("u1");
        widget.renderContext.put("viewCenterService", CENTER);
        widget.create(RuntimeEnvironment.getApplication(), new RenderTemplate<>());
        return widget;
    }

    @Test
    public void anAreaShowsItsResourcesInARowHeaviestFirst() {
        ViewResourceWidgetInstance widget = widget();
        // One sub-container at version 1 holding a (weight 1) listed before b (weight 5); the
        // action dispatcher does nothing.
        widget.bindData(JSON.parseObject("{\"operationArea\":{\"version\":1,\"subContainerList\":[{\"resourceList\":["
                + "{\"uuid\":\"a\",\"weight\":1,\"templateId\":\"7\",\"resData\":{\"title\":\"A\"}},"
                + "{\"uuid\":\"b\",\"weight\":5,\"templateId\":\"7\",\"resData\":{\"title\":\"B\"}}]}]}}"), action -> { });
        // Runs the posted rendering work so the rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Path: widget root, then its first child (the first container's view), then that view's
        // first child (the row of resource views).
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) widget.getView()).getChildAt(0)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        // b comes first with weight 5 over a's weight 1, even though a is listed first: the
        // heavier resource leads.
        assertEquals("B", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("A", ((TextView) row.getChildAt(1)).getText().toString());
        // A successful render leaves the error null.
        assertNull(widget.getRenderResult().error);
    }

    @Test
    public void aContainerWithoutResourcesFailsWithCode102() {
        ViewResourceWidgetInstance widget = widget();
        // The only sub-container has a title but no resourceList.
        widget.bindData(JSON.parseObject("{\"operationArea\":{\"version\":1,\"subContainerList\":[{\"title\":\"t\"}]}}"),
                action -> { });
        // The code is already set when bindData returns, so no looper idle is needed here.
        assertEquals("102", widget.getRenderResult().error.code);
    }

    @Test
    public void anAreaWithoutAVersionIsShownOnItsFirstBind() {
        ViewResourceWidgetInstance widget = widget();
        // No "version" field at all; the area must still render on this first bind.
        widget.bindData(JSON.parseObject("{\"operationArea\":{\"subContainerList\":[{\"resourceList\":["
                + "{\"uuid\":\"a\",\"weight\":1,\"templateId\":\"7\",\"resData\":{\"title\":\"A\"}}]}]}}"), action -> { });
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) widget.getView()).getChildAt(0)).getChildAt(0);
        assertEquals(1, row.getChildCount());
        assertEquals("A", ((TextView) row.getChildAt(0)).getText().toString());
    }

    @Test
    public void aDeletedResourceLeavesTheRowAmongResourcesOfEqualWeight() {
        ViewResourceWidgetInstance widget = widget();
        StringBuilder list = new StringBuilder();
        // Builds five resources, a to e, all with weight 1 and with each title equal to its uuid.
        for (String uuid : new String[]{"a", "b", "c", "d", "e"}) {
            list.append(list.length() == 0 ? "" : ",").append("{\"uuid\":\"").append(uuid)
                    .append("\",\"weight\":1,\"templateId\":\"7\",\"resData\":{\"title\":\"").append(uuid).append("\"}}");
        }
        widget.bindData(JSON.parseObject("{\"operationArea\":{\"version\":1,\"subContainerList\":[{\"resourceList\":["
                + list + "]}]}}"), action -> { });
        // Version 2 with type "partUpdate" carries only a delete for a. The other four must
        // survive, so the update is applied to the existing list rather than replacing it.
        widget.bindData(JSON.parseObject("{\"operationArea\":{\"version\":2,\"type\":\"partUpdate\",\"subContainerList\":[{\"resourceList\":["
                + "{\"uuid\":\"a\",\"weight\":1,\"operation\":\"delete\"}]}]}}"), action -> { });
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) widget.getView()).getChildAt(0)).getChildAt(0);
        // Four remain and b leads, so deleting a leaves the equal-weight survivors in their
        // original order.
        assertEquals(4, row.getChildCount());
        assertEquals("b", ((TextView) row.getChildAt(0)).getText().toString());
    }
}
