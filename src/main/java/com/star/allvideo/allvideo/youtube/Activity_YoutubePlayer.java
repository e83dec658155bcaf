/*
 * Plays one YouTube video, named by the "video_id" intent extra, inside a player fragment. It
 * fills in the title and author views from a background oEmbed request, and it offers a share
 * dialog that sends the video and the store link to whichever sharing apps are installed.
 * m_strYoutubeID is read once in onCreate and then used by the player, the oEmbed request and
 * every share link. The share button is only wired up when the oEmbed task finishes, so
 * m_strShareImage and the title text are already set by the time Click_ShareButton or
 * StartShareProcess runs. On destroy, an intent whose "title" extra is "AD" may load and show an
 * interstitial ad, depending on a percentage stored in preferences.
 */
package com.star.allvideo.allvideo.youtube;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.star.allvideo.allvideo.CommonSharedPreferences;
import com.star.allvideo.allvideo.R;
import com.star.allvideo.allvideo.SideBar_ListData;
import com.star.allvideo.allvideo.SideBar_ListviewAdapter;
import com.star.allvideo.allvideo.Util;
import com.star.allvideo.allvideo.kakao.KakaoToast;
import com.star.allvideo.allvideo.kakao.StoryLink;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * The activity is its own YouTubePlayer.OnInitializedListener, so it passes itself to the
 * fragment's initialize call and receives onInitializationSuccess or onInitializationFailure.
 */
