/*
 * Tests that DeviceUuidFactory derives its id from the secure ANDROID_ID setting: one ID gives the
 * same id across instances, equal to the name-based UUID of its UTF-8 bytes, while one particular
 * ID is not hashed that way.
 */
package prod.apptest.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUuidFactoryTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the value held on the companion, which all instances share, so each test computes
        // its id afresh.
        DeviceUuidFactory.Companion.setUuid(null);
    }

    @Test
    public void sameAndroidIdGivesSameUuidAcrossInstances() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        String first = new DeviceUuidFactory(context).getUuid();
        String second = new DeviceUuidFactory(context).getUuid();
        assertEquals(first, second);
        // nameUUIDFromBytes gives the MD5-based version 3 UUID, so "abc123" must map to that exact
        // string.
        assertEquals(UUID.nameUUIDFromBytes("abc123".getBytes(StandardCharsets.UTF_8)).toString(), first);
    }

    @Test
    public void brokenAndroidIdFallsBackToPseudoId() {
        String broken = "9774d56d682e549c";
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, broken);
        String id = new DeviceUuidFactory(context).getUuid();
        // Only proves this ID is not hashed; the fallback's exact value is not checked.
        assertNotEquals(UUID.nameUUIDFromBytes(broken.getBytes(StandardCharsets.UTF_8)).toString(), id);
    }
}
