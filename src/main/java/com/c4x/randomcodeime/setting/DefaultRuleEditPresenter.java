/*
 * Holds the rule text while the settings screen edits it. start copies the saved rule in, and the
 * text watcher replaces it on every edit and tells the listener whether it is valid. stop writes
 * it back only if isValid accepts it, so an invalid rule never reaches the generator. start must
 * run before getRuleText, stop or any edit, because ruleCode is null until then.
 */
package com.c4x.randomcodeime.setting;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;

import com.c4x.randomcodeime.R;
import com.c4x.randomcodeime.RandomCodeGenerator;
import com.c4x.randomcodeime.setting.contract.RuleEditPresenter;
import com.c4x.randomcodeime.setting.contract.ValidationListener;

/**
 * Keeps the rule in the same preferences that the keyboard's RandomCodeGenerator reads.
 */
public class DefaultRuleEditPresenter implements RuleEditPresenter {
    /** Any inserted text containing a character other than '0' is replaced by "1"; stateless, so shared. */
    public static final InputFilter RULE_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // For example, typing "a" returns "1". Pasting "00a" returns "1" as a whole, while
            // "00" passes unchanged.
            for (int i = start; i < end; i++) {
                if (source.charAt(i) != '0') {
                    return "1";
                }
            }
            // Returning null keeps the inserted text as typed.
            return null;
        }
    };

    private final Context context;
    private final ValidationListener listener;
    private String ruleCode;

    /**
     * The bounded type lets one view object supply both the context and the listener.
     */
    public <V extends Context & ValidationListener> DefaultRuleEditPresenter(V view) {
        context = view;
        listener = view;
    }

    /**
     * A valid rule has at least one slot and no more digit or letter slots than the generator has
     * distinct digits or letters; more would keep its no-repeat redraw looping for ever.
     */
    static boolean isValid(String rule) {
        int digitSlots = 0;
        for (int i = 0; i < rule.length(); i++) {
            if (rule.charAt(i) == '0') {
                digitSlots++;
            }
        }
        // For example, "000000000" has 9 digit slots, more than 8, so it is invalid. A
        // 33-character rule with 8 zeros and 25 ones sits exactly at both limits.
        return rule.length() > 0 && digitSlots <= RandomCodeGenerator.DIGIT_COUNT
                && rule.length() - digitSlots <= RandomCodeGenerator.LETTER_COUNT;
    }

    @Override
    public void start() {
        // Reads through the generator, so the key and default match what the keyboard uses.
        ruleCode = new RandomCodeGenerator(context).getRuleText();
    }

    @Override
    public void stop() {
        // An invalid rule leaves the earlier saved value as it is; apply writes in the background.
        if (isValid(ruleCode)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(context.getString(R.string.preference_rule_code), ruleCode)
                    .apply();
        }
    }

    @Override
    public String getRuleText() {
        return ruleCode;
    }

    @Override
    public InputFilter getInputFilter() {
        return RULE_FILTER;
    }

    @Override
    public TextWatcher getTextWatcher() {
        // A new watcher is returned on each call, but all of them write the same ruleCode field.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on every change, so stop always sees the latest text.
                ruleCode = s.toString();
                if (isValid(ruleCode)) {
                    listener.clearWarning();
                } else {
                    listener.showWarning();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
