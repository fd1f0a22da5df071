// Stand-in for the parallax RecyclerView library's image view: a plain ImageView (no parallax).
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * No scroll parallax here, unlike the library's view.
 */
public class ParallaxImageView extends ImageView {

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reuse() {
        setTranslationX(0);
        setTranslationY(0);
    }
}
