package com.solmefen.hijfashion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solmefen.hijfashion.db.CreateUser;

import java.util.Collections;

/**
 * Signs in by the "type" extra: GUEST anonymously, GOOGLE and PHONE through the sign-in screen.
 * Then signedIn() goes on; a failed or cancelled sign-in goes back.
 */
public class FBActivity extends AppCompatActivity {
    private static final int RC_SIGN_IN = 123;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getExtras().getString("type");
        if ("GUEST".equals(type)) {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful())
                        signedIn(FBActivity.this, type);
                    else
                        finish();
                }
            });
        } else {
            AuthUI.IdpConfig provider = "PHONE".equals(type)
                    ? new AuthUI.IdpConfig.PhoneBuilder().build()
                    : new AuthUI.IdpConfig.GoogleBuilder().build();
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(Collections.singletonList(provider))
                    .build(), RC_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK)
            signedIn(this, type);
        else
            finish();
    }

    /**
     * Writes users/{uid} with CreateUser on the first sign-in, then opens SelectTagActivity and
     * finishes the calling screen.
     */
    static void signedIn(final Activity activity, final String type) {
        final FirebaseUser fbuser = FirebaseAuth.getInstance().getCurrentUser();
        final CreateUser user = new CreateUser();
        user.getCurrentUser().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    user.setUid(fbuser.getUid());
                    user.setType(type);
                    if (fbuser.getDisplayName() != null)
                        user.setName(fbuser.getDisplayName());
                    if (fbuser.getEmail() != null)
                        user.setEmail(fbuser.getEmail());
                    if (fbuser.getPhoneNumber() != null)
                        user.setPhone(fbuser.getPhoneNumber());
                    user.save(null);
                }
                activity.startActivity(new Intent(activity, SelectTagActivity.class));
                activity.finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                activity.finish();
            }
        });
    }
}
