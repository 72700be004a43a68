package strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HiddenStringsTest {
    @Test
    public void tokensAreStableDistinctAndPlain() {
        assertEquals(StringDecoder.decode(2406), decoder.StringDecoder.decode(2406));
        assertNotEquals(StringDecoder.decode(14123), StringDecoder.decode(14124));
        assertTrue(njawb.aj.b(7924).matches("[A-Za-z0-9]+"));
    }

    @Test
    public void rClassFieldsMatchLinkedResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier("abc_fade_in", "anim", context.getPackageName());
        assertTrue(id != 0);
        assertEquals(id, com.qualevik.sdk.device.R.anim.abc_fade_in);
    }
}
