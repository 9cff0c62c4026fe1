/*
 * Robolectric tests that drive the keyboard service against a real EditText. saveRule stores a
 * rule, and showKeyboard builds the service, starts input on the field and shows its window. Each
 * test then presses a key view and checks the field text, the key artwork, the rule label or the
 * next started activity. One test calls the generator directly to check that values are distinct
 * and that an empty rule gives empty output. Both helpers are public static so SettingActTest can
 * reuse them.
 */
package com.c4x.randomcodeime.inputService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.c4x.randomcodeime.R;
import com.c4x.randomcodeime.RandomCodeGenerator;
import com.c4x.randomcodeime.setting.SettingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InputServiceTest {
    /**
     * The application context shares its default preferences with the service under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final EditText field = new EditText(context);

    public static void saveRule(Context context, String rule) {
        // commit returns only after writing, so a read right after this sees the new rule.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.preference_rule_code), rule).commit();
    }

    /** Creates the keyboard, starts input on the field and shows the keyboard, as the system does. */
    public static InputService showKeyboard(EditText field) {
        InputService service = Robolectric.buildService(InputService.class).create().get();
        // Gives the keyboard window a binder token, as the system would when attaching it.
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken", from(IBinder.class, new Binder()));
        // doStartInput is not public, so it is called by reflection with the field's input
        // connection. The final false marks a fresh start rather than a restart.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "doStartInput",
                from(InputConnection.class, field.onCreateInputConnection(new EditorInfo())),
                from(EditorInfo.class, new EditorInfo()), from(boolean.class, false));
        // After this the view lookups below can find the keyboard's keys.
        service.showWindow(true);
        return service;
    }

    @Test
    public void keyboardOpensWithItsKeysAndLabel() {
        InputService service = showKeyboard(field);
        assertTrue(service.isInputViewShown());
        for (int id : new int[] {R.id.keyboard_btn_input_random, R.id.keyboard_iv_clear, R.id.keyboard_iv_space,
                R.id.keyboard_iv_fold, R.id.keyboard_tv_rule}) {
            assertNotNull(service.getWindow().findViewById(id));
        }
    }

    @Test
    public void randomKeyTypesCodesFollowingTheSavedRule() {
        // Presses under "0011" and then "10" append "dd" + "ll" and then "l" + "d", giving for
        // example "12abc3". This shows the rule is reread on each press.
        saveRule(context, "0011");
        InputService service = showKeyboard(field);
        service.getWindow().findViewById(R.id.keyboard_btn_input_random).performClick();
        saveRule(context, "10");
        service.getWindow().findViewById(R.id.keyboard_btn_input_random).performClick();
        // The field text is passed as the message, so a failure shows what was typed.
        assertTrue(field.getText().toString(), field.getText().toString().matches("[1-8]{2}[a-y]{3}[1-8]"));
    }

    @Test
    public void clearKeyDeletesOneCodeAndShowsPressedArtWhileHeld() {
        // Six characters with the cursor at the end, so deleting four leaves the first two.
        field.setText("xyabcd");
        field.setSelection(6);
        ImageView clear = showKeyboard(field).getWindow().findViewById(R.id.keyboard_iv_clear);
        // The press is held between down and up so the art can be checked mid-press.
        clear.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.btn_del_symbol_pressed, shadowOf(clear.getDrawable()).getCreatedFromResId());
        clear.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs any work posted on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.btn_del_symbol_normal, shadowOf(clear.getDrawable()).getCreatedFromResId());
        assertEquals("xy", field.getText().toString()); // the default rule 0101 has four slots
    }

    @Test
    public void spaceKeyTypesASpace() {
        showKeyboard(field).getWindow().findViewById(R.id.keyboard_iv_space).performClick();
        assertEquals(" ", field.getText().toString());
    }

    @Test
    public void foldKeyHidesTheKeyboard() {
        InputService service = showKeyboard(field);
        assertTrue(service.isInputViewShown());
        // A click on the fold key must leave the input view hidden.
        service.getWindow().findViewById(R.id.keyboard_iv_fold).performClick();
        assertFalse(service.isInputViewShown());
    }

    @Test
    public void ruleLabelShowsTheRuleEachTimeAndOpensSettings() {
        saveRule(context, "001");
        InputService service = showKeyboard(field);
        TextView label = service.getWindow().findViewById(R.id.keyboard_tv_rule);
        assertEquals("001", label.getText().toString());
        // Saved while the keyboard is shown, so the label only changes after the hide and show
        // below.
        saveRule(context, "11");
        service.hideWindow();
        service.showWindow(true);
        assertEquals("11", label.getText().toString());
        label.performClick();
        // Clicking the label must have started the settings activity.
        assertEquals(SettingAct.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void generatorUsesEachDigitAndLetterOnceAndNothingForAnEmptyRule() {
        RandomCodeGenerator generator = new RandomCodeGenerator(context);
        // Eight digit slots and 25 letter slots use every digit 1 to 8 and every letter a to y
        // once. Digits sort before letters, so the sorted code is fixed.
        saveRule(context, "000000001111111111111111111111111");
        char[] code = generator.getRandomCode().toCharArray();
        Arrays.sort(code);
        assertEquals("12345678abcdefghijklmnopqrstuvwxy", new String(code));
        // An empty rule yields no slots, an empty code and a delete count of zero.
        saveRule(context, "");
        assertEquals("", generator.getRandomCode());
        assertEquals(0, generator.getDeleteCount());
    }
}
