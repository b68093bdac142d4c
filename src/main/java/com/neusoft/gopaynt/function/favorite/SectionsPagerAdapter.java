/*
 * Supplies the four pages of the favourites screen: hospitals, doctors, products and stores, each
 * backed by its own list fragment. The page count and titles come from TITLES, and getItem maps
 * positions 0 to 3 to fragments in the same order.
 */
package com.neusoft.gopaynt.function.favorite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.neusoft.gopaynt.favorite.fragment.FavDoctorListFragment;
import com.neusoft.gopaynt.favorite.fragment.FavHospitalListFragment;
import com.neusoft.gopaynt.favorite.fragment.FavProductListFragment;
import com.neusoft.gopaynt.favorite.fragment.FavStoreListFragment;

/**
 * 收藏夹的分页: 医院, 医生, 药品, 药店
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"医院", "医生", "药品", "药店"};

    public SectionsPagerAdapter(FragmentManager fm) {
        // With this behaviour only the visible page moves to the resumed state; the other pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FavHospitalListFragment();
            case 1:
                return new FavDoctorListFragment();
            case 2:
                return new FavProductListFragment();
            // Position 3, and any position beyond it, falls through to the store list.
            default:
                return new FavStoreListFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
