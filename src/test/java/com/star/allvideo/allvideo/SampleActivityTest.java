/*
 * Robolectric checks of the launch screen and of the settings round trip. The first test follows
 * the manifest's launcher intent to SampleActivity and reads its toolbar title and tab labels. The
 * second test taps the settings menu item. It then builds SettingActivity itself from the intent
 * that the tap recorded, because Robolectric records started intents without launching them, and
 * presses back there. SettingActivity.mIsSetting is static, so the test reads it straight off the
 * class after each step.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @Test
    public void launcherShowsToolbarAndThreeTabs() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, so a
        // broken manifest fails here with a NullPointerException rather than a failed assertion.
        assertEquals(SampleActivity.class.getName(), launcher.getComponent().getClassName());
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class, launcher).setup().get();

        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // The labels are compared as exact strings, so any change to a tab text, spacing included,
        // fails this test.
        assertEquals("홈", tabs.getTabAt(0).getText());
        assertEquals("인기 영상", tabs.getTabAt(1).getText());
        assertEquals("최신 영상", tabs.getTabAt(2).getText());
    }

    @Test
    public void settingsActionOpensSettingsAndBackClearsTheFlag() {
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertTrue(SettingActivity.mIsSetting);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        assertEquals("설정", settings.getSupportActionBar().getTitle());
        settings.onBackPressed();
        assertFalse(SettingActivity.mIsSetting);
        assertTrue(settings.isFinishing());
    }
}
