/*
 * Supplies a view pager with three tabs, using OrderRegisterFragment, OrderClinicPaymentFragment
 * and OrderScanFragment at positions 0, 1 and 2. Tab titles come from string resources resolved
 * through the stored context. getItem, getCount and getPageTitle must stay aligned position by
 * position.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderClinicPaymentFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderRegisterFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderScanFragment;

public class HomeOrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held only to resolve tab titles.
     */
    private Context context;


    public HomeOrderPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment instance, and the pager calls this when it first needs
        // the page at a position.
        switch (position) {
            case 0: {
                return new OrderRegisterFragment();
            }
            case 1: {
                return new OrderClinicPaymentFragment();
            }
            case 2: {
                return new OrderScanFragment();
            }
            // The pager only asks for positions below getCount, so this null default and the
            // empty-title default are not reached.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return context.getString(R.string.activity_home_order_title_reg);
            }
            case 1: {
                return context.getString(R.string.activity_home_order_title_cli);
            }
            case 2: {
                return context.getString(R.string.activity_home_order_title_scan);
            }
            default:
                return "";
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed here.
    }
}
