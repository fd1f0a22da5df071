package com.solmefen.hijfashion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Lists the tags of TagsRecyclerAdapter; a tap opens the swipe deck for that tag. The menu opens
 * the signed-in user's profile, liked styles and links.
 */
public class SelectTagActivity extends AppCompatActivity {
    RecyclerView rc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        rc = findViewById(R.id.rc);
        rc.setLayoutManager(new LinearLayoutManager(this));
        rc.setAdapter(new TagsRecyclerAdapter(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tags, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.profile:
                i = new Intent(getApplicationContext(), ProfileActivity.class);
                break;
            case R.id.likes:
                i = new Intent(getApplicationContext(), UserLikesActivity.class);
                break;
            case R.id.mylinks:
                i = new Intent(getApplicationContext(), UserLinksActivity.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        i.putExtra("id", FirebaseAuth.getInstance().getCurrentUser().getUid());
        startActivity(i);
        return true;
    }
}
