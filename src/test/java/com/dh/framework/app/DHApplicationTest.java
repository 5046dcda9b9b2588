/*
 * Boots the app under Robolectric with DHApplication as its Application class. It then checks that
 * startup handed DHFramework a context and that getConf, given that application, returns a
 * configuration whose DATA field is set.
 */
package com.dh.framework.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dh.framework.DHFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DHApplication.class)
public class DHApplicationTest {

    @Test
    public void applicationLoadsTheFrameworkConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DHApplication);
        assertNotNull(DHFramework.getInstance().getContext());
        assertNotNull(DHFramework.getInstance().getConf(RuntimeEnvironment.getApplication()).DATA);
    }
}
