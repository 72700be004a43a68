package com.brilalix.sail.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalix.ecs.life.AppFixture;
import com.brilalix.ecs.life.BackendFixture;
import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.login.view.LoginFragment;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.saildesign.widget.SDPasswordEditText;
import com.brilalix.saildesign.widget.keyboard.KeyboardLayout;
import com.brilalix.saildesign.widget.keyboard.SDAllKeyboardView;
import com.brilalix.saildesign.widget.keyboard.SDNumberKeyboardView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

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

    @Test
    public void numberKeyboardKeysFireWhatTheyShowInBothLayouts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SDNumberKeyboardView keyboard = new SDNumberKeyboardView(activity);
        StringBuilder calls = new StringBuilder();
        keyboard.setOnKeyBoardListener(new KeyboardListener() {
            @Override public void onDelete() { calls.append("delete "); }
            @Override public void onDone() { calls.append("done "); }
            @Override public void onKeyPress(String key) { calls.append("key "); }
        });
        tapNumberKey(keyboard, 10, 0.5f);
        // the four-column style draws its confirm key with the default confirm text
        keyboard.setStyle(2);
        tapNumberKey(keyboard, 10, 0.5f);
        tapNumberKey(keyboard, 12, 0.5f);
        // a finger on the edge that keys 1 and 2 share types one key
        tapNumberKey(keyboard, 1, 0f);
        assertEquals("delete delete done key ", calls.toString());
    }

    @Test
    public void numberKeyboardTopViewFillsTheWidthBetweenItsMargins() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SDNumberKeyboardView keyboard = new SDNumberKeyboardView(activity);
        View top = new View(activity);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
        params.setMargins(20, 10, 30, 0);
        keyboard.setTopView(top, params);
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        keyboard.layout(0, 0, keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
        assertEquals(20, top.getLeft());
        assertEquals(1050, top.getRight());
    }

    @Test
    public void letterKeyboardEndsItsTouchThreadWhenDetachedAndTypesAgainWhenAttached() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Set<Thread> before = touchThreads();
        SDAllKeyboardView keyboard = new SDAllKeyboardView(activity);
        StringBuilder typed = new StringBuilder();
        keyboard.setOnKeyBoardListener(new KeyboardListener() {
            @Override public void onDelete() { }
            @Override public void onDone() { }
            @Override public void onKeyPress(String key) { typed.append(key); }
        });
        activity.setContentView(keyboard);
        Set<Thread> started = touchThreads();
        started.removeAll(before);
        assertEquals(1, started.size());
        ((ViewGroup) keyboard.getParent()).removeView(keyboard);
        Thread thread = started.iterator().next();
        thread.join(2000);
        assertFalse(thread.isAlive());

        activity.setContentView(keyboard);
        shadowOf(Looper.getMainLooper()).idle();
        tap(keyboard.getChildAt(0), keyboard.letterLayout, "a");
        assertEquals("a", typed.toString());
    }

    private static Set<Thread> touchThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) threads.add(looper.getThread());
        }
        return threads;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginIdFieldKeyboardDrawsItsKeysAndTypesUntilDone() throws Exception {
        BackendServer server = BackendFixture.start();
        AppFixture.start();
        PreLoginActivity home = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        home.findViewById(R.id.tv_login_prelogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) home.getSupportFragmentManager().getFragments().get(0);
        EditText id = login.getView().findViewById(R.id.et_id_login);
        id.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardManager.PopupHolder holder = FocusManager.getInstance().getHolder(login.getDialog());
        SDAllKeyboardView keyboard = (SDAllKeyboardView) holder.getKeyboardView();
        View keys = keyboard.getChildAt(0);
        assertTrue(holder.popup.isShowing());

        // each key is drawn on its background with its label in the layout's text colour
        Bitmap shot = Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888);
        keys.draw(new Canvas(shot));
        KeyboardLayout.KeyboardRow.KeyboardKey a = key(keyboard.letterLayout, "a");
        assertEquals(Color.WHITE, shot.getPixel((int) a.positionX + 1, (int) a.positionY + 1));
        int labelPixels = 0;
        for (int x = (int) a.positionX; x < a.positionX + a.width; x++) {
            for (int y = (int) a.positionY; y < a.positionY + a.height; y++) {
                if (Color.red(shot.getPixel(x, y)) < 128) labelPixels++;
            }
        }
        assertTrue(labelPixels > 0);

        tap(keys, keyboard.letterLayout, "a");
        tap(keys, keyboard.letterLayout, "b");
        tap(keys, keyboard.letterLayout, "123");
        tap(keys, keyboard.numberLayout, "1");
        assertEquals("ab1", id.getText().toString());
        tap(keys, keyboard.numberLayout, "<");
        tap(keys, keyboard.numberLayout, "ABC");
        tap(keys, keyboard.letterLayout, "^");
        tap(keys, keyboard.uppercaseUnlockLayout, "C");
        tap(keys, keyboard.letterLayout, "#+=");
        tap(keys, keyboard.charLayout, "!");
        tap(keys, keyboard.charLayout, "Done");
        assertEquals("abC!", id.getText().toString());
        assertFalse(holder.popup.isShowing());
        server.close();
    }

    /** Lays the keyboard out and draws it, which places the keys, then taps the key at a list position, at a fraction of its width. */
    private static void tapNumberKey(SDNumberKeyboardView keyboard, int position, float across) {
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        keyboard.layout(0, 0, keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
        keyboard.draw(new Canvas(Bitmap.createBitmap(1080, keyboard.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        SDNumberKeyboardView.Key2 key = (SDNumberKeyboardView.Key2) SDNumberKeyboardView.getKeys(keyboard).get(position);
        float x = key.left + (key.right - key.left) * across, y = (key.top + key.bottom) / 2f;
        keyboard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static KeyboardLayout.KeyboardRow.KeyboardKey key(KeyboardLayout layout, String value) {
        for (KeyboardLayout.KeyboardRow.KeyboardKey key : layout.keys) {
            if (value.equals(key.value)) return key;
        }
        throw new AssertionError("no key " + value);
    }

    /** A finger on the key's middle; the keyboard's own looper thread hands the touch back to the main thread. */
    private static void tap(View keys, KeyboardLayout layout, String value) {
        KeyboardLayout.KeyboardRow.KeyboardKey key = key(layout, value);
        float x = key.positionX + key.width / 2, y = key.positionY + key.height / 2;
        keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
