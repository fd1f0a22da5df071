/*
 * Shows image records as thumbnails and opens the full-screen viewer for the tapped one. The
 * adapter keeps a reference to the caller's list, so add() appends to that same list and then
 * redraws. Rows are inflated from item_like. Binding loads each picture through Picasso and
 * attaches a click handler that puts the record's id into the launch Intent.
 */
package com.solmefen.hijfashion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solmefen.hijfashion.db.GetImages;

import java.util.List;

public class UserLikesAdapter extends RecyclerView.Adapter<UserLikesAdapter.ContactViewHolder> {

    public List<GetImages> list;
    Context context;

    public UserLikesAdapter(List<GetImages> contactList, Context context) {
        this.list = contactList;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, int i) {
        GetImages ci = list.get(i);

        if (ci.getUrl() != null && !ci.getUrl().isEmpty()) {
            // Swaps the /originals/ path segment for /564x/ before loading, so .../originals/a.jpg
            // is fetched as .../564x/a.jpg; a url without that segment loads unchanged, and a null
            // or empty url loads nothing.
            Picasso.with(context).load(ci.getUrl().replace("/originals/","/564x/")).into(contactViewHolder.pic);
        }
        contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Bundle b = new Bundle();
                Intent intent = new Intent(context, FullScreenActivity.class);
                // The position is read when the row is tapped rather than taken from i, so the id
                // matches the row's current place even after items were added.
                b.putString("id", list.get(contactViewHolder.getAdapterPosition()).getId());
                intent.putExtras(b);
                // Needed because the Context may be the application context rather than an
                // Activity, and starting an activity from such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        });

    }


    public void add(GetImages img) {
        list.add(img);
        // Redraws every row, not just the new one, so all rows are bound again.
        notifyDataSetChanged();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_like, viewGroup, false);

        return new ContactViewHolder(itemView);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        protected ImageView pic;

        public ContactViewHolder(View v) {
            super(v);

            pic = v.findViewById(R.id.pic);

        }


    }
}
