/*
 * Stand-in for com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner from the
 * "library-material" 1.1.0 package, whose only served build is pre-AndroidX (it needs the old
 * support library). It keeps what the app uses: a text field that is not typed into and that
 * shows its whole adapter list when tapped; choosing an item sets the text.
 */
package com.weiwangcn.betterspinner.library.material;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class MaterialBetterSpinner extends AppCompatAutoCompleteTextView {

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not editable, so no keyboard; not focused by a tap, so a tap is a click.
        setKeyListener(null);
        setFocusableInTouchMode(false);
        setClickable(true);
    }

    /** The list opens on any text, also on none. */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /** A tap shows every item, whatever was chosen before. */
    @Override
    public boolean performClick() {
        if (getAdapter() != null) {
            performFiltering("", 0);
            showDropDown();
        }
        return super.performClick();
    }
}