public class Activity_YoutubePlayer extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * This request code is handed to the recovery error dialog, and onActivityResult matches it to
     * know when to initialize the player again.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private FloatingActionButton fab;
    private Toolbar mToolbar;
    /**
     * The player is null until onInitializationSuccess runs with wasRestored false. onBackPressed
     * only touches it when the fullscreen flag is true, and that flag is only set by a listener
     * registered on this same player.
     */
    private YouTubePlayer m_MyYouTubePlayer;
    /**
     * Read from the intent in onCreate, before the player fragment is initialized and before the
     * oEmbed task starts, because both of them use it.
     */
    private String m_strYoutubeID = "";
    /**
     * Static reference to the latest created instance. It is the Context for preferences, ads,
     * dialogs, toasts and the Kakao calls throughout this class.
     */
    public static Activity Main_Activity ;

    /**
     * Mirrors the player's fullscreen state through OnFullscreenListener. onBackPressed uses it to
     * leave fullscreen instead of closing the screen.
     */
    boolean m_MyYouTube_fullScreen = false;
    TextView m_TextTitle;
    TextView m_TextAuthor_Name;
    TextView m_TextAuthor_Url;
    /**
     * Percentage chance that the exit ad is requested. nRandom runs from 0 to 99, so a rate of 30
     * loads the ad when nRandom is 0 through 29 (30 cases in 100), a rate of 0 never loads it, and
     * 100 or more always does.
     */
    int m_nAdRate = 0;

    // 광고
    private InterstitialAd interstitial;
    /**
     * Built once in onCreate and only used when onDestroy decides to load the ad.
     */
    private AdRequest adRequest_Big;


    /**
     * Sets up the ad objects, the toolbar, the video ID, the player and the metadata fetch, in
     * that order; the video ID must be read before the last two.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplayer);

        Main_Activity = this;

        // 광고
        m_nAdRate = CommonSharedPreferences.getPreferencesIntData(Main_Activity, "settings", "ad_rate_2");

        // The interstitial's unit ID comes from the "settings" preferences under
        // "popup_ad_unit_id", so which ad unit is used is decided by whatever stored that
        // preference.
        interstitial = new InterstitialAd(Main_Activity);
        String m_strParamUnitid = CommonSharedPreferences.getPreferencesStringData(Main_Activity, "settings", "popup_ad_unit_id");
        interstitial.setAdUnitId(m_strParamUnitid);

        // The request is built here but only sent by loadAd in onDestroy. The keywords are passed
        // as targeting hints.
        adRequest_Big = new AdRequest.Builder().addTestDevice("DDFF195A19E6FA6F70E2C330FDAC613C")
                .addKeyword("game")
                .addKeyword("게임")
                .addKeyword("MMORPG")
                .addKeyword("롤플레잉")
                .addKeyword("보드")
                .addKeyword("아케이드")
                .addKeyword("액션")
                .addKeyword("스포츠")
                .addKeyword("캐주얼 게임")
                .build();



        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must run before getSupportActionBar; otherwise there is no action
        // bar and the next calls would get null.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // The toolbar's up arrow closes the screen with the same slide animation that
        // onBackPressed uses.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        if (getIntent() != null) {
            m_strYoutubeID = getIntent().getStringExtra("video_id");
        }

        // The fragment is declared in the layout. initialize works asynchronously and reports back
        // through this activity's OnInitializedListener methods.
        YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_view);
        youTubePlayerFragment.initialize(ApiKey.getYouTubeApiKey(), this);


        m_TextAuthor_Name = (TextView) findViewById(R.id.author_name);
        m_TextAuthor_Url = (TextView) findViewById(R.id.author_url);
        m_TextTitle = (TextView) findViewById(R.id.title_text);

        // The task runs on THREAD_POOL_EXECUTOR, so it runs alongside other AsyncTasks instead of
        // waiting in the serial queue. The "" argument is never read by doInBackground.
        GetVideoTitleJSONDataTask m_GetVideoJsonData = new GetVideoTitleJSONDataTask();
        m_GetVideoJsonData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // The ad path runs only when the launching intent's "title" extra is exactly "AD". Calling
        // equals on the literal keeps a missing extra from throwing.
        if ("AD".equals(getIntent().getStringExtra("title"))) {
            // 종료 시 전면 광고
            interstitial.setAdListener(new AdListener() {

                // Fires once the loadAd call below gets an ad back. The isLoaded check guards
                // show().
                @Override
                public void onAdLoaded() {
                    // 광고를 받아왔을 때 보여준다
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                // When no ad can be fetched, the listener finishes the activity instead of showing
                // anything.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // 광고를 받아오지 못했을 때 붙을 리스너
                    finish();
                }

                // Closing the ad ends the activity.
                @Override
                public void onAdClosed() {
                    finish();
                }
            });


            // Math.random() is in [0, 1), so the cast gives an integer from 0 to 99 inclusive.
            int nRandom = (int) (Math.random() * 100);
            if (nRandom < m_nAdRate) {
                interstitial.loadAd(adRequest_Big);
            } else {
                finish();
            }
        }

        // Runs straight after loadAd returns, because loading is asynchronous; the AdListener
        // callbacks come later.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the player is fullscreen, Back only leaves fullscreen and restores the fullscreen
        // button. It closes the screen only from the normal layout.
        if (m_MyYouTube_fullScreen) {
            m_MyYouTubePlayer.setFullscreen(false);
            m_MyYouTubePlayer.setShowFullscreenButton(true);
        } else {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // When wasRestored is true, the player has brought back its own state, so the video is not
        // loaded again and the listeners below are not registered again.
        if (!wasRestored) {
            m_MyYouTubePlayer = player;
            // With an empty ID no video is loaded, but the listeners are still attached.
            if (!m_strYoutubeID.equals(""))
                m_MyYouTubePlayer.loadVideo(m_strYoutubeID);
            // The playlist callbacks are empty; registering them has no effect on behaviour.
            m_MyYouTubePlayer.setPlaylistEventListener(new YouTubePlayer.PlaylistEventListener() {

                @Override
                public void onPrevious() {

                }

                @Override
                public void onPlaylistEnded() {

                }

                @Override
                public void onNext() {

                }
            });
            // Keeps m_MyYouTube_fullScreen in step with the player, including fullscreen changes
            // that the user starts from the player's own button.
            m_MyYouTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

                @Override
                public void onFullscreen(boolean isFullscreen) {
                    m_MyYouTube_fullScreen = isFullscreen;
                }
            });
            // Only onError acts. It shows the enum name of the error reason as a long toast on the
            // application context.
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onAdStarted() {
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason reason) {
                    Toast.makeText(getApplicationContext(), reason.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onLoaded(String videoId) {
                }

                @Override
                public void onLoading() {

                }

                @Override
                public void onVideoEnded() {

                }

                @Override
                public void onVideoStarted() {

                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Only errors the user can resolve get a dialog. Any other failure leaves
        // m_MyYouTubePlayer null and shows nothing.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player is re-initialized whenever the recovery dialog returns, whatever the
        // resultCode.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            YouTubePlayerSupportFragment youTubePlayerFragment =
                    (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_view);
            youTubePlayerFragment.initialize(ApiKey.getYouTubeApiKey(), this);
        }
    }

    /**
     * Image URL sent with shares: the video thumbnail from oEmbed, or the stored
     * "m_strshare_common_image" preference when no thumbnail came back. It is set in
     * onPostExecute.
     */
    String m_strShareImage;

    /**
     * Asks the package manager for every activity that handles a plain-text ACTION_SEND, and turns
     * on a flag for each known app it finds. It then fills a dialog list with the detected apps
     * plus two fixed entries and dispatches the tapped entry to StartShareProcess.
     */
    public void Click_ShareButton() {
        boolean m_bIsFacebook = false;
        boolean m_bIsTwitter = false;
        boolean m_bIsBand = false;
        boolean m_bIskakaotalk = false;
        boolean m_bIskakaostory = false;


        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // Each app is matched either by a package-name substring or by a keyword in its activity
        // class name; the name is lower-cased first, so the keyword match ignores case.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (resInfo != null && !resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains("com.twitter.android") || info.activityInfo.name.toLowerCase().contains("twitter")) {
                    m_bIsTwitter = true;
                }

                if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.katana") || info.activityInfo.name.toLowerCase().contains("facebook")) {
                    m_bIsFacebook = true;
                }

                // This match sets no flag, so this app never gets its own entry in the list.
                if (info.activityInfo.packageName.toLowerCase().contains("org.telegram.messenger")
                        || info.activityInfo.name.toLowerCase().contains("텔레그램")) {
                }

                if (info.activityInfo.packageName.toLowerCase().contains("com.kakao.talk")
                        || info.activityInfo.name.toLowerCase().contains("카카오톡")) {
                    m_bIskakaotalk = true;
                }

                if (info.activityInfo.packageName.toLowerCase().contains("com.kakao.story")
                        || info.activityInfo.name.toLowerCase().contains("카카오스토리")) {
                    m_bIskakaostory = true;
                }

                if (info.activityInfo.packageName.toLowerCase().contains("com.nhn.android.band")
                        || info.activityInfo.name.toLowerCase().contains("밴드")) {
                    m_bIsBand = true;
                }

            }
        }

        // The dialog layout is inflated with no parent and supplies the ListView that shows the
        // share targets.
        final View dialog_custom = getLayoutInflater().inflate(R.layout.share_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(Main_Activity);
        builder.setView(dialog_custom);
        final AlertDialog alert = builder.create();

        // Each addItem call passes an icon URL, a title, an empty string and 0. The click handler
        // dispatches only on the title.
        final SideBar_ListviewAdapter adapter = new SideBar_ListviewAdapter(Main_Activity);

        ListView listview = (ListView) dialog_custom.findViewById(R.id.list_dialog);
        listview.setAdapter(adapter);


        // Entries appear in a fixed order: Facebook, KakaoTalk, KakaoStory, Twitter, Band, then
        // the two fixed entries.
        if (m_bIsFacebook) {
            adapter.addItem("https://lh3.googleusercontent.com/ZZPdzvlpK9r_Df9C3M7j1rNRi7hhHRvPhlklJ3lfi5jk86Jd1s0Y5wcQ1QgbVaAP5Q=s180-rw", "Facebook", "", 0);
        }
        if (m_bIskakaotalk) {
            adapter.addItem("https://lh3.ggpht.com/yVfPv-yLjIuBjpKj41NLkLXmuVv8XzH0m2hf-_sz9lQDv9WB9SX0McB8Jn4bQe4w5Q=s180-rw", "카카오톡", "", 0);
        }
        if (m_bIskakaostory) {
            adapter.addItem("https://lh3.googleusercontent.com/X-ilCPRjv76Fh9hSbL3Yh9hI2kihMhNno53UoGGb_-AOl7pCfOwAqeVzYaeis_GaKaWT=s180-rw", "카카오스토리", "", 0);
        }
        if (m_bIsTwitter) {
            adapter.addItem("https://lh3.googleusercontent.com/32GbAQWrubLZX4mVPClpLN0fRbAd3ru5BefccDAj7nKD8vz-_NzJ1ph_4WMYNefp3A=s180-rw", "트위터", "", 0);
        }
        if (m_bIsBand) {
            adapter.addItem("https://lh3.googleusercontent.com/ba0rpAUg7a9t9_KEz_NoHzSnd548cG29Sl2kfdkezAUR-x6E_tWnJ-3zpcltqESAyxc=s180-rw", "네이버 밴드", "", 0);
        }

        // The clipboard and "share with apps" entries are always added, so the list has at least
        // these two rows even when no known app is installed.
        adapter.addItem("", getString(R.string.share_clipboard), "", 0);
        adapter.addItem("", getString(R.string.share_ableapps), "", 0);


        alert.show();

        // Dispatch checks each title with contains, in this order. The first match wins, and any
        // title that matches nothing falls back to the generic "share" chooser.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                SideBar_ListData mData = adapter.mListData.get(position);
                if (mData.mTitle.contains("카카오톡")) {
                    StartShareProcess("카카오톡");
                } else if (mData.mTitle.contains(getString(R.string.share_ableapps))) {
                    StartShareProcess("share");
                } else if (mData.mTitle.contains(getString(R.string.share_clipboard))) {
                    StartShareProcess(getString(R.string.share_clipboard));
                } else if (mData.mTitle.contains("트위터")) {
                    StartShareProcess("트위터");
                } else if (mData.mTitle.contains("카카오스토리")) {
                    StartShareProcess("카카오스토리");
                } else if (mData.mTitle.contains("Facebook")) {
                    StartShareProcess("Facebook");
                } else if (mData.mTitle.contains("네이버 밴드")) {
                    StartShareProcess("네이버 밴드");
                } else {
                    StartShareProcess("share");
                }
            }
        });
    }

    /**
     * Builds the store link, the app title, the subtitle and a shared description text, then
     * branches on m_str_name. The name must equal one of the labels passed by Click_ShareButton;
     * any other value does nothing.
     */
    public void StartShareProcess(String m_str_name) {
        // The store link is built from the app_packname_store string resource, not from the
        // running package name.
        String m_strLink = "http://play.google.com/store/apps/details?id=" + getString(R.string.app_packname_store);
        String m_strTitle =  (String) getResources().getText(R.string.app_name);
        String m_strsubTitle =  (String) getResources().getText(R.string.app_name_store);

        // The subtitle switches to the video title once the oEmbed task has filled m_TextTitle;
        // otherwise it stays app_name_store.
        if(!m_TextTitle.getText().toString().equals("")) {
            m_strsubTitle = m_TextTitle.getText().toString();
        }

        String m_strImage = m_strShareImage;

        String m_strLineUrl = "https://www.youtube.com/watch?v="+m_strYoutubeID;

        String m_strDescription = m_strTitle + " - "  + m_strsubTitle;
        m_strDescription = m_strDescription + "\n" + "\n";
        m_strDescription = m_strDescription + "웹에서보기)  " + m_strLineUrl;
        m_strDescription = m_strDescription + "\n" + "\n";
        m_strDescription = m_strDescription + "Google Play)  " + m_strLink;
        m_strDescription = m_strDescription + "\n" ;


        // The KakaoTalk feed shows the app title and the share image, with the video title as its
        // description. The first button opens the video URL. The second opens the store link and
        // passes "post_id=" plus the video URL as Android execution parameters.
        if ("카카오톡".equals(m_str_name)) {
            Map<String, String> serverCallbackArgs = new HashMap<String, String>();
            String m_strVideo = "post_id=" + m_strLineUrl;

            FeedTemplate params = FeedTemplate
                    .newBuilder(ContentObject.newBuilder(m_strTitle,
                            m_strImage,
                            LinkObject.newBuilder().setWebUrl(m_strLink)
                                    .setMobileWebUrl(m_strLink)
                                    .build())
                            .setDescrption(m_TextTitle.getText().toString())
                            .build())
                    .addButton(new ButtonObject("웹에서 보기", LinkObject.newBuilder()
                            .setWebUrl(m_strLineUrl)
                            .setMobileWebUrl(m_strLineUrl)
                            .build()))
                    .addButton(new ButtonObject("앱에서 보기", LinkObject.newBuilder()
                            .setWebUrl(m_strLink)
                            .setMobileWebUrl(m_strLink)
                            .setAndroidExecutionParams(m_strVideo)
                            .build()))
                    .build();

            // The server callback map is empty. A failure is logged, and it is shown as a toast
            // only when the error text contains the given Korean phrase; success is ignored.
            KakaoLinkService.getInstance().sendDefault(Main_Activity, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult) {

                    Logger.e(errorResult.toString());
                    if (errorResult.toString().contains("최신버전")) {
                        Toast.makeText(Main_Activity, errorResult.toString(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onSuccess(KakaoLinkResponse result) {

                }
            });
        } else if ("카카오스토리".equals(m_str_name)) {
            // The KakaoStory text is like m_strDescription, except that the video URL has no label
            // in front of it.
            String StorystrippedUrl = "https://www.youtube.com/watch?v=" + m_strYoutubeID ;

            String StorystrippedContent = m_strTitle + " - "  + m_strsubTitle;
            StorystrippedContent = StorystrippedContent + "\n" + "\n";

            StorystrippedContent = StorystrippedContent + StorystrippedUrl;
            StorystrippedContent = StorystrippedContent + "\n" + "\n";

            StorystrippedContent = StorystrippedContent + "Google Play)  " + m_strLink;
            StorystrippedContent = StorystrippedContent + "\n" ;

            sendPostingLink(m_strTitle, m_strsubTitle, m_strImage, StorystrippedContent);
            // Returns straight away because sendPostingLink does the whole KakaoStory post.
            return;
        } else if ("트위터".equals(m_str_name)) {
            // The whole description is URL-encoded as UTF-8 into the text parameter of the tweet
            // intent URL, which is opened with ACTION_VIEW.
            String tweetUrl = null;
            try {
                tweetUrl =  String.format("http://twitter.com/intent/tweet?text=%s", URLEncoder.encode(m_strDescription, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl)));
        } else if ("Facebook".equals(m_str_name)) {
            // The Facebook share carries only the store link as text and the app name as subject.
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, this.getText(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, m_strLink);

            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

            // Sends the intent to the first matching activity whose class name contains "facebook"
            // and returns. If none matches, the loop ends and nothing is shared.
            for (ResolveInfo rInfo : list) {
                if (rInfo.activityInfo.name.contains("facebook")) {
                    String packageName = rInfo.activityInfo.applicationInfo.packageName;
                    String className = rInfo.activityInfo.name;
                    ComponentName componentName;
                    componentName = new ComponentName(packageName, className);
                    // With the category, flags and explicit component set, the intent goes
                    // straight to that activity instead of opening a chooser.
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(componentName);
                    startActivity(intent);
                    return;
                }
            }
        } else if ("네이버 밴드".equals(m_str_name)) {
            // The description is URL-encoded for the text parameter; the route parameter carries
            // the store link as it is.
            String bandText = null;
            try {
                bandText = URLEncoder.encode(m_strDescription, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String bandUrl = "bandapp://create/post?text=" + bandText +"&route=" + m_strLink;
            Uri bandLink = Uri.parse(bandUrl);

            Intent intentBand = new Intent(Intent.ACTION_VIEW, bandLink);
            startActivity(intentBand);
        }  else if ("share".equals(m_str_name)) {
            // The generic path opens a system chooser with subject, text and title extras, titled
            // by the share_labe string.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(Intent.EXTRA_SUBJECT, m_strsubTitle);
            intent.putExtra(Intent.EXTRA_TEXT, m_strDescription);
            intent.putExtra(Intent.EXTRA_TITLE, m_strTitle);
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getString(R.string.share_labe)));
        } else if (getString(R.string.share_clipboard).equals(m_str_name)) {
            // Copies the description to the clipboard as plain text and confirms with a toast.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", m_strDescription);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(Main_Activity, getString(R.string.share_clipboard) + " " + getString(R.string.wallpaper_text_6), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Packs the title, subtitle, image array and the type "article" into a parameter table. It
     * checks that the KakaoStory intent can be handled, showing a short toast and stopping if not,
     * and otherwise posts the description together with the app's package, version and name.
     */
    public void sendPostingLink(String m_strTitle, String m_strsubTitle, String m_strImage, String m_strDescription) {
        String appid = getPackageName();                   // 등록한 앱의 패키지명을 전달한다.
        String appver = Util.getVersionName(Main_Activity);
        String appname = getString(R.string.app_name);

        String type = "article";

        // UTF-8로 사용한다.
        String encoding = "UTF-8";

        // 이미지 정보를 등록한다.
        String[] imageurl = {m_strImage};

        // Hashtable을 생성해서 위에 선언된 변수를 등록하여 전달한다.
        Map<String, Object> params = new Hashtable<String, Object>(1);
        // StoryLink reads these keys, with imageurl as an array of one string; the map holds them
        // for the openKakaoLink call below.
        params.put("title", m_strTitle);
        params.put("desc", m_strsubTitle);
        params.put("imageurl", imageurl);
        params.put("type", type);

        // 카카오스토리 링크 객체를 가져온다.
        StoryLink storyLink = StoryLink.getLink(Main_Activity);

        // 지원여부를 판단한다.
        if (!storyLink.isAvailableIntent())
        {
            KakaoToast.makeToast(Main_Activity, "Not installed KakaoStory.", Toast.LENGTH_SHORT);
            return;
        }
        // 카카오스토리로 포스팅한다.
        storyLink.openKakaoLink(Main_Activity, m_strDescription, appid, appver, appname, encoding, params);
    }


    // 영상 제목, 썸네일, 작성자 정보를 oEmbed로 가져온다.
    private class GetVideoTitleJSONDataTask extends AsyncTask<String, Void, String> {

        /**
         * Written on the background thread and read in onPostExecute on the UI thread. Any field
         * the request did not reach keeps its null default.
         */
        String strTitle;
        String strVideoThumbnail_url;
        String strAuthor_name;
        String strAuthor_url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds the oEmbed URL for the current video. Each getString line downloads and parses
         * the URL again on its own, so the four fields come from four separate requests. Any
         * failure stops the remaining assignments, and "success" is returned in every case, so
         * onPostExecute has to look at the fields themselves.
         */
        @Override
        protected String doInBackground(String... params) {
            URL url;
            String uri = "https://www.youtube.com/watch?v="+m_strYoutubeID;
            try {
                // The video URL is appended without encoding as the url query parameter, with
                // format=json asking for a JSON reply.
                url = new URL("http://www.youtube.com/oembed?url=" + uri + "&format=json");
                strTitle = new JSONObject(IOUtils.toString(url)).getString("title");
                strVideoThumbnail_url = new JSONObject(IOUtils.toString(url)).getString("thumbnail_url");
                strAuthor_name = new JSONObject(IOUtils.toString(url)).getString("author_name");
                strAuthor_url = new JSONObject(IOUtils.toString(url)).getString("author_url");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            return "success";
        }

        /**
         * Runs on the UI thread after doInBackground returns. It fills the author and title views,
         * picks the share image and only then enables the share button.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            m_TextAuthor_Name.setText(strAuthor_name);
            m_TextAuthor_Url.setText(strAuthor_url);

            // The author link opens in whatever app handles ACTION_VIEW for that URL.
            m_TextAuthor_Url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed fetch leaves no author URL to open.
                    if (strAuthor_url == null) {
                        return;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strAuthor_url));
                    i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
            m_TextTitle.setText(strTitle);

            // A missing or empty thumbnail makes the share image fall back to the stored common
            // image.
            if (strVideoThumbnail_url != null && !strVideoThumbnail_url.equals("")) {
                m_strShareImage = strVideoThumbnail_url;
            } else {
                m_strShareImage = CommonSharedPreferences.getPreferencesStringData(Main_Activity, "settings", "m_strshare_common_image");
            }

            // 공유버튼
            fab = (FloatingActionButton) findViewById(R.id.fab_share);
            // The share button gets its listener only here, so Click_ShareButton cannot run before
            // the share image and title are set.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Click_ShareButton();
                }
            });



        }
    }


}
