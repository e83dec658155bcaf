/*
 * Robolectric tests for the launcher's content lists, run against an HTTP server on port 8765 that
 * TestSupport starts before each test and that is stopped after each one. The tests launch
 * SampleActivity, find the list fragments in its fragment manager, wait for the adapters to fill,
 * and read items back by reflection on the adapter's private item list. Some tests swap that
 * server for a JDK HttpServer whose replies can be held behind a latch, to check chosen bodies,
 * items with missing keys and failures that arrive after the screen has closed.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.allvideo.allvideo.youtube.Activity_YoutubePlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static com.star.allvideo.allvideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest {

    private StubServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private static SampleActivity launch() {
        // setup runs create, start, resume and visible, so the pager has built its first fragments
        // when this returns.
        return Robolectric.buildActivity(SampleActivity.class).setup().get();
    }

    /**
     * Takes the first attached fragment of the given type, failing the test with the type's simple
     * name when none is attached.
     */
    private static <T extends Fragment> T fragment(SampleActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View listView(SampleActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView();
    }

    /**
     * Counts the requests that serve's handler has answered across its worker threads, so a test
     * can wait for a set number of replies.
     */
    private final AtomicInteger mAnswered = new AtomicInteger();

    /** Answers the list URLs in place of the stub server, once the gate opens: the body given for a path, else 404. */
    private HttpServer serve(CountDownLatch gate, Map<String, String> bodies) throws Exception {
        // The default server is stopped first so that port 8765 is free for this one.
        mServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        // A cached pool lets several requests wait on the gate at the same time without blocking
        // one another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                // Each request blocks here until the gate is counted down; a latch built with 0
                // answers at once.
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the exchange API that no body follows, which is what an empty
            // 404 needs; otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // Counted only after the exchange is closed, so the count means the app has had its
            // whole reply.
            mAnswered.incrementAndGet();
        });
        server.start();
        return server;
    }

    /**
     * Builds one list item as JSON; with withImage false the image key is left out entirely, which
     * is the case the skip test relies on.
     */
    private static String json(String id, boolean withImage) {
        return "{\"maxID\":\"1\",\"sticky\":\"0\",\"cat\":\"1\",\"titre\":\"" + id + "\",\"texte\":\"\","
                + (withImage ? "\"image\":\"http://localhost:8765/img/" + id + ".png\"," : "")
                + "\"id\":\"" + id + "\",\"backgroundColor\":\"#FFFFFF\"}";
    }

    /** Gives background tasks that should add nothing time to finish, then runs what they posted. */
    private static void settle() throws Exception {
        Thread.sleep(300);
        waitFor(() -> true);
    }

    private static RecyclerViewAdapter_Content.ContentItem item(RecyclerView list, int position) {
        // The item list is private, so reflection reads it; the test gets the adapter's own list
        // object.
        List<RecyclerViewAdapter_Content.ContentItem> items = ReflectionHelpers.getField(list.getAdapter(), "mItems");
        return items.get(position);
    }

    @Test
    public void firstListLoadsBothUrlsInOrderAndNextPagesOnScroll() throws Exception {
        SampleActivity activity = launch();
        final RecyclerView list = listView(activity, SampleContentFragment_piku.class).findViewById(R.id.recycler_view);

        // sub_1's first URL gives 10 items, its second (sub_11) 3.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        // The 2 spans come from the columns resource, read through SampleActivity.
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Items 0 to 9 come from sub_1 with corp type 0; item 10 is the first of sub_11's three
        // items and has corp type 1.
        assertEquals(0, item(list, 9).mCorpType);
        assertEquals("드라마 영상 1", item(list, 10).mTitle);
        assertEquals(1, item(list, 10).mCorpType);
        // Each row shows its title and, once Picasso delivers it, its image.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("낚시 영상 1", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        final ImageView image = row.findViewById(R.id.item_image);
        waitFor(() -> image.getDrawable() != null);

        // Further scroll events while a page loads start no other page.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        // One page adds 10 items, so 13 + 10 = 23; a second page started by the extra scrolls
        // would have made 33.
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        settle();
        // Checked again after settle, so a late duplicate page would show up here as more than 23.
        assertEquals(23, list.getAdapter().getItemCount());
        // Position 13 is the first item of the page that was just loaded.
        assertEquals("과학 영상 11", item(list, 13).mTitle);
        list.scrollBy(0, 100000);
        // The next page holds only 5 items, so 23 + 5 = 28.
        waitFor(() -> list.getAdapter().getItemCount() == 28);

        // A page past the end adds nothing and shows no dialog.
        list.scrollBy(0, 100000);
        settle();
        assertEquals(28, list.getAdapter().getItemCount());
        // No dialog here shows that an empty later page is not handled like an empty first page,
        // which does show the error dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingAnItemOpensThePlayerWithItsId() throws Exception {
        SampleActivity activity = launch();
        final RecyclerView list = listView(activity, SampleContentFragment_piku.class).findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Position 1 is sub_1's second item, whose id the server gives as v0102Stub.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_YoutubePlayer.class.getName(), started.getComponent().getClassName());
        assertEquals("v0102Stub", started.getStringExtra("video_id"));
        assertEquals("", started.getStringExtra("title"));
    }

    @Test
    public void thirdTabListsItsOwnCategory() throws Exception {
        SampleActivity activity = launch();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> true);
        final RecyclerView list = listView(activity, SampleContentFragment.class).findViewById(R.id.recycler_view);

        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The third tab lists sub_2, whose ids start at v0201Stub instead of sub_1's v0101Stub.
        assertEquals("v0201Stub", item(list, 0).mId);
        // No interstitial has loaded, so none shows.
        fragment(activity, SampleContentFragment.class).displayInterstitial();
    }

    @Test
    public void rebuiltListTakesNoItemsFromTheOldOnesTasks() throws Exception {
        ActivityController<SampleActivity> controller = Robolectric.buildActivity(SampleActivity.class).setup();
        // recreate destroys the activity and builds a new one, while fetches started by the old
        // fragments may still finish afterwards.
        controller.recreate();
        final RecyclerView list = listView(controller.get(), SampleContentFragment_piku.class).findViewById(R.id.recycler_view);

        waitFor(() -> list.getAdapter().getItemCount() == 13);
        settle();
        // Still 13 after settle means replies to the destroyed screen's requests reached none of
        // the new adapters; adding them too would give 26.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void itemLackingAKeyIsSkippedWithTheRestOfItsResponse() throws Exception {
        // The zero latch answers at once: sub_1 holds three items with the middle one missing its
        // image key, and sub_11 holds one complete item.
        HttpServer server = serve(new CountDownLatch(0), Map.of(
                "/sub_1", "{\"data\":[" + json("a1", true) + "," + json("a2", false) + "," + json("a3", true) + "]}",
                "/sub_11", "{\"data\":[" + json("b1", true) + "]}"));
        try {
            final RecyclerView list = listView(launch(), SampleContentFragment_piku.class).findViewById(R.id.recycler_view);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // Only a1, read before the keyless a2, and b1 remain: a3 is dropped together with a2,
            // which gives 2.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("b1", item(list, 1).mTitle);
            assertEquals("http://localhost:8765/img/b1.png", item(list, 1).mImage);
            // b1 still carries corp type 1, so the second URL's items keep their type even when
            // the first URL's response broke off.
            assertEquals(1, item(list, 1).mCorpType);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedFirstPageAfterTheScreenClosedShowsNothing() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer server = serve(gate, Map.of());
        try {
            // The whole lifecycle runs down to destroy while both first-page requests are still
            // held at the gate.
            Robolectric.buildActivity(SampleActivity.class).setup().pause().stop().destroy();
            gate.countDown();
            // Waits until both requests made before destroy have had their 404.
            waitFor(() -> mAnswered.get() == 2);
            settle();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void firstPageWithoutItemsShowsTheErrorDialog() throws Exception {
        // With the server stopped, the first page gets no items.
        mServer.stop();
        SampleActivity activity = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The message is the resource text followed by a code in parentheses.
        assertEquals(activity.getString(R.string.error_msg_dialog_2) + " (E0510)",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("확인", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Pressing the positive button dismisses the dialog, which the wait below confirms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void noticeLineShowsThePrefUnlessItIsNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The notice is the "notice" key in the "settings" file, and each launch reads it again.
        CommonSharedPreferences.savePreferencesStringData(context, "settings", "notice", "새 영상이 올라왔습니다");
        TextView notice = listView(launch(), SampleContentFragment_piku.class).findViewById(R.id.notice_text);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("새 영상이 올라왔습니다", notice.getText().toString());
        assertTrue(notice.isSelected());

        // The literal text "null", not a missing value, is what hides the line.
        CommonSharedPreferences.savePreferencesStringData(context, "settings", "notice", "null");
        notice = listView(launch(), SampleContentFragment_piku.class).findViewById(R.id.notice_text);
        assertEquals(View.GONE, notice.getVisibility());
    }
}
