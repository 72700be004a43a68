package com.brilalix.sail.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalix.saildesign.widget.SDPasswordEditText;
import com.brilalix.saildesign.widget.keyboard.SDNumberKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureKeyboardTest {

    @Test
    public void numberKeyboardTypesIntoPasswordFieldUpToItsLength() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        SDPasswordEditText password = new SDPasswordEditText(activity);
        password.setCount(6);
        root.addView(password);
        activity.setContentView(root);
        KeyboardManager manager = new KeyboardManager() {
            @Override
            public Class getKeyboardClass() {
                return SDNumberKeyboardView.class;
            }
        };

        manager.bindActivity(password, null);
        password.requestFocus();
        SDNumberKeyboardView keyboard = (SDNumberKeyboardView) manager.getHolder(activity).getKeyboardView();
        for (int digit = 1; digit <= 7; digit++) {
            keyboard.onKeyBoardListener.onKeyPress(String.valueOf(digit));
        }
        assertEquals("123456", password.getText().toString());
        keyboard.onKeyBoardListener.onDelete();
        keyboard.onKeyBoardListener.onDelete();
        assertEquals("1234", password.getText().toString());
        // The typed digits are never drawn as text: the field paints them masked itself.
        assertEquals(Color.TRANSPARENT, password.getCurrentTextColor());
        assertSame(manager.getHolder(activity), manager.getHolder(activity));
    }

    @Test
    public void deleteOnEmptyFieldAndDoneLeaveTextAlone() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SDPasswordEditText password = new SDPasswordEditText(activity);
        password.setCount(4);
        activity.setContentView(password);
        KeyboardManager manager = new KeyboardManager() {
            @Override
            public Class getKeyboardClass() {
                return SDNumberKeyboardView.class;
            }
        };
        manager.bindActivity(password, null);
        password.requestFocus();
        SDNumberKeyboardView keyboard = (SDNumberKeyboardView) manager.getHolder(activity).getKeyboardView();
        keyboard.onKeyBoardListener.onDelete();
        keyboard.onKeyBoardListener.onKeyPress("9");
        keyboard.onKeyBoardListener.onDone();
        assertEquals("9", password.getText().toString());
        assertFalse(manager.getHolder(activity).popup.isShowing());
    }
}
