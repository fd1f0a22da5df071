/*
 * Supplies the list for picking a tag, one row per tag, each with a fixed background image and a
 * title. Tapping a row saves that row's tag through Data, logs it as an event and opens
 * SwipeDeckActivity, which reads the saved tag to decide which images it shows.
 */
package com.solmefen.hijfashion;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmefen.hijfashion.util.Data;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

/**
 * title, tags and imageUrls are parallel arrays indexed by position, with one item per tag.
 */
public class TagsRecyclerAdapter extends RecyclerView.Adapter<TagsRecyclerAdapter.ViewHolder> {

    /**
     * The image is chosen by position modulo this array's length. With eight images and eight
     * tags, each row gets its own image.
     */
    private String[] imageUrls = {
            "https://s-media-cache-ak0.pinimg.com/564x/36/1f/e5/361fe5f5ae79e7b0a8a98c6fd46d6fa8.jpg",
            "https://s-media-cache-ak0.pinimg.com/474x/d0/63/3b/d0633bf6a134839742f4f52484f9a1e4.jpg",
            "https://s-media-cache-ak0.pinimg.com/474x/06/72/6b/06726bd05e71862bf32f52ba59e5bb2e.jpg",
            "https://s-media-cache-ak0.pinimg.com/564x/bf/1c/71/bf1c7139154dab2c71b5b11915b1c796.jpg",
            "https://s-media-cache-ak0.pinimg.com/564x/a2/d1/33/a2d133a59e759cde4445183bab93ec83.jpg",
            "https://s-media-cache-ak0.pinimg.com/564x/23/be/4e/23be4ed6b6d74e6934de56632237ef1b.jpg",
            "https://s-media-cache-ak0.pinimg.com/564x/98/08/c8/9808c8412311cd2fddce582ee1e47859.jpg",
            "https://s-media-cache-ak0.pinimg.com/564x/10/30/bd/1030bdd6c1d7f1f5bdd977c82013e667.jpg"
    };

    private String[] title = {"Wedding Dresses", "Tutorials", "Parties", "Street Fashion", "Casuals", "Formals", "Prom", "Dresses & More"
    };

    private String[] tags = {"wedding", "tutorials", "parties", "streetfashion", "casuals", "formals", "prom", "dresses"
    };

    private Context context;
    private LayoutInflater inflater;

    public TagsRecyclerAdapter(Context context) {
        this.context = context;
        // The inflater is built once and reused for every row.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {


        // Fonts are applied again on every bind because rows are recycled.
        Data.overrideFonts(context, viewHolder.itemView);
        Picasso.with(context).load(imageUrls[i % imageUrls.length]).into(viewHolder.getBackgroundImage());
        viewHolder.getTextView().setText(title[i]);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() is read at click time rather than using the bound index i.
                Data.savetag(context,tags[viewHolder.getAdapterPosition()]);
                Data.eventLog(context,tags[viewHolder.getAdapterPosition()]);
                Intent intent = new Intent(context,SwipeDeckActivity.class);
                // NEW_TASK lets the start work even when the context passed in is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                context.startActivity(intent);
            }
        });

        viewHolder.getBackgroundImage().reuse();
    }

    @Override
    public int getItemCount() {
        // The row count comes from tags, so title needs at least as many entries or binding would
        // go past its end.
        return tags.length;
    }

    /**
     * getParallaxImageId tells the parallax base class which child view holds the background
     * image.
     */
    public static class ViewHolder extends ParallaxViewHolder {
        private final TextView textView;

        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.label);

        }

        @Override
        public int getParallaxImageId() {
            return R.id.backgroundImage;
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
