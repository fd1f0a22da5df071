/*
 * Splash screen that fetches Firebase Remote Config in the background, copies selected values into
 * Data, and after two seconds routes the user by sign-in state. The login-choice layout starts
 * hidden. Tapping any of the four buttons clears the pending timer and instead opens
 * LoginActivity, or FBActivity with a "type" extra of GOOGLE, PHONE or GUEST. signin sends a user
 * with no Firebase account to FBActivity as GUEST and a signed-in user to SelectTagActivity. It
 * closes the splash only in that second case.
 */
package com.solmefen.hijfashion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solmefen.hijfashion.util.Data;

public class SplashScreenActivity extends AppCompatActivity {

    ImageView imageView2;
    /**
     * Request code checked in onActivityResult; a result carrying any other code is ignored.
     */
    private static final int REQUEST_CODE = 1234;
    AppCompatButton google, phone, guest, login;
    /**
     * One Bundle shared by every button and by signin. Each launch writes "type" just before
     * putExtras, so the value sent is the one set for that launch.
     */
    private Bundle extras;

    LinearLayout loginscreen;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Main-thread handler holding the delayed routing. removeCallbacksAndMessages(null) on it
     * clears every pending post.
     */
    private final Handler handler = new Handler();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        loginscreen = findViewById(R.id.loginscreen);
        login = findViewById(R.id.login);
        google = findViewById(R.id.google);
        phone = findViewById(R.id.phone);
        guest = findViewById(R.id.guest);
        imageView2 = findViewById(R.id.imageView2);

        loginscreen.setVisibility(View.GONE);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        fetchRemoteConfig();

        // Runs 2000 ms after onCreate, on the main thread, unless a button or Back came first. The
        // first-run flag is saved before signin() routes the user.
        handler.postDelayed(new Runnable() {
            public void run() {


                if (Data.getfirsttime(getApplicationContext())) {
                    Data.savefirsttime(getApplicationContext());
                }

                signin();

            }
        }, 2000);

        // Assigned after the delayed post is queued. The runnable cannot run before onCreate
        // returns, so extras is set by the time signin uses it.
        extras = new Bundle();
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer stops signin from also launching a screen on top of the one
                // opened here.
                handler.removeCallbacksAndMessages(null);
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);

                Data.eventLog(getApplicationContext(), "loginscreen");

            }

        });
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.removeCallbacksAndMessages(null);
                Intent i = new Intent(getApplicationContext(), FBActivity.class);
                extras.putString("type", "GOOGLE");
                i.putExtras(extras);
                startActivity(i);
                Data.eventLog(getApplicationContext(), "googlescreen");

            }

        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.removeCallbacksAndMessages(null);
                Intent i = new Intent(getApplicationContext(), FBActivity.class);
                extras.putString("type", "PHONE");
                i.putExtras(extras);
                startActivity(i);

            }

        });
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.removeCallbacksAndMessages(null);
                Intent i = new Intent(getApplicationContext(), FBActivity.class);
                extras.putString("type", "GUEST");
                i.putExtras(extras);
                startActivity(i);
                Data.eventLog(getApplicationContext(), "guestscreen");

            }

        });

    }

    @Override
    protected void onDestroy() {
        // Clears the pending routing so signin does not run after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void signin() {
        Data.eventLog(SplashScreenActivity.this, "splashscreen");
        // With no current user, FBActivity opens as guest and the splash stays in the back stack.
        // Any existing user, anonymous or not, goes to SelectTagActivity and the splash finishes.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Intent i = new Intent(getApplicationContext(), FBActivity.class);
            extras.putString("type", "GUEST");
            i.putExtras(extras);
            startActivity(i);
            Data.eventLog(getApplicationContext(), "guestscreen");

        } else {
            Intent i = new Intent(getApplicationContext(), SelectTagActivity.class);
            startActivity(i);
            finish();

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Reacts only to a successful result for REQUEST_CODE, then reruns the sign-in routing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Toast.makeText(this, "Tutorial finished", Toast.LENGTH_LONG).show();
            signin();
        }
    }


    private void fetchRemoteConfig() {
        // Developer mode is switched off here, so the check below reads false.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        long cacheExpiration = 0;
        // In developer mode, cacheExpiration is set to 0.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // cacheExpiration is 0 on both paths, so fetch asks for values with no cached window.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // If the fetch fails, nothing is written and Data keeps whatever values it
                        // saved before.
                        if (task.isSuccessful()) {
                            // Fetched values are activated before they are read. Defaults from
                            // R.xml.default_value then back any key the fetch did not supply.
                            mFirebaseRemoteConfig.activateFetched();
                            mFirebaseRemoteConfig.setDefaults(R.xml.default_value);
                            Data.saveTwitterSEC(getApplicationContext(), mFirebaseRemoteConfig.getString("t_secret"));
                            Data.saveTwitterKey(getApplicationContext(), mFirebaseRemoteConfig.getString("t_key"));
                            Data.savePlaystore(getApplicationContext(), mFirebaseRemoteConfig.getString("playstore"));
                            Data.savetandc(getApplicationContext(), mFirebaseRemoteConfig.getString("tandc"));
                            // Numbers come back as doubles and are cast to int, which truncates
                            // toward zero: 12.9 becomes 12 and -1.5 becomes -1.
                            Data.savelimit_game(getApplicationContext(), (int) mFirebaseRemoteConfig.getDouble("limit_game_hijab"));
                            Data.savemod(getApplicationContext(), (int) mFirebaseRemoteConfig.getDouble("feed_mod"));
                            Data.savelimit_main(getApplicationContext(), (int) mFirebaseRemoteConfig.getDouble("limit_feed_hijab"));
                            Data.savelimit_feed_plus(getApplicationContext(), (int) mFirebaseRemoteConfig.getDouble("limit_feed_plus"));
                            Data.savelimit_game_plus(getApplicationContext(), (int) mFirebaseRemoteConfig.getDouble("limit_game_plus"));

                            Data.savefullads(getApplicationContext(), mFirebaseRemoteConfig.getString("hijab_full"));
                            Data.savebanner(getApplicationContext(), mFirebaseRemoteConfig.getString("hijab_banner"));


                        }

                    }
                });
    }

}
