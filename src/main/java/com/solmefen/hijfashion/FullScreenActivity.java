/*
 * Shows one image record from Firebase full screen, with author, note and counters for views,
 * likes and links, plus a banner ad and an interstitial offered on every few openings. onCreate
 * reads the record once by the id passed in the intent, fills the views and calls exe, which
 * reveals the content, bumps the view counter, crawls the original link if it has no stored
 * preview yet, and sets the heart icon from the current user's likes. Counter changes go through
 * Firebase transactions started from small AsyncTasks. Link previews from TextCrawler arrive in a
 * shared callback that fills the CreateLinks object and saves it.
 */
package com.solmefen.hijfashion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.squareup.picasso.Picasso;
import com.solmefen.hijfashion.db.CreateLike;
import com.solmefen.hijfashion.db.CreateLinks;
import com.solmefen.hijfashion.db.CreateSpam;
import com.solmefen.hijfashion.db.CreateUser;
import com.solmefen.hijfashion.db.GetImages;
import com.solmefen.hijfashion.db.UpdateImages;
import com.solmefen.hijfashion.util.Data;

import java.text.DecimalFormat;

public class FullScreenActivity extends AppCompatActivity {

    private  Uri mCropImageUri;
    /**
     * Indexed by the scientific exponent divided by 3, so exponent 3 picks "k+" and 6 picks "m+".
     */
    private static String [] suffix = new String[] {"", "k+", "m+", "b+", "t+"};
    /**
     * Longest counter text format keeps, suffix included.
     */
    private static int MAX_LENGTH = 5;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * Mirrors whether the current user has a like entry for this image; set in exe and flipped on
     * each tap before the like transaction starts.
     */
    private boolean liked =false;
    /**
     * Last value written by the view-count transaction.
     */
    private long count;
    /**
     * Last value written by the like transaction, and reused by incrementlinks for the link count.
     */
    private long like;

