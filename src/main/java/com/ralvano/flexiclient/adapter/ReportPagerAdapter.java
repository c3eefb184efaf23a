/*
 * Pages between two offline report fragments titled PENDING and SYNCED. The titles array sets the
 * page count, and each title's index is the position given to OfflineReportFragment.newInstance.
 */
package com.ralvano.flexiclient.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvano.flexiclient.OfflineReportFragment;

public class ReportPagerAdapter extends FragmentPagerAdapter {
    private String[]    titles = {"PENDING", "SYNCED"};

    public ReportPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 or 1 is passed on unchanged.
        return OfflineReportFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
