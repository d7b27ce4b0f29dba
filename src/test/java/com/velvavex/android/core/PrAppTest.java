/*
 * Checks that the application Robolectric builds from the manifest is a PrApp with an object
 * graph, that the two EagerSingletons services were created, and that the server host preference
 * defaults to "localhost".
 */
package com.velvavex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrAppTest {

    @Test
    public void manifestApplicationStartsWithGraphAndEagerSingletons() {
        PrApp app = (PrApp) RuntimeEnvironment.getApplication();
        assertNotNull(app.getObjectGraph());
        assertNotNull(EagerSingletons.cacheInvalidationService);
        assertNotNull(EagerSingletons.accessTokenService);
        // settings.xml defaults point the app at this machine
        assertEquals("localhost", new Prefs_(app).serverHost().get());
    }
}
