/*
 * Hosts a toolbar and a tabbed pager of three fragments: the web page at position 0 and content
 * lists at positions 1 and 2, each built with its position and a source key. The pager adapter
 * records the web fragment whenever it instantiates position 0, and the options menu sends home,
 * share and clear-history actions to that fragment. The settings item raises a static flag on
 * SettingActivity before starting it.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

/**
 * The launcher: a toolbar over three pages, the web page, then two video lists.
 */
public class SampleActivity extends AppCompatActivity {

    // The list pages read their column count through this field.
    public static Context mContext;

    private SampleSiteFragment mSiteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance, for example after recreation, overwrites this static, so it holds the
        // most recently created activity.
        mContext = this;
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter());
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    public int Get_MainViewType_LIST_Columns() {
        // A resource integer, so it can differ by configuration; in the tests the list shows 2
        // spans.
        return getResources().getInteger(R.integer.main_list_columns);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The home item shows only when the string resource is exactly "1"; any other value hides
        // it.
        menu.findItem(R.id.action_home).setVisible(getString(R.string.app_home_menu).equals("1"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and share act on mSiteFragment, which is set only once the pager has instantiated
        // position 0.
        if (id == R.id.action_home) {
            mSiteFragment.Set_ClearHistory();
            mSiteFragment.Set_HomeUrl(getString(R.string.home_url));
            return true;
        } else if (id == R.id.action_share) {
            mSiteFragment.Click_ShareButton();
            return true;
        } else if (id == R.id.action_settings) {
            // The flag is set before the settings screen starts, so it is already in place when
            // that screen is created.
            SettingActivity.mIsSetting = true;
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        private final int[] mTitles = {R.string.tab_web, R.string.tab_list_1, R.string.tab_list_2};

        MainPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 loads the home URL, position 1 the sub_1 source in the _piku fragment,
            // and every other position the sub_2 source in the plain content fragment.
            if (position == 0) {
                return SampleSiteFragment.newInstance(position, getString(R.string.home_url));
            } else if (position == 1) {
                return SampleContentFragment_piku.newInstance(position, "sub_1");
            }
            return SampleContentFragment.newInstance(position, "sub_2");
        }

        // Keeps the web page the menu acts on, also when the pager finds it restored.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mSiteFragment = (SampleSiteFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow mTitles in page order, so the array's length is also the page count.
            return getString(mTitles[position]);
        }
    }
}
