/*
 * Checks that text encrypted by WLCGDecryptUtils with the key from its system setting decrypts
 * through WLCGSignUtils, given a null key, into the auth fields that WLCGConfig.startGame reads.
 * Also checks that decrypting with neither a key nor the setting throws.
 */
package codec.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGSignUtils;

import java.security.InvalidKeyException;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WLCGDecryptUtilsTest {

    @After
    public void clearKey() {
        // Cleared after each test so that the key set in one test cannot carry over into the
        // no-key test.
        System.clearProperty(WLCGDecryptUtils.KEY_SETTING);
    }

    @Test
    public void authFieldDecryptsWithTheKeyFromTheSetting() throws Exception {
        System.setProperty(WLCGDecryptUtils.KEY_SETTING, "0123456789abcdef");
        String auth = WLCGDecryptUtils.encryptByAES("{\"l\":\"http://127.0.0.1:8080\",\"r\":\"rec\"}", "", 2, 0);

        // as WLCGConfig.startGame reads sdkMsg's auth field
        Map<String, String> data = WLCGCommonUtils.getDataToMap(WLCGSignUtils.decryptByAES(auth, null, 2, 0));

        assertEquals("http://127.0.0.1:8080", data.get("l"));
        assertEquals("rec", data.get("r"));
    }

    @Test
    public void withoutKeyOrSettingDecryptFails() {
        // No property is set in this test, so the null key leaves nothing to decrypt with and an
        // InvalidKeyException is expected.
        assertThrows(InvalidKeyException.class, () -> WLCGSignUtils.decryptByAES("AAAA", null, 2, 0));
    }
}
