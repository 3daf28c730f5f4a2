/*
 * Stand-in for the design library's FloatingActionButton (served by no registry here): a Button,
 * so that the layout gives it a word in place of its icon.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button here; the real FloatingActionButton is an ImageButton that draws its icon.
 */
public class FloatingActionButton extends Button {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
