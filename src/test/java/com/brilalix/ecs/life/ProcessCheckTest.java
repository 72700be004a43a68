package com.brilalix.ecs.life;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.brilalix.sail.util4.ActivityStack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ECSApplication starts the app's lifecycle only in the process it takes for its main one. */
@RunWith(RobolectricTestRunner.class)
public class ProcessCheckTest {
    @Test
    public void aProcessWithAnotherNameStartsNothing() {
        // Robolectric names this process after the package, not with the app's main-process name.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ECSApplication);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lifecycle callbacks that stack every created activity were never registered.
        assertFalse(ActivityStack.INSTANCE.getActivities().contains(activity));
    }
}
