/*
 * Supplies the four top-level pages of a ViewPager2, in the order challenges, workouts, settings
 * and apps, from fragment instances built once in the constructor.
 */
package com.norrovex.pushups.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norrovex.pushups.fragments.AppsFragment;
import com.norrovex.pushups.fragments.ChallengesFragment;
import com.norrovex.pushups.fragments.SettingsFragment;
import com.norrovex.pushups.fragments.WorkoutsFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPagerAdapter extends FragmentStateAdapter {

    private CharSequence tabsTitles[];
    private Activity activity;
    public List<Fragment> fragmentsList;

    public FragmentViewPagerAdapter(FragmentManager fm,Lifecycle lifecycle) {
        super(fm,lifecycle);
        fragmentsList =new ArrayList<>();
        fragmentsList.add(new ChallengesFragment());
        fragmentsList.add(new WorkoutsFragment());
        fragmentsList.add(new SettingsFragment());
        fragmentsList.add(new AppsFragment());
    }

    @Override
    public int getItemCount(){
        return fragmentsList.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the prebuilt instance rather than a new one, so position must lie in 0 to 3, and
        // callers can reach the same fragment through fragmentsList.
        return fragmentsList.get(position);
    }

}
