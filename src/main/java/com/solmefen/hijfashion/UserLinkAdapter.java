/*
 * Lists saved links, each with a picture, a title, a description and two buttons: one opens the
 * link's url in an in-app web view, the other opens the full-screen viewer for the image the link
 * belongs to. Two lists run side by side: contactList holds the link records and imgid holds each
 * record's image key. add() appends to both before redrawing, so index n of each list describes
 * the same row. The holder caches the row's views once, and binding fills them and wires both
 * buttons by the holder's current position.
 */
package com.solmefen.hijfashion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import com.solmefen.hijfashion.db.GetLinks;

import java.util.List;

public class UserLinkAdapter extends RecyclerView.Adapter<UserLinkAdapter.ContactViewHolder> {

    public List<GetLinks> contactList;
    Context context;
    /**
     * Image keys, one per row, kept at the same indexes as contactList; the style button reads
     * from this list.
     */
    public final List<String> imgid;

    public UserLinkAdapter(List<GetLinks> contactList, Context context,List<String > imgid) {
        this.contactList = contactList;
        this.context = context;
        this.imgid= imgid;

    }

    @Override
    public int getItemCount() {
        return this.contactList.size();
    }

    /**
     * Appends the key and the record together so the two lists stay the same length; after three
     * calls both hold three entries, and row 2 pairs imgid.get(2) with contactList.get(2).
     */
    public void add(String img,GetLinks links) {
        imgid.add(img);
        contactList.add(links);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, int i) {
        GetLinks ci = contactList.get(i);

        // Only a non-empty image url is handed to Picasso; title and desc are likewise set only
        // when they are non-null.
        if (ci.getImage() != null && !ci.getImage().isEmpty()) {
            Picasso.with(context).load(ci.getImage()).into(contactViewHolder.pic);

        }
        if (ci.getTitle() != null) {
            contactViewHolder.title.setText(ci.getTitle());

        }
        if (ci.getDesc() != null) {
            contactViewHolder.desc.setText(ci.getDesc());

        }

        contactViewHolder.link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so the url comes from the row shown now even
                // if rows were inserted after binding.
                new FinestWebView.Builder(context).show(contactList.get(contactViewHolder.getAdapterPosition()).getUrl());

            }
        });
        contactViewHolder.style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                Intent intent = new Intent(context, FullScreenActivity.class);
                // Passes the row's image key from imgid as the id extra, relying on the pairing
                // that add() keeps.
                b.putString("id", imgid.get(contactViewHolder.getAdapterPosition()));
                intent.putExtras(b);
                // This flag lets the launch work from the application context that
                // UserLinksActivity gives this adapter.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_user_link, viewGroup, false);

        return new ContactViewHolder(itemView);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        protected ImageView pic;
        protected TextView desc, title;
        AppCompatButton style, link;

        public ContactViewHolder(View v) {
            super(v);
            pic = v.findViewById(R.id.pic);
            desc = v.findViewById(R.id.desc);
            title = v.findViewById(R.id.title);

            style = v.findViewById(R.id.style);
            link = v.findViewById(R.id.link);

        }


    }
}
