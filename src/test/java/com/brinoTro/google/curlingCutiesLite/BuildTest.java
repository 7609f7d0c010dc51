package com.brinoTro.google.curlingCutiesLite;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesAreLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("https://example.com/", app.getString(R.string.url_top));
    }
}
