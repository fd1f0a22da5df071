/*
 * Shows one user's profile: reads the "id" extra, loads that user's record once for the name and
 * photo, and fills a three-column grid with the images that user has liked. The likes lookup walks
 * the child entries under the id. For each one it sets tag and id on a single shared UpdateImages
 * object, runs a one-time query on the reference returned by getROOT, and appends any image found
 * to the adapter. A spinner shows until the likes list itself has been read. The edit, back and
 * login buttons all leave this screen through finish().
 */
package com.solmefen.hijfashion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.solmefen.hijfashion.db.CreateLike;
import com.solmefen.hijfashion.db.CreateUser;
import com.solmefen.hijfashion.db.GetImages;
import com.solmefen.hijfashion.db.GetUsers;
import com.solmefen.hijfashion.db.UpdateImages;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AppCompatActivity{
    /**
     * Signed-in Firebase user, read once in onCreate. When it is null, the edit and login buttons
     * keep their layout visibility.
     */
    FirebaseUser fbuser;
    AppCompatButton btn_login;
    TextView user_profile_name;
    ImageView back,edit,user_profile_photo;

    private TextView no;
    private CreateLike createLike;
    private UserLikesAdapter rcAdapter;
    private RecyclerView links;
    private StaggeredGridLayoutManager linksLM;

    /**
     * Backing list handed to UserLikesAdapter. Rows arrive through rcAdapter.add as each image
     * query returns, so their order follows when the queries complete, not the order of the likes.
     */
    private List<GetImages> imageList=new ArrayList<GetImages>();
    private ProgressBar spin_kit;
    private GetUsers user;
    private String id;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        fbuser = FirebaseAuth.getInstance().getCurrentUser();
        spin_kit =findViewById(R.id.spin_kit);
        Circle circle = new Circle();
        spin_kit.setIndeterminateDrawable(circle);
        spin_kit.setVisibility(View.VISIBLE);

        // Created before the likes query because that query's callback reuses this one instance
        // for every liked image.
        images=new UpdateImages();
        btn_login =findViewById(R.id.btn_login);
        user_profile_name=findViewById(R.id.user_profile_name);
        back=findViewById(R.id.back);
        edit=findViewById(R.id.edit);
        user_profile_photo=findViewById(R.id.user_profile_photo);

        Bundle extras = getIntent().getExtras();
        // id is set only when the launching intent carries extras; otherwise it stays null.
        if (extras != null) {
            id = extras.getString("id");
        }
        // Only an anonymous account hides edit and shows the login button. A full account, or no
        // user at all, leaves both as laid out.
        if(fbuser!=null)
            if(fbuser.isAnonymous())
            {
                edit.setVisibility(View.GONE);
                btn_login.setVisibility(View.VISIBLE);
            }
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button acts only for an anonymous user: it opens Empty and closes this
                // screen.
                if(fbuser.isAnonymous())
                {
                    Intent i = new Intent(getApplicationContext(),Empty.class);
                    startActivity(i);
                    finish();
                }
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),EditProfileActivity.class);
                Bundle extras = new Bundle();
                // Forwards the same profile id so the edit screen opens on the user shown here.
                // Because of finish(), going back from that screen does not return to this
                // instance.
                extras.putString("id",id);
                i.putExtras(extras);
                startActivity(i);
                finish();
            }

        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        CreateUser createUser=new CreateUser();
        // One-time read of the user record at the id. The listener fires once, so later changes to
        // the record do not refresh the header.
        createUser.getUser().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists())
                {
                    user=dataSnapshot.getValue(GetUsers.class);
                    // Name and photo are each set only when present, and the photo also needs a
                    // non-empty URL. Missing fields leave the layout's defaults in place.
                    if(user.getName()!=null)
                        user_profile_name.setText(user.getName());
                    if(user.getUrl()!=null)
                        if(!user.getUrl().isEmpty())
                            Picasso.with(getApplicationContext()).load(user.getUrl()).into(user_profile_photo);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        createLike=new CreateLike();
        links=findViewById(R.id.rc);
        // Three columns stacked vertically; the staggered layout packs items of differing heights.
        linksLM=new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        links.setHasFixedSize(true);
        links.setLayoutManager(linksLM);
        // Nested scrolling is off, so the grid does not run its own nested scroll inside the
        // parent.
        links.setNestedScrollingEnabled(false);
        no=findViewById(R.id.no);
        rcAdapter = new UserLikesAdapter(imageList,getApplicationContext());
        links.setAdapter(rcAdapter);

            // Lists the liked entries under the user id. Each child's key is used as the image id,
            // and its value, as a string, as the tag.
            createLike.getLikesByUserId().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(dataSnapshot.exists())
                    {
                        for(DataSnapshot data:dataSnapshot.getChildren())
                        {
                            // setTag and setId both write into the shared images object just
                            // before getROOT() is called, so each inner query is started right
                            // after the current child's values are set.
                            images.setTag(data.getValue().toString());
                            images.setId(data.getKey());
                            images.getROOT().addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists())
                                    {
                                        GetImages d=dataSnapshot.getValue(GetImages.class);
                                        rcAdapter.add(d);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }
                        // The spinner is hidden once the loop has started the per-image queries,
                        // before any of them has returned. The grid may still be filling after the
                        // spinner is gone.
                        if(!done)
                        {
                        spin_kit.setVisibility(View.GONE);
                        done=true;
                        }

                    }
                    else
                    {
                        // With no likes at all, the grid is hidden and the "no" text takes its
                        // place.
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
                    // On a failed or denied read, the spinner is removed and the database error
                    // message is shown; the grid stays empty.
                    spin_kit.setVisibility(View.GONE);
                    Toast.makeText(ProfileActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
    }
    private UpdateImages images;
    /**
     * Guards the spinner-hiding branches so their UI changes run at most once.
     */
    private boolean done = false;
}
