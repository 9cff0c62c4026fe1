/*
 * Settings screen where the user edits the rule text and can open the system input method
 * settings. A RuleEditPresenter supplies the initial text, an input filter and a text watcher. It
 * reports validity back through the ValidationListener methods implemented here. The presenter is
 * created and started before the views are set up, and it is stopped in onPause.
 */
package com.c4x.randomcodeime.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.c4x.randomcodeime.R;
import com.c4x.randomcodeime.setting.contract.RuleEditPresenter;
import com.c4x.randomcodeime.setting.contract.ValidationListener;

public class SettingAct extends AppCompatActivity implements ValidationListener {
    private EditText ruleEdit;
    private TextView warningView;
    private RuleEditPresenter presenter;

    private void setupViews() {
        warningView = findViewById(R.id.setting_rule_warning);
        ruleEdit = findViewById(R.id.setting_rule_edit);
        ruleEdit.setText(presenter.getRuleText());
        // setFilters replaces any filters declared in the layout with the single filter from the
        // presenter.
        ruleEdit.setFilters(new InputFilter[] {presenter.getInputFilter()});
        ruleEdit.addTextChangedListener(presenter.getTextWatcher());

        findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system screen for enabling and managing input methods.
                startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
            }
        });
    }

    @Override
    public void clearWarning() {
        // Red text doubles as the warning-shown flag, so repeated calls change nothing until the
        // state actually flips.
        if (ruleEdit.getCurrentTextColor() == Color.RED) {
            ruleEdit.setTextColor(Color.BLACK);
            warningView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showWarning() {
        if (ruleEdit.getCurrentTextColor() != Color.RED) {
            ruleEdit.setTextColor(Color.RED);
            warningView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The activity registers itself as the presenter's ValidationListener. setupViews must run
        // after this, because it calls into the presenter.
        presenter = new DefaultRuleEditPresenter(this);
        presenter.start();
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }

}
