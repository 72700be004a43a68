package com.brilalix.sail.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalix.saildesign.widget.dialog.DialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SailAlertDialogTest {

    @Test
    public void messageDialogShowsTitleMessageAndRunsAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        SailAlertDialog.MessageBuilder builder = new SailAlertDialog.MessageBuilder(activity);
        builder.setMessage("Your session will end soon");
        builder.setTitle("Notice");
        builder.setActions(LinearLayout.HORIZONTAL,
                new DialogAction("Later", false, false, false, (dialog, view) -> clicks.add("later")),
                new DialogAction("Continue", true, false, true, (dialog, view) -> {
                    clicks.add("continue");
                    dialog.dismiss();
                }));
        SailAlertDialog dialog = builder.create(0);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Your session will end soon"));
        assertNotNull(findText(dialog.getWindow().getDecorView(), "Later"));
        TextView confirm = findText(dialog.getWindow().getDecorView(), "Continue");
        assertNotNull(confirm);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("continue"), clicks);
        assertFalse(dialog.isShowing());
    }

    private static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void buttonStyledActionWithoutListenerCanBeTapped() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SailAlertDialog.MessageBuilder builder = new SailAlertDialog.MessageBuilder(activity);
        builder.dialogStyleType = 1;
        builder.setMessage("Saved");
        builder.setActions(LinearLayout.HORIZONTAL, new DialogAction("OK", true, false, false, null));
        SailAlertDialog dialog = builder.create(0);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        findText(dialog.getWindow().getDecorView(), "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }
}
