/*
 * Robolectric tests of JsonHelpers. They check that a text asset is read into a string, that a
 * missing asset gives null, and that the flavor's settings asset is parsed into a settings object.
 */
package com.elnedor.okulaile.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelpersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void loadJSONFromAssetReadsAssetOrGivesNull() {
        // In the test build the settings asset is an empty object with a trailing newline, and the
        // reader keeps that newline.
        assertEquals("{}\n", JsonHelpers.loadJSONFromAsset(activity, "santracakademisiApp_appSettings.json"));
        assertNull(JsonHelpers.loadJSONFromAsset(activity, "missing.json"));
    }

    @Test
    public void getApplicationSettingsParsesFlavorAsset() {
        assertNotNull(JsonHelpers.getApplicationSettings(activity));
    }
}
