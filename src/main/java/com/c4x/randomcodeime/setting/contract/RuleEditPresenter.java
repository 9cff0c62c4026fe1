/*
 * Contract between the rule settings view and its presenter: lifecycle, text, filter and watcher.
 */
package com.c4x.randomcodeime.setting.contract;

import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * Loads, checks and saves the rule that the settings screen edits.
 */
public interface RuleEditPresenter {
    void start();

    void stop();

    String getRuleText();

    InputFilter getInputFilter();

    TextWatcher getTextWatcher();
}
