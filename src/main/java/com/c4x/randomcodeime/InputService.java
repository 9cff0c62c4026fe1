/*
 * An input method whose keyboard has two buttons: one puts a code from the generator into the
 * focused field as composing text, the other hides the keyboard. Both buttons send their clicks to
 * this service's onClick.
 */
package com.c4x.randomcodeime;

import android.inputmethodservice.InputMethodService;
import android.view.View;

public class InputService extends InputMethodService implements View.OnClickListener {
    private final RandomCodeGenerator codeGenerator = new RandomCodeGenerator(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_btn_input_random:
                // Composing text replaces any earlier composing region, so repeated taps swap the
                // code rather than append; 1 puts the cursor after it.
                getCurrentInputConnection().setComposingText(codeGenerator.getRandomCode(), 1);
                break;
            case R.id.keyboard_btn_fold:
                hideWindow();
                break;
        }
    }

    @Override
    public View onCreateInputView() {
        View view = getLayoutInflater().inflate(R.layout.keyboard, null);
        view.findViewById(R.id.keyboard_btn_input_random).setOnClickListener(this);
        view.findViewById(R.id.keyboard_btn_fold).setOnClickListener(this);
        return view;
    }
}
