/*
 * Shows a swipeable deck of images for the tag saved in Data and pages through that tag's image
 * list in Firebase. On start it loads the keys the user has already liked, then more() reads a
 * growing window with limitToFirst and refills the url and id lists that the adapter shares,
 * leaving out liked keys. Each swipe runs a transaction that adds one to the image's "count". For
 * an anonymous user the first swipe opens a login prompt, and later swipes record a dislike or a
 * like through CreateLike. A right swipe also adds one to "like". When the deck empties, more()
 * fetches the next window until a repeated child count marks the feed as ended. Once enough swipes
 * have passed, a dialog shows an interstitial ad.
 */
package com.solmefen.hijfashion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.daprlabs.cardstack.SwipeDeck;
import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.solmefen.hijfashion.db.CreateLike;
import com.solmefen.hijfashion.db.UpdateImages;
import com.solmefen.hijfashion.ui.CircleButton;
import com.solmefen.hijfashion.util.Data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SwipeDeckActivity extends AppCompatActivity {

    private Context context = this;

    private SwipeDeckAdapter adapter;

    private SwipeDeck cardStack;

    private static final String TAG = "MainActivity";

    /**
     * url and id are parallel lists, so entry i of each belongs to the same card. The adapter
     * holds these same list objects, so more() clears and refills them in place.
     */
    private List<String> url = new ArrayList<>();
    private List<String> id = new ArrayList<>();
    /**
     * Set to true when the deck empties and never reset. While it is false, more() keeps the first
     * window; once it is true, every call advances the window.
     */
    boolean ismore = false;
    /**
     * Keys of the images this user has liked, filled once by userLikes(); more() skips any child
     * whose key is listed here.
     */
    List<String> userLikes = new ArrayList<>();
    /**
     * Becomes true once a fetch repeats an earlier child count. After that, no path calls more()
     * again.
     */
    private boolean nofeed = false;
    /**
     * Child count of each fetch, in call order, checked by checkDuplicates.
     */
    List<Integer> totalchild = new ArrayList<>();
    /**
     * isan is true only when a Firebase user is signed in anonymously. firsttime is set by both
     * Builder and BuilderAds, and it decides whether a swipe opens the login prompt or writes a
     * like.
     */
    boolean isan = false, firsttime = false;
    int swipes = 0;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * limit is the current limitToFirst size and plus is the step added to it per page. oldlimit
     * is how many leading children were already shown, and it stays 0 until the first advance.
     */
    int oldlimit;
    int limit, plus;
    private ProgressBar spin_kit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_deck);



            // The ad is requested at startup so that BuilderAds has one ready to show.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Data.getfullads(this));


            adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

            // Set an AdListener.
            mInterstitialAd.setAdListener(new AdListener() {
                // Each listener callback requests a new ad whenever none is loaded, so a closed or
                // failed ad is followed by a fresh request.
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
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (!mInterstitialAd.isLoaded())
                        mInterstitialAd.loadAd(adRequest);
                }
            });


        // The spinner stays visible until more() gets its first result or a read is cancelled.
        spin_kit = findViewById(R.id.spin_kit);
        Circle circle = new Circle();
        spin_kit.setIndeterminateDrawable(circle);
        spin_kit.setVisibility(View.VISIBLE);


        createLike = new CreateLike();
        // CreateLike and UpdateImages both take the tag saved by the tags screen, so likes and
        // image reads apply to that category.
        createLike.setTag(Data.gettag(this));
        cardStack = findViewById(R.id.swipe_deck);
        no = findViewById(R.id.no);

        images = new UpdateImages();
        images.setTag(Data.gettag(this));


        cardStack.setHardwareAccelerationEnabled(true);

        // The adapter gets the very same url and id lists that more() refills.
        adapter = new SwipeDeckAdapter(url, id, this);
        cardStack.setAdapter(adapter);
        // The starting window size and the per-page step come from Data.
        limit = Data.getlimit_game(this);
        plus = Data.getlimit_game_plus(this);
        // Starts the load chain: the first page is requested only after the user's likes have been
        // read.
        userLikes();
        // With no signed-in user, isan stays false, so swipes write no likes or dislikes.
        if ((FirebaseAuth.getInstance().getCurrentUser() != null))
            isan = FirebaseAuth.getInstance().getCurrentUser().isAnonymous();

        cardStack.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                // swipes is never reset. Once it passes plus / 2, every later depletion shows
                // the ads dialog.
                swipes++;

                Data.eventLog(getApplicationContext(), "swipe_left");
                // counts runs incrementCounter for the swiped card. id.get(position) assumes the
                // id list still matches the deck's positions.
                new counts().execute(id.get(position));
                if (isan) {
                    if (!firsttime)
                        Builder();
                    else {
                        createLike.setImgId(id.get(position));
                        createLike.dislike();
                    }
                }

            }

            @Override
            public void cardSwipedRight(int position) {
                swipes++;
                Data.eventLog(getApplicationContext(), "swipe_right");
                new counts().execute(id.get(position));

                if (isan) {
                    if (!firsttime)
                        Builder();
                    else {
                        // A right swipe also adds one to the image's like counter before the like
                        // itself is recorded.
                        new likes().execute(id.get(position));
                        createLike.setImgId(id.get(position));
                        createLike.like();
                    }
                }
            }

            @Override
            public void cardsDepleted() {
                // Marks that the next window is wanted; more() then moves oldlimit and limit
                // forward.
                ismore = true;
                if (!nofeed)
                    more();
            }

            @Override
            public void cardActionDown() {
                Log.i(TAG, "cardActionDown");
            }

            @Override
            public void cardActionUp() {
                Log.i(TAG, "cardActionUp");
            }
        });

        final CircleButton btn = findViewById(R.id.left);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left and right buttons swipe the top card from code instead of by drag.
                cardStack.swipeTopCardLeft(180);
            }
        });

        CircleButton btn2 = findViewById(R.id.right);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardStack.swipeTopCardRight(180);
            }
        });


    }


    /**
     * Runs incrementlikes for the first id passed to execute().
     */
    class likes extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... holder) {
            incrementlikes(holder[0]);
            return null;
        }

    }




    AppCompatTextView no;
    UpdateImages images;
    private long count, like;
    CreateLike createLike;

    /**
     * Rewrites every child under getOnlyKey() with the string in its "url" child, which turns each
     * entry into the plain-string form that more() reads as a URL.
     */
    public void temp() {

        images.getOnlyKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    images.getOnlyKey().child(d.getKey()).setValue(d.child("url").getValue().toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * Each call re-queries from the start with limitToFirst(limit) and rebuilds the list from the
     * children past oldlimit, the window already shown. Example: limit 20, plus 10 gives children
     * 1-20, then 21-30, then 31-40.
     */
    private void more() {
        // The ad dialog check runs on every call, including the repeat calls made when a window
        // holds nothing new.
        if (swipes > plus / 2) {
            BuilderAds();
        }
        Data.eventLog(getApplicationContext(), "swipe_more");
        System.out.println("More : " + limit + " size " + totalchild.size());

        // On the first call, from userLikes, ismore is false, so oldlimit stays 0 and the whole
        // first window is shown.
        if (ismore) {
            oldlimit = limit;
            limit += plus;
        }
        images.getOnlyKey().
                limitToFirst(limit).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // A repeated child count means widening the window found nothing new, so
                        // the feed is exhausted. Example: 30, then 30 again. The "no" text then
                        // shows instead of cards.
                        totalchild.add((int) dataSnapshot.getChildrenCount());
                        if (checkDuplicates(totalchild)) {
                            nofeed = true;
                            no.setVisibility(View.VISIBLE);
                        }
                        // The lists are cleared rather than replaced because the adapter holds
                        // these same objects. The assignment to adapter.url further down points at
                        // the same list again.
                        url.clear();
                        id.clear();

                        int n = 0;
                        for (DataSnapshot d : dataSnapshot.getChildren()) {

                            // n counts every child, liked ones included, so a child's position in
                            // the window decides whether it is new. Example: with oldlimit 20, the
                            // 21st child is the first one kept, unless its key is in userLikes.
                            if (n++ >= oldlimit && !userLikes.contains(d.getKey())) {


                                // Each child's value is used directly as the image URL, so
                                // children must be plain strings.
                                url.add(d.getValue().toString());
                                id.add(d.getKey());
                            }
                        }


                        // If every new child was already liked, the next window is requested at
                        // once. The chain stops when a window yields a card or when a repeated
                        // count sets nofeed.
                        if (url.isEmpty()) {
                            ismore = true;
                            if (!nofeed)
                                more();
                        }

                        adapter.url = url;
                        spin_kit.setVisibility(View.GONE);
                        // The deck redraws from the refilled lists.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        spin_kit.setVisibility(View.GONE);
                        Toast.makeText(SwipeDeckActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Returns true as soon as any value appears twice. Example: [20, 30, 30] returns true at the
     * third entry. An empty or one-element list returns false.
     */
    public static boolean checkDuplicates(List<Integer> array) {
        HashSet<Integer> hSet = new HashSet<>();

        for (int i = 0; i < array.size(); i++) {
            if (!hSet.add(array.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Loads the keys of the current user's likes into userLikes, then starts the first page. If
     * the read is cancelled, more() never runs; the spinner hides and the error shows.
     */
    private void userLikes() {
        createLike
                .getCurrentUserLikes()
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot d : dataSnapshot.getChildren()) {
                            userLikes.add(d.getKey());
                        }

                        if (!nofeed)
                            more();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        spin_kit.setVisibility(View.GONE);
                        Toast.makeText(SwipeDeckActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Runs incrementCounter for the first id passed to execute().
     */
    class counts extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... holder) {
            incrementCounter(holder[0]);
            return null;
        }

    }

    /**
     * Card adapter that reads from the activity's shared lists. It uses the activity's inflater,
     * which is why it is an inner, non-static class.
     */
    public class SwipeDeckAdapter extends BaseAdapter {


        public List<String> url;
        public List<String> id;
        private Context context;


        public SwipeDeckAdapter(List<String> data, List<String> id, Context context) {
            this.url = data;
            this.id = id;
            this.context = context;
        }

        @Override
        public int getCount() {
            return url.size();
        }

        @Override
        public Object getItem(int position) {
            return url.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across refills.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled view is reused, and only its image and click handler are reset.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.test_card2, parent, false);
            }
            Picasso
                    .with(context)
                    .load(url.get(position))
                    .placeholder(R.drawable.load)
                    .into((ImageView) v.findViewById(R.id.image));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(v.getContext(), FullScreenActivity.class);
                    // The id is read from the shared list when the click happens, at the position
                    // bound for this view.
                    i.putExtra("id", id.get(position));
                    v.getContext().startActivity(i);
                }
            });


            return v;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Adds one to the image's "count" inside a transaction, so concurrent swipes from other
     * devices are not lost. A missing value starts at 1, and an existing one goes up by one, so 41
     * becomes 42. The cast to long relies on Firebase returning whole numbers as Long.
     */
    public void incrementCounter(final String imageId) {

        UpdateImages u = new UpdateImages();
        u.setId(imageId);
        u.setTag(Data.gettag(getApplicationContext()));

        u
                .getROOT()
                .child("count")
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(final MutableData currentData) {
                        if (currentData.getValue() == null) {
                            currentData.setValue(1);
                        } else {
                            // doTransaction may run again with newer server data, so count ends up
                            // holding the value from the last attempt.
                            count = (long) currentData.getValue() + 1;
                            currentData.setValue(count);
                        }


                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(DatabaseError firebaseError, boolean committed, DataSnapshot currentData) {
                        // onComplete runs whether or not the transaction committed, and it stamps
                        // updatedAt under the tag's node for this image with the server time.
                        if (!imageId.isEmpty() && imageId != null)
                            images
                                    .getROOTTag()
                                    .child(imageId)
                                    .child("updatedAt")
                                    .setValue(ServerValue.TIMESTAMP);
                        // Transaction completed
                    }
                });
    }

    /**
     * Login prompt for anonymous users. It sets firsttime first, so later swipes skip the prompt
     * and write likes. "Continue" dismisses it, and "Login" opens Empty and finishes this
     * activity.
     */
    private void Builder() {
        firsttime = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You wont be able to save your liked styles in your profile, But you can continue to like or unlike them. If you want to save your liked styles then please login!")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent i = new Intent(getApplicationContext(), Empty.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();

                    }
                });

        builder.create();

        builder.show();
    }

    /**
     * A dialog that cannot be cancelled, whose only button dismisses it and then shows the
     * interstitial. It also sets firsttime, so afterwards an anonymous user's swipes write likes
     * without the login prompt.
     */
    private void BuilderAds() {
        firsttime = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Congratulations , You have got a Free app")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        mInterstitialAd.show();
                    }
                });

        builder.create();

        builder.show();
    }


    /**
     * Same transaction as incrementCounter, applied to the image's "like" child and tracked in the
     * like field.
     */
    public void incrementlikes(final String imageId) {

        UpdateImages u = new UpdateImages();
        u.setId(imageId);
        u.setTag(Data.gettag(getApplicationContext()));

        u
                .getROOT()
                .child("like")
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(final MutableData currentData) {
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
                        if (!imageId.isEmpty() && imageId != null)
                            images
                                    .getROOTTag()
                                    .child(imageId)
                                    .child("updatedAt")
                                    .setValue(ServerValue.TIMESTAMP);
                        // Transaction completed
                    }
                });
    }


}
