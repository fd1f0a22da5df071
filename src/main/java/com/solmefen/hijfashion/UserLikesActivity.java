/*
 * Shows the images a user has liked in a staggered grid. It reads the likes stored under
 * getLikesByUserId() for the id passed in the intent. Each entry's key is an image id and its
 * value is a tag, and these are used to point UpdateImages at that image, fetch it as GetImages
 * and add it to the adapter. Images are added as each read returns, so their order can differ from
 * the order of the likes. The spinner hides as soon as the likes arrive, before the image reads
 * finish, and an empty result shows the "no" text instead of the grid.
 */
package com.solmefen.hijfashion;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solmefen.hijfashion.db.CreateLike;
import com.solmefen.hijfashion.db.GetImages;
import com.solmefen.hijfashion.db.UpdateImages;

import java.util.ArrayList;
import java.util.List;

public class UserLikesActivity extends AppCompatActivity{
    private RecyclerView links;
    private StaggeredGridLayoutManager linksLM;
    private UserLikesAdapter rcAdapter;
    TextView no;
    List<GetImages> imageList = new ArrayList<>();
    private boolean done = false;
    private String id;
    private Uri mCropImageUri;
    ProgressBar spin_kit;
    UpdateImages images;
    ImageView pic;
    CreateLike createLike;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);

        spin_kit = findViewById(R.id.spin_kit);
        Circle circle = new Circle();
        spin_kit.setIndeterminateDrawable(circle);
        spin_kit.setVisibility(View.VISIBLE);
        images = new UpdateImages();

        Bundle b = getIntent().getExtras();
        // The id comes from the "id" extra and stays null when the intent has no extras.
        if(b != null)
           id =  b.getString("id");
        createLike = new CreateLike();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Liked Styles");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);



        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        links = findViewById(R.id.links);
        // The grid has three vertical columns.
        linksLM = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        links.setHasFixedSize(true);
        links.setLayoutManager(linksLM);
        links.setNestedScrollingEnabled(false);
        no = findViewById(R.id.no);


        // Rows reach the grid through rcAdapter.add as each image read completes.
        rcAdapter = new UserLikesAdapter(imageList, getApplicationContext());
        links.setAdapter(rcAdapter);

        createLike.getLikesByUserId().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {
                    for(DataSnapshot d: dataSnapshot.getChildren()){
                        // The one UpdateImages object is reused for every entry. Its tag and id
                        // are set right before getROOT() is called for that entry.
                        images.setTag(d.getValue().toString());
                        images.setId(d.getKey());
                        images.getROOT().addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                   // Entries whose image no longer exists are skipped.
                                   rcAdapter.add(dataSnapshot.getValue(GetImages.class));
                                }
                            }


                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                    // done makes the spinner and empty-state handling run at most once.
                    if(!done) {
                        spin_kit.setVisibility(View.GONE);
                        done = true;
                    }
                }else{
                    if(!done) {
                        links.setVisibility(View.GONE);
                        no.setVisibility(View.VISIBLE);
                        spin_kit.setVisibility(View.GONE);
                        done = true;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // If the likes read is cancelled, the spinner hides and the error message is
                // shown, while the grid stays empty.
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(UserLikesActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }
}
