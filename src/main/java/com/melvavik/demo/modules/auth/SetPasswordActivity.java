/*
 * Shows the set-password form with a compact player and checks the email, password and
 * confirmation once, in onCreate, using whatever text the layout's fields hold at that moment.
 */
package com.melvavik.demo.modules.auth;

import android.os.Bundle;
import android.widget.EditText;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.TextUtils;

public class SetPasswordActivity extends BaseActivity {
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.auth_set_password_layout);
    player = new CompactPlayer(this, R.id.main_container);

    EditText emailEditText = (EditText) findViewById(R.id.email);
    EditText passwordEditText = (EditText) findViewById(R.id.password);
    EditText confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password);

    String email = emailEditText.getText().toString();
    String password = passwordEditText.getText().toString();
    String confirmPassword = confirmPasswordEditText.getText().toString();

    boolean isSubmitable = true;

    // TextUtils here is the app's own helper, not the Android class. An invalid email puts an
    // error message on the email field.
    if(!TextUtils.isEmailValid(email)) {
        emailEditText.setError(getResources().getString(R.string.email_is_not_valid));
        isSubmitable = false;
    }

    // A mismatch is reported on the password field, not on the confirmation field.
    if(!password.equals(confirmPassword)) {
        passwordEditText.setError(getResources().getString(R.string.password_and_confirmation_dont_match));
    }
}
}