    RelativeLayout root;
    ScrollView scroll;
    ImageView image;
    ProgressBar spin_kit;
    AppCompatButton linkfound;
    ImageView pic;
    TextView noteb;
    TextView likeb;
    TextView countb;
    TextView nameb;
    TextView linkb;
    String id;
    CreateLike createLike;
    UpdateImages images;
    CreateLinks links;
    GetImages getImages;
    CreateUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Data.getfullads(this));

        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);


        // Each callback asks for a new interstitial whenever none is loaded, so one is ready for
        // the next BuilderAds prompt, including after a failed load.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (!mInterstitialAd.isLoaded())
                    mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (!mInterstitialAd.isLoaded())
                    mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!mInterstitialAd.isLoaded())
                    mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (!mInterstitialAd.isLoaded())
                    mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (!mInterstitialAd.isLoaded())
                    mInterstitialAd.loadAd(adRequest);
            }
        });

        root =  findViewById(R.id.root);
        scroll = findViewById(R.id.scroll);
        spin_kit = findViewById(R.id.spin_kit);
        Circle circle = new Circle();
        spin_kit.setIndeterminateDrawable(circle);
        // The spinner stays up and the content hidden until the image record arrives and exe runs.
        spin_kit.setVisibility(View.VISIBLE);
        scroll.setVisibility(View.GONE);
        createLike = new CreateLike();
        links = new CreateLinks();
        user = new CreateUser();
        images = new UpdateImages();
        images.setTag(Data.gettag(this));

        // The open count is saved before it is tested, so with a modulus of 5 the prompt shows on
        // the 5th, 10th and so on openings.
        Data.savecount(this);
        System.out.println(Data.getcount(this));
        if(Data.getcount(this)%Data.getmod(this)==0){ BuilderAds();}

        Bundle b = getIntent().getExtras();
        // Without extras id stays null, and the tagged image and like objects get no id.
        if (b!=null) {
            id = b.getString("id");
            images.setId(id);
            createLike.setImgId(id);
        }

        // Keeps the current user's likes cached locally, so the like check in exe can be answered
        // without waiting on the network.
        createLike.getCurrentUserLikes().keepSynced(true);

        mAdView = findViewById(R.id.ad_view);
        // This local request, separate from the interstitial's field, marks the emulator as a test
        // device for the banner.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
        Data.overrideFonts(this,root);
        createLike.setTag(Data.gettag(this));

        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        Data.overrideFonts(this,mTitle);
        mTitle.setText("Hijab Fashion");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
        });
        linkfound = findViewById(R.id.linkfound);

        image = findViewById(R.id.image);
        nameb = findViewById(R.id.name);

        noteb= findViewById(R.id.note);
        pic = findViewById(R.id.pic);
        likeb = findViewById(R.id.like);
        linkb = findViewById(R.id.link);
        countb = findViewById(R.id.count);

        Data.overrideFonts(this,noteb);
        Data.overrideFonts(this,nameb);

        linkfound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUP(v);
            }
        });
        linkb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                Intent intent = new Intent(getApplicationContext(), LinksActivity.class);
                b.putString("id", id);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        // Only a signed-in, non-anonymous user can toggle. Anonymous users are sent to the
        // register popup, and signed-out taps do nothing. The icon and liked flag flip first, and
        // the likes task then reads the new flag to choose +1 or -1.
        likeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirebaseAuth.getInstance().getCurrentUser() != null){
                    if (FirebaseAuth.getInstance().getCurrentUser().isAnonymous()) {
                        Builder();
                    } else {
                        if (!liked) {
                            createLike.like();
                            likeb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_heart_outline);
                            liked = true;
                        } else {
                            createLike.dislike();
                            likeb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_heart_outline_empty);
                            liked = false;
                        }
                        new likes().execute();
                    }
                }
            }
        });
        // Single read of the image record. If it does not exist, nothing is filled, exe is not
        // called, and the spinner keeps showing.
        images.getROOT().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
               if(dataSnapshot.exists() ) {
                   getImages = dataSnapshot.getValue(GetImages.class);
                   pic.setImageResource(R.drawable.av);
                   Picasso
                           .with(getApplicationContext())
                           .load(getImages.getUrl())
                           .placeholder(R.drawable.load)
                           .into(image);
                   nameb.setText(getImages.getAuthor());
                   // Counters go through format, so large values show as short text such as
                   // "1.2k+".
                   linkb.setText(format(getImages.getLink()));
                   likeb.setText(format(getImages.getLike()));
                   countb.setText(format(getImages.getCount()));
                   noteb.setText(getImages.getNote());
                   exe();
               }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                spin_kit.setVisibility(View.GONE);
                Toast.makeText(FullScreenActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Runs once the record is loaded, since both the link check and the like check need getImages
     * and id.
     */
    public void exe(){

        spin_kit.setVisibility(View.GONE);
        scroll.setVisibility(View.VISIBLE);
        new counts().execute();
        // Links are stored at id/id. A missing entry means no preview was ever saved, so the
        // original link is crawled and saved with type "new".
        links.root().child(id).child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (!dataSnapshot.exists()) new links().execute(getImages.getOriginal_link(),id,"new");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Sets the icon from whether the user's likes hold this id, before any tap changes it.
        createLike.getCurrentUserLikes().child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    likeb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_heart_outline);
                    liked = true;
                } else {
                    liked = false;
                    likeb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_heart_outline_empty);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Asks the user for a related web link and crawls it with type "old", so the callback saves it
     * with save rather than saveinit.
     */
    public void popUP(View view) {

        Data.eventLog(getApplicationContext(),"linkadded");


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AlertDialogCustom));
        alertDialogBuilder.setMessage("Copy & Paste , Related Web LINK for this style and click save");

        final EditText input = new EditText(getApplicationContext());
        input.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));

        alertDialogBuilder.setView(input);
        alertDialogBuilder.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Trims pasted whitespace before the text is crawled.
                        new linksold().execute(input.getText().toString().trim(),id,"old");
                        Toast.makeText(FullScreenActivity.this, "Your link will be added in 60 MIN", Toast.LENGTH_LONG).show();
                    }
                });

        alertDialogBuilder.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * After confirmation, records a spam report for this image id under the current tag.
     */
    public void popspam(){

        Data.eventLog(getApplicationContext(),"spam");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are You Sure, You Want to Report This as a Spam or Other!");

        alertDialogBuilder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CreateSpam spam = new CreateSpam();
                        // The click parameter named id hides the field, so the image id is reached
                        // through FullScreenActivity.this.
                        spam.setImgId(FullScreenActivity.this.id);
                        spam.setTag(Data.gettag(getApplicationContext()));
                        spam.save();
                        Toast.makeText(FullScreenActivity.this, "We will Review it Remove it! Thanks for helping.", Toast.LENGTH_LONG).show(); dialog.cancel();
                    }
                });

        alertDialogBuilder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Adds one to the record's count field in a transaction, so concurrent viewers don't overwrite
     * each other. An absent count starts at 1.
     */
    public void incrementCounter() {

        UpdateImages u = new UpdateImages();
        u.setId(id);
        u.setTag(Data.gettag(getApplicationContext()));
        u.getROOT().child("count").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // Firebase may call doTransaction again with fresh data when another client wrote
                // first, so the new value is always derived from currentData rather than from the
                // count field.
                if (currentData.getValue() == null) {
                    currentData.setValue(1);
                } else {
                    count = (long) currentData.getValue() + 1;
                    currentData.setValue(count);
                }
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError firebaseError, boolean committed, DataSnapshot currentData) {
                // Shows the committed value, unless an error left no snapshot, and stamps updatedAt
                // under the tag root. The stamp is skipped when the record has no id.
                if (currentData != null)
                    countb.setText(format((long) currentData.getValue()));
                if (getImages.getId()==null||getImages.getId().isEmpty()){}
                else {
                    images.getROOTTag().child(getImages.getId()).child("updatedAt").setValue(ServerValue.TIMESTAMP);}
            }
        });
    }
    /**
     * Adds or removes one like in a transaction. The last value written is kept in the like field,
     * and the shown count comes from the committed snapshot.
     */
    public void incrementlikes() {

        // Read once, so a retry after a later tap still applies this tap's delta.
        final boolean add = liked;
        UpdateImages u = new UpdateImages();
        u.setId(id);
        u.setTag(Data.gettag(getApplicationContext()));
        u.getROOT().child("like").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // A missing like count becomes 1 even when add is false.
                if (currentData.getValue() == null) {
                    currentData.setValue(1);
                } else {
                    if (add)
                        like = (long) currentData.getValue() + 1;
                    else
                        like =  (long) currentData.getValue() - 1;
                    currentData.setValue(like);
                }
                return Transaction.success(currentData);
            }
            @Override
            public void onComplete(DatabaseError firebaseError, boolean committed, DataSnapshot currentData) {
                // Same completion handling as the view counter: show the result, then stamp
                // updatedAt when the record has an id.
                if (currentData != null)
                    likeb.setText(format((long) currentData.getValue()));
                if (getImages.getId()==null||getImages.getId().isEmpty()){}
                else {
                    images.getROOTTag().child(getImages.getId()).child("updatedAt").setValue(ServerValue.TIMESTAMP);}
            }
        });
    }
    /**
     * Adds one to the record's link counter after a preview is handled, using the same transaction
     * pattern as the view and like counters.
     */
    public void incrementlinks() {

        UpdateImages u = new UpdateImages();
        u.setId(id);
        u.setTag(Data.gettag(getApplicationContext()));
        u.getROOT().child("link").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                if (currentData.getValue() == null) {
                    currentData.setValue(1);
                } else {

                    like = (long) currentData.getValue() + 1;
                    currentData.setValue(like);
                }
                return Transaction.success(currentData);
            }
            @Override
            public void onComplete(DatabaseError firebaseError, boolean committed, DataSnapshot currentData) {
                if (currentData != null)
                    linkb.setText(format((long) currentData.getValue()));
                if (getImages.getId()==null||getImages.getId().isEmpty()){}
                else {
                    images.getROOTTag().child(getImages.getId()).child("updatedAt").setValue(ServerValue.TIMESTAMP);}
            }
        });
    }
    /**
     * Numbers under 1000 are shown as is, in bold. Larger ones go through engineering notation,
     * whose exponent picks the suffix.
     */
    private static Spanned format(long number) {
        if (number >= 1000) {
            suffix[0] = "+";
            String r = new DecimalFormat("##0E0").format(number);
            // For 5821 the formatted text "5.821E3" has last digit 3, so 3 / 3 = 1 selects "k+",
            // giving "5.821k+".
            r = r.replaceAll("E[0-9]", suffix[Character.getNumericValue(r.charAt(r.length() - 1)) / 3]);
            // Drops the digit before the two-character suffix until the text fits MAX_LENGTH and
            // no dot is left just before the suffix.
            while (r.length() > MAX_LENGTH || r.matches("[0-9]+\\.[a-z]\\+")) {
                // "5.821k+" becomes "5.82k+", then "5.8k+", which fits. "10.5k+" becomes "10.k+",
                // which matches the dot pattern, so it becomes "10k+".
                r = r.substring(0, r.length() - 3) + r.substring(r.length() - 2);
            }
            return Html.fromHtml("<strong>"+r+"</strong>");
        }else{
            return Html.fromHtml("<strong>"+number+"</strong>");
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.full, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        switch (item.getItemId()){
            // The flag item opens the spam confirmation.
            case R.id.flag:
                popspam();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Opens the register popup with a login prompt and no transition animation, so it appears over
     * this screen.
     */
    private void Builder() {


        Intent i = new Intent(getApplicationContext(), RegisterPopupActivity.class);
        i.putExtra("string","Please Login to Like/Unlike");
        startActivity(i);
        overridePendingTransition(0, 0);

    }
    @Override
    public void onPause() {
        // Pause, resume and destroy are forwarded to the banner so it follows this activity's
        // lifecycle.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    private void BuilderAds() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the prompt closes only through Continue, which then shows the
        // interstitial.
        builder.setCancelable(false);
        builder.setMessage("Congratulations , You have got a Free app")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        mInterstitialAd.show();}
                });

        builder.create();
        builder.show();
    }


    /**
     * Shared by both crawl tasks. It fills the links field from the crawl result, bumps the link
     * counter and saves.
     */
    private LinkPreviewCallback callback = new LinkPreviewCallback() {


        @Override
        public void onPre() { }

        @Override
        public void onPos(SourceContent sourceContent, boolean isNull) {

            // With no usable crawl result, the record's original link is used as both URL and
            // title. If that link is empty, nothing is filled and the counter is not bumped, but
            // the save below still runs.
            if (isNull || sourceContent.getFinalUrl().equals("")) {
                if (!getImages.getOriginal_link().isEmpty()){
                    links.setId(id);
                    links.setUrl(getImages.getOriginal_link());
                    links.setTitle(getImages.getOriginal_link());
                    incrementlinks();
                }
            } else {
                // Image, description and title are only set when the crawl supplies them.
                links.setId(sourceContent.getId());
                if(sourceContent.getImages() != null && !sourceContent.getImages().isEmpty())
                    links.setImage(sourceContent.getImages().get(0));
                links.setUrl(sourceContent.getUrl());
                if(sourceContent.getDescription() != null && !sourceContent.getDescription().isEmpty())
                    links.setDesc(sourceContent.getDescription());
                if(sourceContent.getTitle() != null && !sourceContent.getTitle().isEmpty())
                    links.setTitle(sourceContent.getTitle());
                incrementlinks();
            }
            // Content of type "new", as passed from exe, goes through saveinit. Anything else,
            // such as a user link from popUP, goes through save.
            if(sourceContent.getType().equals("new"))
                links.saveinit();
            else
               links.save();
        }
    };

    /**
     * Crawls the user-entered link right away, with no check for an existing entry.
     */
    class linksold extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... holder) {
            TextCrawler textCrawler = new TextCrawler();
            textCrawler.makePreview(callback, holder[0],holder[1],holder[2]);
            return null;
        }
    }
    /**
     * Checks the id/id entry again before crawling, so it is skipped if the entry appeared after
     * exe's check.
     */
    class links extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(final String... holder) {

            FullScreenActivity.this.links.root().child(holder[1]).child(holder[1]).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (!dataSnapshot.exists()){
                        TextCrawler textCrawler = new TextCrawler();
                        textCrawler.makePreview(callback, holder[0],holder[1],holder[2]);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            return null;
        }
    }

    /**
     * doInBackground only starts the transaction. Its callbacks that set the text views are
     * delivered by Firebase, not on this task's thread.
     */
    class likes extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... holder) {

            incrementlikes();

            return null;
        }
    }
    /**
     * Started once from exe, so each load of the record counts as one view.
     */
    class counts extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... holder) {
            incrementCounter();

            return null;
        }
    }
}
