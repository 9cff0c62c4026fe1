/*
 * Settings screen for editing a rule code kept in the default SharedPreferences, plus a button
 * that opens the system input method settings. onCreate loads the stored value into ruleCode
 * before the views are built. Every text change overwrites ruleCode, and onPause writes it back,
 * so edits are kept whenever the screen leaves the foreground.
 */
package com.c4x.randomcodeime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.c4x.randomcodeime.setting.DefaultRuleEditPresenter;

public class SettingAct extends AppCompatActivity {
    private String ruleCode;

    private void loadRuleCode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SettingAct.this);
        // Falls back to the rule_code_default string resource when nothing has been saved under
        // the key yet.
        ruleCode = sp.getString(getString(R.string.preference_rule_code), getString(R.string.rule_code_default));
    }

    private void setupViews() {
        EditText editText = findViewById(R.id.setting_rule_edit);
        // setText runs before setFilters, so the loaded value is shown without passing through
        // RULE_FILTER; only later typing is filtered.
        editText.setText(ruleCode);
        editText.setFilters(new InputFilter[]{DefaultRuleEditPresenter.RULE_FILTER});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the field equal to the editor's current text, so saveRuleCode always
                // writes the latest edit.
                ruleCode = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            }
        });
    }

    private void saveRuleCode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SettingAct.this);
        sp.edit()
                .putString(getString(R.string.preference_rule_code), ruleCode)
                .apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run before setupViews, which puts ruleCode into the editor; otherwise the editor
        // would be given null.
        loadRuleCode();
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveRuleCode();
    }
}
