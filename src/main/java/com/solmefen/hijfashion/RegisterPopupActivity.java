/*
 * Pop-up that shows the text passed in the "string" extra and offers two exits. Login opens Empty
 * with no transition animation; cancel goes back. Both close this activity.
 */
package com.solmefen.hijfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.solmefen.hijfashion.util.Data;

public class RegisterPopupActivity extends Activity {
    private String string;
    TextView note;
    LinearLayout root;
    Button login,cancle;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pop_up);
        mAuth = FirebaseAuth.getInstance();
        root=findViewById(R.id.root);
        login=findViewById(R.id.login);
        cancle=findViewById(R.id.cancle);
        note=findViewById(R.id.note);
        // Requires extras on the launching intent. The "string" value becomes the note text as
        // given.
        string = getIntent().getExtras().getString("string");
        note.setText(string);
        // The font override is applied to the note view only, not to the buttons.
        Data.overrideFonts(this, note);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),Empty.class);
                startActivity(i);
                // Passing 0 for both animations switches to Empty without enter or exit
                // transitions.
                overridePendingTransition(0, 0);
                finish();

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }

        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
