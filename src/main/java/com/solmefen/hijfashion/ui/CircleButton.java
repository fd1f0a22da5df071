package com.solmefen.hijfashion.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The round like and dislike buttons of the swipe deck: a button on an oval background.
 */
public class CircleButton extends AppCompatButton {

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFE91E63);
        setBackground(circle);
        setTextColor(0xFFFFFFFF);
    }
}
