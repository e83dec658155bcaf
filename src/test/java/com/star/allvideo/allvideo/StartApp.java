/*
 * Builds whatever activity the manifest's launcher intent names and waits until the second
 * fragment's RecyclerView has rows from the stub server. It then prints the toolbar title, every
 * tab label and each row's item_title text. Rows are read by creating and binding a fresh holder
 * for each position through the adapter, not from laid-out children.
 */
package com.star.allvideo.allvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.star.allvideo.allvideo.TestSupport.waitFor;

/**
 * Not a test: starts the app under Robolectric as the launcher intent does, against the stub server
 * already running, and prints what the screen shows (see README.md: mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name, so the unchecked cast holds only if the launcher entry
        // names an Activity.
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();

        // Assumes the launcher is SampleActivity and that the list fragment comes second, matching
        // tab 2, whose label heads the printed list.
        Fragment list = ((SampleActivity) activity).getSupportFragmentManager().getFragments().get(1);
        final RecyclerView items = list.getView().findViewById(R.id.recycler_view);
        // Throws AssertionError after 10 seconds if the list is still empty, for example when the
        // stub server is not running.
        waitFor(() -> items.getAdapter().getItemCount() > 0);

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
        System.out.println("List \"" + tabs.getTabAt(1).getText() + "\":");
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // Every row is bound into a holder of view type 0.
            RecyclerView.ViewHolder row = items.getAdapter().createViewHolder(items, 0);
            items.getAdapter().bindViewHolder(row, i);
            System.out.println("  " + ((TextView) row.itemView.findViewById(R.id.item_title)).getText());
        }
    }
}
