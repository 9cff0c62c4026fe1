/*
 * Input method whose keyboard view has five controls: one inserts a string from the
 * RandomCodeGenerator, one deletes a generator-chosen number of characters before the cursor, one
 * inserts a space, one hides the keyboard and one opens SettingAct. The generator is built once in
 * onCreate and shared by every click. onCreateInputView builds the view and wires all listeners to
 * this service. onWindowShown then relabels the rule control on every showing, so it needs
 * keyboardView to have been created first.
 */
package com.c4x.randomcodeime.inputService;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c4x.randomcodeime.R;
import com.c4x.randomcodeime.RandomCodeGenerator;
import com.c4x.randomcodeime.setting.SettingAct;

public class InputService extends InputMethodService implements View.OnClickListener {
    private RandomCodeGenerator codeGenerator;
    private View keyboardView;

    @Override
    public void onClick(View v) {
        // Every button routes here. Edits go through the current input connection, so they reach
        // whichever field is focused at the time of the click.
        switch (v.getId()) {
        case R.id.keyboard_btn_input_random:
            // A cursor position of 1 leaves the cursor just after the inserted text, so repeated
            // taps append one after another.
            getCurrentInputConnection().commitText(codeGenerator.getRandomCode(), 1);
            break;
        case R.id.keyboard_iv_clear:
            // Deletes getDeleteCount() characters before the cursor and none after it.
            getCurrentInputConnection().deleteSurroundingText(codeGenerator.getDeleteCount(), 0);
            break;
        case R.id.keyboard_iv_fold:
            hideWindow();
            break;
        case R.id.keyboard_iv_space:
            getCurrentInputConnection().commitText(" ", 1);
            break;
        case R.id.keyboard_tv_rule:
            // The service is not an Activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(this, SettingAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        codeGenerator = new RandomCodeGenerator(this);
    }

    @Override
    public View onCreateInputView() {
        keyboardView = getLayoutInflater().inflate(R.layout.keyboard, null);
        keyboardView.findViewById(R.id.keyboard_btn_input_random).setOnClickListener(this);
        keyboardView.findViewById(R.id.keyboard_iv_fold).setOnClickListener(this);
        keyboardView.findViewById(R.id.keyboard_iv_space).setOnClickListener(this);
        keyboardView.findViewById(R.id.keyboard_iv_clear).setOnClickListener(this);
        keyboardView.findViewById(R.id.keyboard_tv_rule).setOnClickListener(this);
        // Swaps the delete icon to its pressed image on touch-down and back on release.
        keyboardView.findViewById(R.id.keyboard_iv_clear).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView)v).setImageResource(R.drawable.btn_del_symbol_pressed);
                    break;
                case MotionEvent.ACTION_UP:
                    ((ImageView)v).setImageResource(R.drawable.btn_del_symbol_normal);
                    break;
                }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // view still fires and the delete runs.
                return false;
            }
        });
        return keyboardView;

    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        ((TextView)keyboardView.findViewById(R.id.keyboard_tv_rule)).setText(codeGenerator.getRuleText());
    }

}
