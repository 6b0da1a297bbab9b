/*
 * Round-trips a string through EncryptUtils.encryptDES and decryptDES with one key, requiring
 * ciphertext unlike the input.
 */
package prod.apptest.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

    @Test
    public void encryptsAndDecryptsBackWithEightByteKey() throws Exception {
        // DES keys are eight bytes; "k8bytes!" is exactly eight ASCII characters.
        String secret = EncryptUtils.encryptDES("device-id-42", "k8bytes!");
        assertNotEquals("device-id-42", secret);
        assertEquals("device-id-42", EncryptUtils.decryptDES(secret, "k8bytes!"));
    }
}
