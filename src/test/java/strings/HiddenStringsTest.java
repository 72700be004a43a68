package strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HiddenStringsTest {
    @Test
    public void rClassFieldsMatchLinkedResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier("abc_fade_in", "anim", context.getPackageName());
        assertTrue(id != 0);
        assertEquals(id, com.qualevik.sdk.device.R.anim.abc_fade_in);
    }
}
