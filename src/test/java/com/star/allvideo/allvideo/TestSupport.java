/*
 * Static helpers for the tests. They start the stub server on the port the app's URLs use, pump
 * Robolectric's main looper until a condition holds, and register fake activities with intent
 * filters in the shadow package manager so that the app's share and launch lookups find them. They
 * also read the clipboard and the last share dialog. filter and installShareApps both end in
 * installActivity, and clickShareRow finds a row's position through shareRows.
 */
package com.star.allvideo.allvideo;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The stub server, waiting for the app's background work, and installed apps to share to. */
final class TestSupport {

    /**
     * Every expected share text ends with this store link.
     */
    static final String STORE_LINK = "http://play.google.com/store/apps/details?id=com.star.allvideo.allvideo";

    // The share targets' packages and their share activities.
    private static final String[][] SHARE_APPS = {
            {"com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler"},
            {"com.kakao.talk", "com.kakao.talk.activity.SplashActivity"},
            {"com.kakao.story", "com.kakao.story.ui.activity.ShareActivity"},
            {"com.twitter.android", "com.twitter.composer.ComposerActivity"},
            {"com.nhn.android.band", "com.nhn.android.band.ShareActivity"},
    };

    static StubServer startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.sub_1)[0]).getPort();
        // The app reaches YouTube's oEmbed through the stub server.
        System.setProperty("http.proxyHost", "localhost");
        // These system properties route every plain-http connection in this JVM through the
        // server, for later tests too; https is not affected.
        System.setProperty("http.proxyPort", String.valueOf(port));
        return new StubServer(port);
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 seconds; its clock moves on
     * with the real one, so delayed deliveries (Picasso's) arrive too.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Idling once before the first check means that even a condition that is already true,
        // such as () -> true, still runs the tasks already queued.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round sleeps 20 ms of real time and advances the looper clock by 20 ms, so
            // tasks posted with a delay come due. The deadline is checked only between rounds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void installActivity(String packageName, String activityName, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, activityName);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // An activity that is already present is kept, and each call adds another filter to it.
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT is needed for an implicit startActivity intent to match this filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    /** Installs Facebook, KakaoTalk, KakaoStory, Twitter and Band as text/plain share targets. */
    static void installShareApps() throws Exception {
        for (String[] app : SHARE_APPS) {
            // These are send filters only, so the apps match ACTION_SEND text/plain but not VIEW
            // links such as kakaolink or storylink.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            installActivity(app[0], app[1], filter);
        }
    }

    /** The text on the clipboard. */
    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects a primary clip with text in its first item; otherwise this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The rows of the share dialog shown last. */
    static List<String> shareRows() {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog);
        List<String> titles = new ArrayList<>();
        for (SideBar_ListData row : ((SideBar_ListviewAdapter) list.getAdapter()).mListData) {
            titles.add(row.mTitle);
        }
        return titles;
    }

    /** Taps the row of the share dialog shown last that has the title. */
    static void clickShareRow(String title) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog);
        // indexOf gives -1 for a title that is not in the dialog. The row view passed to the click
        // is built fresh through the adapter's getView.
        int position = shareRows().indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
