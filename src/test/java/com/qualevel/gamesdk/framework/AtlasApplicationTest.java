/*
 * Checks what the application start leaves behind: OkGo's global settings and the billing object
 * held by AtlasApplicationImpl, which the test runner creates from the manifest before each test.
 * It also checks which inventory Checkout makes, and that an empty public key stops the start with
 * an exception.
 */
package com.qualevel.gamesdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;

@RunWith(RobolectricTestRunner.class)
public class AtlasApplicationTest {

    @Test
    public void startSetsUpOkGoAndBilling() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AtlasApplication);
        OkGo okGo = OkGo.getInstance();
        OkHttpClient client = okGo.getOkHttpClient();
        assertEquals(30000, client.readTimeoutMillis());
        assertEquals(30000, client.writeTimeoutMillis());
        assertEquals(30000, client.connectTimeoutMillis());
        assertEquals(CacheMode.NO_CACHE, okGo.getCacheMode());
        assertEquals(-1L, okGo.getCacheTime());
        assertEquals(3, okGo.getRetryCount());
        // The billing object must be built on the application itself, not on some other context.
        assertSame(app, AtlasApplicationImpl.get().getBilling().getContext());
    }

    @Test
    public void inventoryFallsBackOnlyToAnExistingRobotmediaDatabase() {
        Billing billing = AtlasApplicationImpl.get().getBilling();
        assertEquals("CheckoutInventory", Checkout.forApplication(billing).makeInventory().getClass().getSimpleName());
        // Creating an empty billing.db is enough to switch Checkout to the falling-back inventory;
        // before it, the plain inventory is made.
        billing.getContext().openOrCreateDatabase("billing.db", 0, null).close();
        assertEquals("FallingBackInventory", Checkout.forApplication(billing).makeInventory().getClass().getSimpleName());
    }

    @Test
    public void emptyKeyIsRefused() {
        // The stub AtlasGameSDK reads config settings as system properties, so this empties the
        // key for the next start until finally restores it.
        String key = System.getProperty("GOOGLE_API_KEY");
        System.setProperty("GOOGLE_API_KEY", "");
        try {
            // A second start is run by hand with the empty key; any RuntimeException passes the
            // test.
            new AtlasApplicationImpl().onCreate(RuntimeEnvironment.getApplication());
            fail("Billing took an empty key");
        } catch (RuntimeException expected) {
        } finally {
            System.setProperty("GOOGLE_API_KEY", key);
        }
    }
}
