/*
 * Shows the settings screen from its layout. When back is pressed it clears the static mIsSetting
 * flag and finishes.
 */
package com.star.allvideo.allvideo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

public class SettingActivity extends AppCompatActivity {

    private ListView mListView = null;
    private ListviewAdapter_Setting mAdapter = null;

    private LinearLayout mLinearConfigItem1;
    private LinearLayout mLinearConfigItem2;

    private Switch mSwitchBcrossAdOnOff;
    private Switch mSwitchPopupAdOnOff;

    private TextView mtvInfo;
    /**
     * Public and static, so other classes can read it. In this class's code it is only ever
     * cleared, never set.
     */
    public static boolean mIsSetting;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Cleared on every back press, after super.onBackPressed has handled the press.
        mIsSetting = false;

        this.finish();
    }
}
