/*
 * Robolectric tests for the rule settings screen. openRuleEdit saves a rule, builds SettingAct
 * through create, start and resume, and returns the rule field. The tests check the field filter
 * and warning state, that pausing stores only a valid rule the keyboard then follows, the button's
 * settings intent and the isValid limits.
 */
package com.c4x.randomcodeime.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.c4x.randomcodeime.R;
import com.c4x.randomcodeime.RandomCodeGenerator;
import com.c4x.randomcodeime.inputService.InputService;
import com.c4x.randomcodeime.inputService.InputServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause the same activity it opened.
     */
    private ActivityController<SettingAct> controller;

    private EditText openRuleEdit(String savedRule) {
        InputServiceTest.saveRule(context, savedRule);
        controller = Robolectric.buildActivity(SettingAct.class).setup();
        return controller.get().findViewById(R.id.setting_rule_edit);
    }

    @Test
    public void screenOpensWithTheSavedRule() {
        assertEquals("0110", openRuleEdit("0110").getText().toString());
        assertNotNull(controller.get().getSupportActionBar());
    }

    @Test
    public void fieldTakesOnlyZeroAndOneAndWarnsWhileInvalid() {
        EditText edit = openRuleEdit("0");
        // "a" and "5" are each replaced by "1" through the filter, giving "011".
        edit.append("a");
        edit.append("5");
        assertEquals("011", edit.getText().toString());
        TextView warning = controller.get().findViewById(R.id.setting_rule_warning);
        // Nine digit slots exceed DIGIT_COUNT, so the field turns red and the warning shows.
        edit.setText("000000000");
        assertEquals(Color.RED, edit.getCurrentTextColor());
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Deleting one zero leaves eight, which is valid again.
        edit.getText().delete(0, 1);
        assertEquals(Color.BLACK, edit.getCurrentTextColor());
        assertEquals(View.INVISIBLE, warning.getVisibility());
    }

    @Test
    public void pauseSavesAValidRuleForTheKeyboard() {
        // "01" is valid, so after pausing, the keyboard's label and typed code both follow it.
        openRuleEdit("0").append("1");
        controller.pause();
        EditText field = new EditText(context);
        InputService service = InputServiceTest.showKeyboard(field);
        assertEquals("01", ((TextView) service.getWindow().findViewById(R.id.keyboard_tv_rule)).getText().toString());
        service.getWindow().findViewById(R.id.keyboard_btn_input_random).performClick();
        // One digit then one letter, for example "5k".
        assertTrue(field.getText().toString().matches("[1-8][a-y]"));
    }

    @Test
    public void pauseLeavesTheSavedRuleWhenInvalid() {
        // An empty rule is invalid, so the stored "0101" must survive the pause.
        openRuleEdit("0101").setText("");
        controller.pause();
        assertEquals("0101", new RandomCodeGenerator(context).getRuleText());
    }

    @Test
    public void buttonOpensInputMethodSettings() {
        openRuleEdit("0101");
        controller.get().findViewById(R.id.setting_btn).performClick();
        // The settings button must start the system input method settings screen.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void validRulesHaveAtLeastOneSlotAndNoMoreSlotsThanDistinctValues() {
        assertFalse(DefaultRuleEditPresenter.isValid(""));
        // Exactly 8 digit slots and 25 letter slots, at both limits.
        assertTrue(DefaultRuleEditPresenter.isValid("000000001111111111111111111111111"));
        // One digit slot over the limit.
        assertFalse(DefaultRuleEditPresenter.isValid("000000000"));
        // 26 letter slots, one over LETTER_COUNT.
        assertFalse(DefaultRuleEditPresenter.isValid("11111111111111111111111111"));
    }
}
