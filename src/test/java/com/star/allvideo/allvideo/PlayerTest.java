/*
 * Robolectric tests for the YouTube player screen, run against the TestSupport server on port
 * 8765, which answers both the video info and the image URLs. Each test opens the screen with a
 * video id and a title, then reads private fields of the activity and of its player object by
 * reflection. The share tests install activities that match each share target so that the list
 * offers them, tap the rows by their text, and check the intent each row starts.
 */
package com.star.allvideo.allvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.star.allvideo.allvideo.youtube.Activity_YoutubePlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Arrays;

import stubserver.StubServer;

import static com.star.allvideo.allvideo.TestSupport.STORE_LINK;
import static com.star.allvideo.allvideo.TestSupport.clickShareRow;
import static com.star.allvideo.allvideo.TestSupport.clipboard;
import static com.star.allvideo.allvideo.TestSupport.filter;
import static com.star.allvideo.allvideo.TestSupport.installActivity;
import static com.star.allvideo.allvideo.TestSupport.shareRows;
import static com.star.allvideo.allvideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String WATCH = "https://www.youtube.com/watch?v=v0101Stub";
    /**
     * The text most share rows send: the app name and video title, then the labelled watch link,
     * then the labelled store link, each block set apart by a blank line.
     */
    private static final String MESSAGE = "올비디오 - 낚시 영상 1\n\n웹에서보기)  " + WATCH + "\n\nGoogle Play)  " + STORE_LINK + "\n";

    private StubServer mServer;
    private Context mContext;
    /**
     * Kept so that a test can drive the screen through pause, stop and destroy.
     */
    private ActivityController<Activity_YoutubePlayer> mController;
    private Activity_YoutubePlayer mActivity;

    @Before
    public void startServer() throws Exception {
        mServer = TestSupport.startServer();
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    // Opens the screen as a list item or a watch link does, and waits for the video's info.
    private void open(String videoId, String title) throws Exception {
        Intent intent = new Intent(mContext, Activity_YoutubePlayer.class).putExtra("video_id", videoId).putExtra("title", title);
        mController = Robolectric.buildActivity(Activity_YoutubePlayer.class, intent).setup();
        mActivity = mController.get();
        waitFor(() -> mActivity.findViewById(R.id.fab_share).hasOnClickListeners());
    }

    private YouTubePlayer player() {
        // The activity's private player field; each new initialization puts a new object in it.
        return ReflectionHelpers.getField(mActivity, "m_MyYouTubePlayer");
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void playerInitializesAndLoadsTheVideo() throws Exception {
        open("v0101Stub", "");
        // mVideoId is the field of this player object that holds the id the screen handed it.
        assertEquals("v0101Stub", ReflectionHelpers.getField(player(), "mVideoId"));
    }

    @Test
    public void playerBranches() throws Exception {
        open("", "");
        // An empty id leaves mVideoId null, so no video was handed to the player.
        assertNull(ReflectionHelpers.getField(player(), "mVideoId"));

        // A player error shows its reason.
        YouTubePlayer.PlayerStateChangeListener listener = ReflectionHelpers.getField(player(), "mStateListener");
        // The listener is called directly, and the toast shows the error's enum name.
        listener.onError(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
        assertEquals("NOT_PLAYABLE", ShadowToast.getTextOfLatestToast());

        // Only a recoverable failure shows its dialog; returning from it initializes again.
        mActivity.onInitializationFailure(null, YouTubeInitializationResult.INTERNAL_ERROR);
        // INTERNAL_ERROR shows no dialog, so the screen treats it as not recoverable.
        assertNull(ShadowDialog.getLatestDialog());
        mActivity.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        ShadowActivity.IntentForResult recovery = shadowOf(mActivity).getNextStartedActivityForResult();
        YouTubePlayer first = player();
        // A RESULT_OK from recovery makes the screen initialize a new player, which is why the
        // field changes.
        shadowOf(mActivity).receiveResult(recovery.intent, Activity.RESULT_OK, null);
        waitFor(() -> player() != first);
    }

    @Test
    public void backLeavesFullscreenFirstThenFinishes() throws Exception {
        open("v0101Stub", "");
        // Sets the player's fullscreen flag as the user's toggle would.
        player().setFullscreen(true);

        // The first back press only leaves fullscreen and shows the fullscreen button again.
        mActivity.onBackPressed();
        assertFalse(mActivity.isFinishing());
        assertFalse((Boolean) ReflectionHelpers.getField(player(), "mFullscreen"));
        assertTrue((Boolean) ReflectionHelpers.getField(player(), "mShowFullscreenButton"));

        mActivity.onBackPressed();
        // With fullscreen off, back finishes the screen as usual.
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void upArrowFinishes() throws Exception {
        open("v0101Stub", "");
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's ImageButton child, so clicking every such child presses
        // it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void videoInfoComesFromOembed() throws Exception {
        open("v0101Stub", "");
        // The title, author name and author URL all come from the info reply for this id.
        assertEquals("낚시 영상 1", text(R.id.title_text));
        assertEquals("StarChannel", text(R.id.author_name));
        assertEquals("https://www.youtube.com/@StarChannel", text(R.id.author_url));
        mActivity.findViewById(R.id.author_url).performClick();
        // Tapping the author line opens its URL as a view intent.
        assertEquals("https://www.youtube.com/@StarChannel", started().getDataString());
        // The share image is the video's thumbnail taken from the info reply.
        assertEquals("http://localhost:8765/img/v0101Stub.png", ReflectionHelpers.getField(mActivity, "m_strShareImage"));

        mActivity.findViewById(R.id.fab_share).performClick();
        // With no share apps installed, only the clipboard row and the other-apps row are listed.
        assertEquals(Arrays.asList("클립보드 복사", "다른 앱으로 공유"), shareRows());
    }

    @Test
    public void unknownVideoLeavesInfoEmptyAndSharesTheCommonImage() throws Exception {
        // The common image pref in "settings" is what gets shared when the video has no info of
        // its own.
        CommonSharedPreferences.savePreferencesStringData(mContext, "settings", "m_strshare_common_image", "http://localhost:8765/img/common.png");
        open("unknownId", "");
        // An unknown id gets no info, so the title and author stay empty.
        assertEquals("", text(R.id.title_text));
        assertEquals("", text(R.id.author_name));
        assertEquals("http://localhost:8765/img/common.png", ReflectionHelpers.getField(mActivity, "m_strShareImage"));
        // Without an author URL, tapping its line opens nothing.
        mActivity.findViewById(R.id.author_url).performClick();
        assertNull(started());

        mActivity.findViewById(R.id.fab_share).performClick();
        clickShareRow("클립보드 복사");
        // Without a video title, the message puts a fixed app text after the app name, while the
        // watch link still uses the id.
        assertTrue(clipboard().startsWith("올비디오 - 올비디오 - 인기 영상 모아보기\n\n웹에서보기)  https://www.youtube.com/watch?v=unknownId"));
    }

    @Test
    public void shareRowsSendTheVideo() throws Exception {
        // The two Kakao apps are added as activities that handle their own link schemes, which is
        // what makes the Kakao rows appear.
        TestSupport.installShareApps();
        installActivity("com.kakao.talk", "com.kakao.talk.LinkActivity", filter(Intent.ACTION_VIEW, "kakaolink"));
        installActivity("com.kakao.story", "com.kakao.story.PostActivity", filter(Intent.ACTION_VIEW, "storylink"));
        open("v0101Stub", "");
        mActivity.findViewById(R.id.fab_share).performClick();
        // The rows come in this fixed order, and the Kakao rows are listed only because matching
        // activities are installed.
        assertEquals(Arrays.asList("Facebook", "카카오톡", "카카오스토리", "트위터", "네이버 밴드", "클립보드 복사", "다른 앱으로 공유"), shareRows());

        clickShareRow("클립보드 복사");
        assertEquals(MESSAGE, clipboard());
        // Copying also shows a confirmation toast.
        assertEquals("클립보드 복사 완료", ShadowToast.getTextOfLatestToast());
        clickShareRow("트위터");
        // The Twitter and Band rows start view intents carrying the URL-encoded message, and Band
        // also passes the store link as route.
        assertEquals("http://twitter.com/intent/tweet?text=" + URLEncoder.encode(MESSAGE, "utf-8"), started().getDataString());
        clickShareRow("네이버 밴드");
        assertEquals("bandapp://create/post?text=" + URLEncoder.encode(MESSAGE, "utf-8") + "&route=" + STORE_LINK, started().getDataString());
        clickShareRow("Facebook");
        // The Facebook row sends only the store link as its text, not the full message.
        assertEquals(STORE_LINK, started().getStringExtra(Intent.EXTRA_TEXT));
        clickShareRow("다른 앱으로 공유");
        // The last row wraps a send intent in a chooser, so its text is read from EXTRA_INTENT.
        assertEquals(MESSAGE, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        clickShareRow("카카오톡");
        // The KakaoTalk row sends a feed template as JSON in the template_json query parameter;
        // its description, image, web link and app execution params are checked here.
        JSONObject feed = new JSONObject(started().getData().getQueryParameter("template_json"));
        assertEquals("낚시 영상 1", feed.getJSONObject("content").getString("description"));
        assertEquals("http://localhost:8765/img/v0101Stub.png", feed.getJSONObject("content").getString("image_url"));
        assertEquals(WATCH, feed.getJSONArray("buttons").getJSONObject(0).getJSONObject("link").getString("web_url"));
        assertEquals("post_id=" + WATCH, feed.getJSONArray("buttons").getJSONObject(1).getJSONObject("link").getString("android_execution_params"));

        clickShareRow("카카오스토리");
        Uri story = started().getData();
        // The Story post has the bare watch URL without the label that MESSAGE puts before it.
        assertEquals("올비디오 - 낚시 영상 1\n\n" + WATCH + "\n\nGoogle Play)  " + STORE_LINK + "\n", story.getQueryParameter("post"));
        assertEquals("낚시 영상 1", new JSONObject(story.getQueryParameter("urlinfo")).getString("desc"));
    }

    /**
     * Opens the screen with the given title, closes it fully, then reads the interstitial's last
     * ad request, which is null when no request was made.
     */
    private Object adRequestOnClose(String title) throws Exception {
        open("v0101Stub", title);
        mController.pause().stop().destroy();
        return ReflectionHelpers.getField(ReflectionHelpers.getField(mActivity, "interstitial"), "mLastRequest");
    }

    @Test
    public void closingAnAdScreenAsksForAnInterstitialByRate() throws Exception {
        // commit writes synchronously, so the rate is stored before the screen opens.
        mContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("ad_rate_2", 100).commit();
        // At rate 100 the AD title leads to a request on close, while an empty title leads to
        // none.
        assertTrue(adRequestOnClose("AD") != null);
        assertNull(adRequestOnClose(""));

        mContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("ad_rate_2", 0).commit();
        // At rate 0 even the AD title makes no request.
        assertNull(adRequestOnClose("AD"));
    }
}
