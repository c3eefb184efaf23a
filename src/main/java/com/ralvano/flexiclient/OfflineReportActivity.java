/*
 * Shows the offline report screen: a toolbar with an up arrow and title, and tabs bound to a
 * ViewPager whose pages come from ReportPagerAdapter. The title's font size follows the stored
 * text size at creation and again on resume when a font size is stored; the up arrow closes the
 * activity.
 */
package com.ralvano.flexiclient;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;

public class OfflineReportActivity extends AppCompatActivity {
    
    private AppPreferences preferences;
    
    private TextView titleView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_report);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // Turns on the up arrow, whose home item is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        titleView = (TextView)findViewById(R.id.text_title);
        titleView.setText(getString(R.string.title_activity_report));
        preferences = new AppPreferences(this);
        titleView.setTextSize(preferences.getTextSize());
        // Setting ViewPager for each Tabs
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new com.ralvano.flexiclient.adapter.ReportPagerAdapter(getSupportFragmentManager()));
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        // Fixed mode with fill gravity spreads the tabs evenly over the width, and
        // setupWithViewPager takes the tab titles from the adapter.
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setupWithViewPager(viewPager);
        // apply specified screen orientation.
        AppUtils.applyScreenOrientation(this);
    }   
    
    @Override
    protected void onResume() {
        super.onResume();
        if(preferences.contains(PrefKeys.fontSize)) {
            float fontSize = preferences.getTextSize();
            titleView.setTextSize(fontSize);
        }
        // apply specified screen orientation.
        AppUtils.applyScreenOrientation(this);
    }         
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only closes this screen; every item, home included, still goes on to
            // the superclass.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
