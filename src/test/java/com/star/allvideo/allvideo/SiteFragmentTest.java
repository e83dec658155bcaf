/*
 * Drives SampleSiteFragment's WebView by hand under Robolectric. The shadow WebView records what
 * was loaded and which JavaScript interface was added, and the tests call the fragment's
 * WebViewClient and WebChromeClient callbacks directly, as page navigation would. Every test calls
 * launch first, then checks the intents the activity started, popped in order through started().
 * The fragment and the tests share the "settings" preferences file, which holds the main URL, the
 * ad rate and the common share image.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.star.allvideo.allvideo.youtube.Activity_YoutubePlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;

import static com.star.allvideo.allvideo.TestSupport.STORE_LINK;
import static com.star.allvideo.allvideo.TestSupport.clickShareRow;
import static com.star.allvideo.allvideo.TestSupport.clipboard;
import static com.star.allvideo.allvideo.TestSupport.filter;
import static com.star.allvideo.allvideo.TestSupport.installActivity;
import static com.star.allvideo.allvideo.TestSupport.shareRows;
import static com.star.allvideo.allvideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SiteFragmentTest {

    /**
     * This is the address the fragment loads first, as the first test asserts, and it is also the
     * page link inside every expected share message.
     */
    private static final String HOME = "http://localhost:8765/";
    /**
     * The head has og:title and og:description only. Once it is passed to getHtml, the share text
     * starts with "title - description" instead of the app's defaults.
     */
    private static final String OG_PAGE = "<html><head><meta property=\"og:title\" content=\"오늘의 영상\">"
            + "<meta property=\"og:description\" content=\"재미있는 영상 모음\"></head><body></body></html>";

    private Context mContext;
    private SampleActivity mActivity;
    private SampleSiteFragment mSite;
    private WebView mWebView;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * This must run before client(), started() or any use of mSite. If several SampleSiteFragment
     * instances are attached, the last one found is kept. If none is attached, mSite stays null
     * and the findViewById line throws.
     */
    private void launch() {
        mActivity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SampleSiteFragment) {
                mSite = (SampleSiteFragment) fragment;
            }
        }
        mWebView = mSite.getView().findViewById(R.id.my_webview);
    }

    private WebViewClient client() {
        return shadowOf(mWebView).getWebViewClient();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk through the
     * started activities in order, and null means nothing more was started.
     */
    private Intent started() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void pageLoadsHomeAndFollowsPageEvents() {
        launch();
        ProgressBar progress = mSite.getView().findViewById(R.id.pro);

        assertEquals(HOME, shadowOf(mWebView).getLastLoadedUrl());
        assertTrue(mWebView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(mWebView).getJavascriptInterface("Android") instanceof SampleSiteFragment.MyJavascriptInterface);

        // Page events are delivered by hand here: the progress bar is shown on start, follows
        // onProgressChanged and is hidden on finish.
        client().onPageStarted(mWebView, HOME + "2019/05/post", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(mWebView).getWebChromeClient().onProgressChanged(mWebView, 40);
        assertEquals(40, progress.getProgress());
        client().onPageFinished(mWebView, HOME + "2019/05/post");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("http://localhost:8765", CommonSharedPreferences.getPreferencesStringData(mContext, "settings", "m_strMainUrl"));

        client().onPageFinished(mWebView, HOME + "list");
        assertEquals(HOME + "list", CommonSharedPreferences.getPreferencesStringData(mContext, "settings", "m_strMainUrl"));
    }

    @Test
    public void finishedPageHandsItsHtmlToGetHtmlWhoseOgValuesBecomeTheShareText() {
        launch();
        client().onPageFinished(mWebView, HOME);
        // onPageFinished loads a javascript: URL that hands the page's HTML to the interface, so
        // getLastLoadedUrl no longer gives HOME.
        String script = shadowOf(mWebView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:window.Android.getHtml("));

        // What the page's script hands over, as the WebView would.
        ((SampleSiteFragment.MyJavascriptInterface) shadowOf(mWebView).getJavascriptInterface("Android")).getHtml(OG_PAGE);
        mSite.StartShareProcess(mContext.getString(R.string.share_clipboard));

        // The share text is laid out as "title - description", a blank line, the page link after
        // "웹에서보기)" and two spaces, a blank line, the store link after "Google Play)" and two
        // spaces, and a final newline.
        assertEquals("오늘의 영상 - 재미있는 영상 모음\n\n웹에서보기)  " + HOME + "\n\nGoogle Play)  " + STORE_LINK + "\n", clipboard());
        assertEquals("클립보드 복사 완료", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marketAndIntentLinksOpenTheAppOrItsStorePage() {
        launch();
        // Returning true keeps the WebView from loading the link itself. A market: link is passed
        // on as an implicit browsable intent with no component, so any store app may take it.
        assertTrue(client().shouldOverrideUrlLoading(mWebView, "market://details?id=com.example.game"));
        Intent market = started();
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertTrue(market.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(market.getComponent());

        // An intent: URI whose package is not installed falls back to that package's market page.
        String link = "intent://open#Intent;scheme=example;package=com.example.app;end";
        assertTrue(client().shouldOverrideUrlLoading(mWebView, link));
        assertEquals("market://details?id=com.example.app", started().getDataString());

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installActivity("com.example.app", "com.example.app.Main", launcher);
        assertTrue(client().shouldOverrideUrlLoading(mWebView, link));
        Intent app = started();
        assertEquals("com.example.app", app.getPackage());
        assertEquals("example://open", app.getDataString());
    }

    /**
     * Imitates window.open from the page. onCreateWindow must accept it by returning true and put
     * a new WebView into the transport carried in the message's obj, and that WebView's client
     * handles the new window's links.
     */
    private WebViewClient newWindowClient() {
        WebView.WebViewTransport transport = mWebView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        assertTrue(shadowOf(mWebView).getWebChromeClient().onCreateWindow(mWebView, false, true, message));
        return shadowOf(transport.getWebView()).getWebViewClient();
    }

    @Test
    public void newWindowWatchLinkOpensThePlayer() {
        launch();
        WebViewClient window = newWindowClient();

        assertTrue(window.shouldOverrideUrlLoading(mWebView, "https://www.youtube.com/watch?v=v0101Stub"));

        Intent player = started();
        assertEquals(Activity_YoutubePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("v0101Stub", player.getStringExtra("video_id"));

        // Parameters after the id are not part of it.
        assertTrue(window.shouldOverrideUrlLoading(mWebView, "https://www.youtube.com/watch?v=v0102Stub&t=30s"));
        assertEquals("v0102Stub", started().getStringExtra("video_id"));
    }

    @Test
    public void newWindowLinksAskForAnAdByRateAndOpenOthersInTheBrowser() throws Exception {
        // With a rate of 100 the interstitial is asked for first; it never fills, so the player opens.
        mContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("ad_rate_2", 100).commit();
        launch();
        WebViewClient window = newWindowClient();
        window.shouldOverrideUrlLoading(mWebView, "https://www.youtube.com/watch?v=v0102Stub");
        // While the ad is being requested, the progress bar shows and nothing has started yet. The
        // stub InterstitialAd posts its no-fill failure to the main looper, so one idle inside
        // waitFor delivers it and the player opens.
        assertEquals(View.VISIBLE, mSite.getView().findViewById(R.id.pro).getVisibility());
        assertNull(started());
        waitFor(() -> true);
        assertEquals("v0102Stub", started().getStringExtra("video_id"));

        window.shouldOverrideUrlLoading(mWebView, "https://example.com/page");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/page", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void homeActionLoadsHomeAndClearsHistoryWhenItFinishes() throws Exception {
        launch();
        waitFor(() -> true);
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_home).isVisible());
        mWebView.loadUrl("http://localhost:8765/other");

        shadowOf(mActivity).clickMenuItem(R.id.action_home);
        assertEquals(HOME, shadowOf(mWebView).getLastLoadedUrl());
        // The tap only loads HOME; history is cleared on the onPageFinished for HOME that follows.
        assertTrue(!shadowOf(mWebView).wasClearHistoryCalled());
        client().onPageFinished(mWebView, HOME);
        assertTrue(shadowOf(mWebView).wasClearHistoryCalled());
    }

    @Test
    public void shareActionListsInstalledTargetsThenClipboardAndOtherApps() throws Exception {
        launch();
        shadowOf(mActivity).clickMenuItem(R.id.action_share);
        // With no share apps installed, only the two fixed rows appear. Installed targets are
        // listed ahead of them.
        assertEquals(Arrays.asList("클립보드 복사", "다른 앱으로 공유"), shareRows());

        TestSupport.installShareApps();
        shadowOf(mActivity).clickMenuItem(R.id.action_share);
        assertEquals(Arrays.asList("Facebook", "카카오톡", "카카오스토리", "트위터", "네이버 밴드", "클립보드 복사", "다른 앱으로 공유"), shareRows());
        clickShareRow("클립보드 복사");
        // No page HTML was handed over here, so the share text starts from the app's default title
        // and description.
        assertTrue(clipboard().startsWith("올비디오 - 올비디오 - 인기 영상 모아보기\n\n"));
    }

    private static final String MESSAGE = "올비디오 - 올비디오 - 인기 영상 모아보기\n\n웹에서보기)  " + HOME
            + "\n\nGoogle Play)  " + STORE_LINK + "\n";

    @Test
    public void shareRowsRunTheirTargets() throws Exception {
        TestSupport.installShareApps();
        launch();
        shadowOf(mActivity).clickMenuItem(R.id.action_share);

        clickShareRow("트위터");
        // Twitter and Band get view links rather than send intents, with MESSAGE URL-encoded as
        // UTF-8. Band also carries the store link as route.
        assertEquals("http://twitter.com/intent/tweet?text=" + URLEncoder.encode(MESSAGE, "utf-8"), started().getDataString());
        clickShareRow("네이버 밴드");
        assertEquals("bandapp://create/post?text=" + URLEncoder.encode(MESSAGE, "utf-8") + "&route=" + STORE_LINK, started().getDataString());
        clickShareRow("Facebook");
        Intent facebook = started();
        // Facebook is targeted by its component and receives only the store link as EXTRA_TEXT,
        // not MESSAGE.
        assertEquals("com.facebook.composer.shareintent.ImplicitShareIntentHandler", facebook.getComponent().getClassName());
        assertEquals(STORE_LINK, facebook.getStringExtra(Intent.EXTRA_TEXT));
        clickShareRow("다른 앱으로 공유");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(MESSAGE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // KakaoStory's posting intent is taken by no app yet.
        clickShareRow("카카오스토리");
        // installShareApps gave KakaoStory only an ACTION_SEND text/plain filter, which the
        // storylink posting link does not match. So a toast is shown and nothing starts until a
        // VIEW filter for that scheme is installed.
        assertEquals("Not installed KakaoStory.", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        installActivity("com.kakao.story", "com.kakao.story.PostActivity", filter(Intent.ACTION_VIEW, "storylink"));
        clickShareRow("카카오스토리");
        Uri story = started().getData();
        assertEquals("storylink://posting", story.getScheme() + "://" + story.getHost());
        assertEquals(MESSAGE, story.getQueryParameter("post"));
        assertEquals("올비디오", new JSONObject(story.getQueryParameter("urlinfo")).getString("title"));
    }

    /**
     * Shares to KakaoTalk by its row title and parses the template_json query parameter of the
     * link it started. A KakaoTalk activity with a VIEW filter on the kakaolink scheme must be
     * installed first, or started() gives null.
     */
    private JSONObject sentKakaoFeed() throws Exception {
        mSite.StartShareProcess("카카오톡");
        return new JSONObject(started().getData().getQueryParameter("template_json"));
    }

    @Test
    public void kakaoTalkFeedTakesOgImageUnlessDefaultElseCommonImage() throws Exception {
        // The common share image is stored before launch; with no page HTML handed over yet, the
        // feed uses it.
        CommonSharedPreferences.savePreferencesStringData(mContext, "settings", "m_strshare_common_image", "http://localhost:8765/img/common.png");
        launch();
        installActivity("com.kakao.talk", "com.kakao.talk.LinkActivity", filter(Intent.ACTION_VIEW, "kakaolink"));
        JSONObject feed = sentKakaoFeed();
        assertEquals("올비디오", feed.getJSONObject("content").getString("title"));
        assertEquals("http://localhost:8765/img/common.png", feed.getJSONObject("content").getString("image_url"));
        assertEquals("웹에서 보기", feed.getJSONArray("buttons").getJSONObject(0).getString("title"));
        assertEquals(STORE_LINK, feed.getJSONArray("buttons").getJSONObject(1).getJSONObject("link").getString("web_url"));

        SampleSiteFragment.MyJavascriptInterface page = (SampleSiteFragment.MyJavascriptInterface) shadowOf(mWebView).getJavascriptInterface("Android");
        // An og:image ending in vonvon_default.png counts as the default and does not replace the
        // common image; the other og:image that follows does replace it.
        page.getHtml("<meta property=\"og:image\" content=\"http://localhost:8765/vonvon_default.png\">");
        assertEquals("http://localhost:8765/img/common.png", sentKakaoFeed().getJSONObject("content").getString("image_url"));
        page.getHtml("<meta property=\"og:image\" content=\"http://localhost:8765/img/page.png\">");
        assertEquals("http://localhost:8765/img/page.png", sentKakaoFeed().getJSONObject("content").getString("image_url"));
    }
}
