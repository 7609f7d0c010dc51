package com.brinoTro.google.curlingCutiesLite.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
    @Test
    public void soundFlagIsKeptAcrossStarts() {
        Context app = RuntimeEnvironment.getApplication();
        SoundManager.init(app);
        assertTrue(SoundManager.isSoundOn());
        SoundManager.toggleSound();
        SoundManager.releaseAllEffect();
        SoundManager.init(app);
        assertFalse(SoundManager.isSoundOn());
        SoundManager.toggleSound();
        SoundManager.init(app);
        assertTrue(SoundManager.isSoundOn());
    }
}
