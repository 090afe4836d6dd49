/*
 * Serves a fixed list of already built fragments to a ViewPager2. createFragment returns the
 * instance stored at the position, and getItemCount returns the list's size, so the list must hold
 * exactly one fragment per page.
 */
package com.jaldator.app.mainsort;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of main's ViewPager2: one category fragment per position of main.xssort.
 */
public class mainsortadapder extends FragmentStateAdapter {
    private List<Fragment> fragments;

    public mainsortadapder(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
