package com.star.allvideo.allvideo;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @Test
    public void launcherShowsToolbarAndThreeTabs() {
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();

        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("홈", tabs.getTabAt(0).getText());
        assertEquals("인기 영상", tabs.getTabAt(1).getText());
        assertEquals("최신 영상", tabs.getTabAt(2).getText());
    }
}
