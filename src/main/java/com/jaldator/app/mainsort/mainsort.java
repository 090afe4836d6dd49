/*
 * A fragment whose only behaviour is inflating pager_mainsort through the Fragment layout
 * constructor.
 */
package com.jaldator.app.mainsort;

import androidx.fragment.app.Fragment;

import com.jaldator.app.R;

/**
 * One category page of main's ViewPager2. main fills its views through getView().
 */
public class mainsort extends Fragment {
    public mainsort() {
        super(R.layout.pager_mainsort);
    }
}
