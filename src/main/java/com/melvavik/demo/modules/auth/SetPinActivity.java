/*
 * Shows a PIN keypad with a compact player and, when OK is pressed, shows a short toast if the
 * entered number has fewer than four digits.
 */
package com.melvavik.demo.modules.auth;

import android.os.Bundle;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.PinCodeLayout;

public class SetPinActivity extends BaseActivity {
/**
 * Counts digits by flooring the value and formatting it with no decimals. 123.0 gives "123", three
 * characters, so false; 1234.7 floors to 1234, giving "1234", so true.
 */
private boolean isPinLongEnough(double pin) {
    return String.format("%.0f", Math.floor(pin)).length() >= 4;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.auth_set_pin_layout);
    player = new CompactPlayer(this, R.id.main_container);

    PinCodeLayout pinCodeLayout = (PinCodeLayout) findViewById(R.id.calculator);
    pinCodeLayout.setOnOkButtonClickListener(new PinCodeLayout.OnOkButtonClickListener() {
        @Override
        public void onOkButtonClick(double value) {
            if(!isPinLongEnough(value)) {
                // The minimum of 4 fills the message's format argument and matches the limit in
                // isPinLongEnough.
                String message = getResources().getString(R.string.pin_is_to_short, 4);
                Toast.makeText(SetPinActivity.this, message, Toast.LENGTH_SHORT).show();
            }

        }
    });
}
}
