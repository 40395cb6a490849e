/*
 * Starts AlibabaOpenLocationActivity with coordinate extras and checks its map container:
 * parseable latitude and longitude give a map view followed by the my-location control, an
 * unparseable latitude leaves only one child, and an explicit intent resolves to the page through
 * the manifest.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.triver.alibaba.api.R;
import com.amap.api.maps.TextureMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlibabaOpenLocationActivityTest {

    /**
     * The theme is set before setup runs onCreate; getSupportActionBar below needs an AppCompat
     * theme with an action bar.
     */
    private static AlibabaOpenLocationActivity open(Intent intent) {
        ActivityController<AlibabaOpenLocationActivity> controller =
                Robolectric.buildActivity(AlibabaOpenLocationActivity.class, intent);
        controller.get().setTheme(com.taobao.live4anchor.R.style.Theme_AppCompat_Light_DarkActionBar);
        return controller.setup().get();
    }

    @Test
    public void placeWithCoordinatesShowsTheMapUnderTheLocationButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlibabaOpenLocationActivity.class);
        // Coordinates arrive as strings that the activity parses itself; "30.27" and "120.15"
        // parse, while "north" in the next test does not.
        intent.putExtra("latitude", "30.27");
        intent.putExtra("longitude", "120.15");
        intent.putExtra("name", "West Lake");
        AlibabaOpenLocationActivity activity = open(intent);
        ViewGroup container = activity.findViewById(R.id.open_location_map_layout);
        // The map view sits at index 0, ahead of the my-location button at index 1.
        assertEquals(2, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof TextureMapView);
        assertEquals(R.id.triver_open_location_mylocation, container.getChildAt(1).getId());
        // The title is expected to be this fixed text, not the name extra.
        assertEquals("位置", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void unparsableCoordinatesLeaveTheMapOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlibabaOpenLocationActivity.class);
        intent.putExtra("latitude", "north");
        intent.putExtra("longitude", "120.15");
        AlibabaOpenLocationActivity activity = open(intent);
        ViewGroup container = activity.findViewById(R.id.open_location_map_layout);
        // Only the location button remains: no map is added when the latitude fails to parse.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void theBridgeExtensionsIntentFindsThisPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlibabaOpenLocationActivity.class);
        // resolveActivityInfo reads the manifest entry; if the page were not declared it would
        // return null and throw before the comparison.
        assertEquals(AlibabaOpenLocationActivity.class.getName(),
                intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0).name);
    }
}
