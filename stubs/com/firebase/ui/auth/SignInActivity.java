// Stand-in for FirebaseUI Auth's sign-in screen: one field (email for Google, phone number for phone) and a "Sign in" button.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {
    static final String EXTRA_PROVIDER_ID = "com.firebase.ui.auth.PROVIDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String providerId = getIntent().getStringExtra(EXTRA_PROVIDER_ID);
        final boolean phone = "phone".equals(providerId);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText field = new EditText(this);
        field.setHint(phone ? "Phone number" : "Email");
        Button button = new Button(this);
        button.setText("Sign in");
        layout.addView(field);
        layout.addView(button);
        setContentView(layout);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = field.getText().toString().trim();
                if (value.isEmpty()) {
                    Toast.makeText(SignInActivity.this, phone ? "Enter your phone number" : "Enter your email",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // No code or password is asked for, so any non-empty email or phone number signs
                // in, and a failed task would leave the screen open with no message.
                FirebaseAuth.getInstance().signInWithProvider(providerId, value)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
