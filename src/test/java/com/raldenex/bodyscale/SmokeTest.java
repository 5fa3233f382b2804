package com.raldenex.bodyscale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appName() {
        assertEquals("Body scale", RuntimeEnvironment.getApplication().getString(com.syteza.uhealth.R.string.app_name));
    }
}
