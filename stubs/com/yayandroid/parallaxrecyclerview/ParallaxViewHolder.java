// Stand-in for the parallax RecyclerView library's view holder: finds the holder's image by id.
package com.yayandroid.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {

    public ParallaxViewHolder(View itemView) {
        super(itemView);
    }

    public abstract int getParallaxImageId();

    public ParallaxImageView getBackgroundImage() {
        return (ParallaxImageView) itemView.findViewById(getParallaxImageId());
    }
}
