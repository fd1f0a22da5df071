package com.solmefen.hijfashion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.solmefen.hijfashion.db.CreateUser;
import com.solmefen.hijfashion.db.GetUsers;

/**
 * Edits the name of the user in the "id" extra, then goes back to that profile.
 */
public class EditProfileActivity extends AppCompatActivity {
    EditText name;
    AppCompatButton save;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        name = findViewById(R.id.name);
        save = findViewById(R.id.save);
        id = getIntent().getExtras().getString("id");
        final CreateUser user = new CreateUser();
        user.getUser().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists())
                    name.setText(dataSnapshot.getValue(GetUsers.class).getName());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = name.getText().toString().trim();
                if (n.isEmpty()) {
                    Toast.makeText(EditProfileActivity.this, "Please enter your name", Toast.LENGTH_LONG).show();
                    return;
                }
                user.setUid(id);
                user.setName(n);
                user.update(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                        i.putExtra("id", id);
                        startActivity(i);
                        finish();
                    }
                });
            }
        });
    }
}
