/*
 * Shows the signed-in user's saved links using two rounds of database reads. A first single read
 * fetches the user's link index, whose children are image keys that each hold link keys, and
 * flattens it into the parallel imgid and linkid lists. Then one read per pair fetches the link
 * record at root/imageKey/linkKey. Each record that exists is added to the adapter together with
 * its image key, and the first record to arrive hides the spinner.
 */
package com.solmefen.hijfashion;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solmefen.hijfashion.db.CreateLinks;
import com.solmefen.hijfashion.db.GetLinks;

import java.util.ArrayList;
import java.util.List;

public class UserLinksActivity extends AppCompatActivity {
    ProgressBar spin_kit;
    /**
     * The adapter holds this list itself, so rcAdapter.add() fills this same list.
     */
    List<GetLinks> linkList = new ArrayList<>();
    /**
     * imgid and linkid are parallel: entry n pairs an image key with a link key. The adapter keeps
     * its own image key list, one per row, which add() appends to.
     */
    List<String> imgid = new ArrayList<>();
    List<String> linkid = new ArrayList<>();
    private RecyclerView links;
    private LinearLayoutManager linksLM;
    private UserLinkAdapter rcAdapter;
    private Uri mCropImageUri;
    ImageView pic;
    /**
     * Supplies both paths used here: GetUserLinks() for the user's index and root() for the link
     * records.
     */
    CreateLinks createLinks;

    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        spin_kit = findViewById(R.id.spin_kit);
        Circle circle = new Circle();
        spin_kit.setIndeterminateDrawable(circle);
        // Stays visible until the first link record arrives or the index read fails.
        spin_kit.setVisibility(View.VISIBLE);
        getIntent().getExtras();

        createLinks = new CreateLinks();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Links");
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

        linksLM = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Tells the list that adding rows does not change its own size, so it need not re-measure
        // itself on each add().
        links.setHasFixedSize(true);
        links.setLayoutManager(linksLM);
        links.setNestedScrollingEnabled(false);
        // Because a separate list is passed, a record that no longer exists leaves neither a row
        // nor a key, and the adapter's two lists stay aligned with each other rather than with
        // imgid.
        rcAdapter = new UserLinkAdapter(linkList, getApplicationContext(), new ArrayList<String>());
        links.setAdapter(rcAdapter);
        // This is a single read, not a live listener, so links saved later appear only after the
        // activity is created again.
        createLinks.GetUserLinks().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Collect the image key and link key of every link the user saved
                    for (DataSnapshot d : dataSnapshot.getChildren()) {

                        if (d.exists()) {
                            for (DataSnapshot dd : d.getChildren()) {
                                // An image with two saved links adds its key twice: {imgA:{k1,k2}}
                                // gives imgid [imgA, imgA] and linkid [k1, k2].
                                imgid.add(d.getKey());
                                linkid.add(dd.getKey());
                            }

                        }
                    }

                    // Sends one single read per pair; with the example above, two reads go out,
                    // for imgA/k1 and imgA/k2.
                    for (int i = 0; i < linkid.size(); i++) {
                        // Copied into a final local so the callback can still read this index
                        // after the loop has moved on.
                        final int finalI = i;
                        createLinks.root().child(imgid.get(i))
                                .child(linkid.get(i)).
                                addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // A pair whose record is absent is skipped and gets no
                                        // row.
                                        if (dataSnapshot.exists()) {
                                            // Hidden when the first existing record arrives; later
                                            // records set GONE again, which changes nothing.
                                            spin_kit.setVisibility(View.GONE);

                                            // finalI picks this record's image key from the
                                            // index, which add() keeps with the row.
                                            rcAdapter.add(imgid.get(finalI), dataSnapshot.getValue(GetLinks.class));
                                        }

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only this outer read shows an error; a cancelled inner read does nothing.
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(UserLinksActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }


}
