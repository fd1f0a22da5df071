package com.solmefen.hijfashion;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solmefen.hijfashion.db.CreateLinks;
import com.solmefen.hijfashion.db.GetLinks;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the links of the image in the "id" extra, read once from LINK/{id}.
 */
public class LinksActivity extends AppCompatActivity {
    ProgressBar spin_kit;
    List<GetLinks> g = new ArrayList<>();
    List<String> imgid = new ArrayList<>();
    private RecyclerView links;
    private UserLinkAdapter rcAdapter;
    TextView no;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        spin_kit = findViewById(R.id.spin_kit);
        spin_kit.setIndeterminateDrawable(new Circle());
        spin_kit.setVisibility(View.VISIBLE);
        id = getIntent().getExtras().getString("id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Links");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        links = findViewById(R.id.links);
        links.setLayoutManager(new LinearLayoutManager(this));
        no = findViewById(R.id.no);
        rcAdapter = new UserLinkAdapter(g, getApplicationContext(), imgid);
        links.setAdapter(rcAdapter);

        new CreateLinks().root().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                spin_kit.setVisibility(View.GONE);
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    rcAdapter.add(id, d.getValue(GetLinks.class));
                }
                if (!dataSnapshot.exists()) {
                    links.setVisibility(View.GONE);
                    no.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(LinksActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
