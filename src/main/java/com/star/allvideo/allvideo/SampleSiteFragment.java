/*
 * Shows a web page in a WebView, reads the page's Open Graph meta tags and uses them to share it
 * to several apps. The URL to load arrives through newInstance arguments and is loaded in
 * onCreateView. Injected scripts hide page elements. After each page finishes, its HTML goes back
 * through the "Android" bridge, which fills the og fields that StartShareProcess reads when the
 * user picks an entry from the Click_ShareButton dialog. Links that open a new window are routed
 * away from the page: market and intent links start other activities, links carrying a "?v=" id
 * start the YouTube player (sometimes after an interstitial ad), and the rest go to an external
 * viewer. State is shared by fields: clearHistory links Set_ClearHistory to the next finished
 * page, and the ad objects made in onCreate are used later by the popup client.
 */
package com.star.allvideo.allvideo;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.SocialObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.star.allvideo.allvideo.kakao.KakaoToast;
import com.star.allvideo.allvideo.kakao.StoryLink;
import com.star.allvideo.allvideo.youtube.Activity_YoutubePlayer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

/**
 * Kept alive across activity recreation by setRetainInstance, so its fields, including the last og
 * values, survive a rotation while the view is rebuilt.
 */
public class SampleSiteFragment extends android.support.v4.app.Fragment
{
    /**
     * Bundle key for the position argument, written by newInstance and read back in onCreateView.
     */
    private static final String ARG_POSITION = "position";

    private int position;
    /**
     * Bundle key for the start URL. An empty value makes onCreateView skip all WebView setup.
     */
    private static final String ARG_SETURL = "seturl";
    private String mStrSetUrl;
    private ProgressBar progressBar;
    /**
     * Set by Set_ClearHistory and cleared in onPageFinished, so back history is wiped only once,
     * after the next page that finishes.
     */
    private boolean clearHistory = false;

    /**
     * Static and overwritten by every onCreateView, so it holds the context of the most recently
     * created view among all instances.
     */
    public static Context mContext;

    // Adview
    private InterstitialAd interstitial;
    /**
     * Built once in onCreate and reused for every interstitial load started from a popup link.
     */
    private AdRequest adRequest_Big;

    private WebView my_webView;
    /**
     * Percentage from preferences that is compared with a random 0..99. For example, 30 shows the
     * ad before about 30 percent of video starts, 0 never shows it and 100 or more always does.
     */
    int m_nAdRate = 0;


    /**
     * Arguments go into a Bundle rather than fields so the framework can restore them when it
     * recreates the fragment. onCreateView reads them back.
     */
    public static SampleSiteFragment newInstance(int position, String setUrl) {
        SampleSiteFragment f = new SampleSiteFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_SETURL, setUrl);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate is not run again on rotation, so the interstitial
        // and ad rate set below stay as they were first created.
        setRetainInstance(true);

        // Read once per instance. A changed preference takes effect only in a new fragment.
        m_nAdRate = CommonSharedPreferences.getPreferencesIntData(getContext(),"settings", "ad_rate_2");

        // The interstitial is tied to the host activity and shared by every popup link, which is
        // why its listener is replaced on each video click.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(CommonSharedPreferences.getPreferencesStringData(getContext(),"settings", "popup_ad_unit_id"));

        // One request with fixed keywords is built here and passed to every loadAd call.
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
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read on every view creation, so a rebuilt view reloads the same start URL.
        position = getArguments().getInt(ARG_POSITION);
        mStrSetUrl = getArguments().getString(ARG_SETURL);
        View view = inflater.inflate(R.layout.my_webview , container, false);
        mContext = view.getContext();

        // Fallback image for sharing, used when the page has no usable og:image and always used in
        // the Kakao execution parameters.
        m_str_share_common_image = CommonSharedPreferences.getPreferencesStringData( getContext(), "settings", "m_strshare_common_image");

        // When no URL is given, my_webView stays null and the plain layout is returned. The
        // lifecycle overrides check for that null.
        if (!TextUtils.isEmpty(mStrSetUrl))
        {
            my_webView = (WebView) view.findViewById(R.id.my_webview);
            progressBar = (ProgressBar) view.findViewById(R.id.pro);

            // Webview 설정.
            WebSettings settings = my_webView.getSettings();
            // JavaScript is required for the element-hiding scripts and for the bridge call made
            // after each page finishes.
            settings.setJavaScriptEnabled(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            my_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // With multiple windows on, window.open and target=_blank links go through
            // onCreateWindow below instead of loading in this view.
            settings.setSupportMultipleWindows(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setLoadsImagesAutomatically(true);
            my_webView.setSoundEffectsEnabled(true);

            settings.setPluginState(WebSettings.PluginState.ON);

            // Javascript 연결
            my_webView.addJavascriptInterface(new MyJavascriptInterface(), "Android");

            my_webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // A market link is parsed as an intent URI and stripped of any explicit target
                    // before it starts. If parsing fails, the raw URL is viewed with ACTION_VIEW
                    // instead. Either way the WebView does not load it.
                    if (url.startsWith("market://")) {

                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                restrictToBrowsable(intent);
                                startActivity(intent);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    }
                    else if (url.startsWith("intent:"))
                    {
                        // An intent link starts its target when the named package has a launch
                        // intent. Otherwise the store page for that package opens. If anything
                        // throws, false lets the WebView try the URL itself.
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            restrictToBrowsable(intent);

                            if(getContext().getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null)
                            {
                                startActivity(intent);
                            }
                            else {

                                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                intent2.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                                startActivity(intent2);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    // Every other URL is loaded in this same view, and true reports that the
                    // WebView's own navigation is replaced by that call.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // Shown on every page start and hidden again in onPageFinished.
                    // onProgressChanged fills it in between.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadResource(WebView view, String url)
                {
                    // top Menu
                    my_webView.loadUrl("javascript:var x = document.getElementsByClassName('intro')[0].style.display='none';");
                    // Repeated on every resource load because these elements can be added after
                    // the first load. Each script acts on the first element with that class only.
                    my_webView.loadUrl("javascript:var x = document.getElementsByClassName('navtop sticky-top')[0].style.display='none';");
                    // Hides every element whose class list holds both "ads" and "ga_box", by
                    // calling hideElement on each entry of the live collection.
                    my_webView.loadUrl("javascript:function hideElement(element, index, array){element.style.display = 'none'; } var array = document.getElementsByClassName('ads ga_box');[].forEach.call(array,hideElement)");
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    String strMainHost = "";
                    if (url.contains("/201")) {
                        strMainHost = url.substring(0, url.indexOf("/201"));

                        CommonSharedPreferences.savePreferencesStringData(getContext(), "settings", "m_strMainUrl", strMainHost);
                    }
                    else {
                        CommonSharedPreferences.savePreferencesStringData(getContext(), "settings", "m_strMainUrl", url);
                    }

                    // History is cleared only here, after the new page has finished, so the page
                    // just loaded becomes the only entry. Clearing it earlier would keep the page
                    // that was showing before.
                    if (clearHistory)
                    {
                        clearHistory = false;
                        my_webView.clearHistory();
                    }

                    // og: 값을 읽도록 페이지 HTML 을 MyJavascriptInterface.getHtml 로 넘긴다.
                    my_webView.loadUrl("javascript:window.Android.getHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");

                    super.onPageFinished(view, url);
                    
                    progressBar.setVisibility(View.GONE);
                }
            });

            my_webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // The new WebView is never added to a layout. It exists only so its client
                    // receives the popup's first URL and routes it elsewhere.
                    WebView newWebView = new WebView(getActivity());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    // The transport must get the WebView and the message must be sent, or the
                    // popup request is not completed and no URL reaches newWebView.
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();

                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            // Same market handling as the main client.
                            if (url.startsWith("market://")) {

                                try {
                                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                    if (intent != null) {
                                        restrictToBrowsable(intent);
                                        startActivity(intent);
                                    }
                                    return true;
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                    return true;
                                }
                            }
                            else if (url.startsWith("intent:"))
                            {
                                // Same as the main client, except that a failure here returns
                                // true, so a popup never loads an intent link itself.
                                try {
                                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                    restrictToBrowsable(intent);

                                    if(getContext().getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null)
                                    {
                                        startActivity(intent);
                                    }
                                    else {

                                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                        intent2.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                                        startActivity(intent2);
                                    }
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return true;
                                }
                            }

                            if (url.startsWith("http") && url.contains("?v=")) {
                                String strVid = url.substring(url.indexOf("?v=")+3).split("[&#]")[0];
                                // An empty id, as in a URL that ends with "?v=", starts nothing,
                                // and the popup still returns true.
                                if (!strVid.equals("")) {

                                    // Set on each click because the interstitial is shared. The
                                    // player starts after the ad closes or when it fails to load,
                                    // so the video follows the ad either way.
                                    interstitial.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            progressBar.setVisibility(View.GONE);

                                            if (interstitial.isLoaded()) {
                                                interstitial.show();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            progressBar.setVisibility(View.GONE);
                                            Start_YoutubePlayer(strVid, getContext());
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            progressBar.setVisibility(View.GONE);
                                            Start_YoutubePlayer(strVid, getContext());
                                        }

                                    });

                                    // n runs from 0 to 99, so the ad loads with probability
                                    // m_nAdRate percent. For example, a rate of 25 shows it for n
                                    // 0..24.
                                    int n = (int) (Math.random() * 100.0);
                                    if (n < m_nAdRate) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        interstitial.loadAd(adRequest_Big);
                                    } else {
                                        Start_YoutubePlayer(strVid, getContext());
                                    }
                                }
                            } else {

                                // Any other popup URL opens in an external activity in a new task,
                                // never inside this fragment.
                                Intent intent_other = new Intent(Intent.ACTION_VIEW);
                                intent_other.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent_other.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent_other.setData(Uri.parse(url));

                                startActivity(intent_other);

                            }

                            return true;
                        }
                    });

                    return isUserGesture;
                }

                @Override
                public void onProgressChanged(WebView webView, int p) {
                    // p is 0..100 and goes straight into the bar.
                    progressBar.setProgress(p);
                    super.onProgressChanged(webView, p);
                }
            });

            // Initial load of the URL from the arguments. Later pages come through the clients
            // above or through Set_HomeUrl.
            my_webView.loadUrl(mStrSetUrl);

        }

        return view;
    }

    /**
     * Written by the bridge after each finished page and read by StartShareProcess. They are never
     * cleared, so a page missing a tag keeps the value from an earlier page.
     */
    String m_str_OgUrl;
    String m_str_OgTitle;
    String m_str_OgDescription;
    String m_str_OgImage;

    /**
     * Loaded from preferences in onCreateView. It is the default share image and the image in the
     * Kakao execution parameters.
     */
    String m_str_share_common_image;


    /**
     * Called from page script as window.Android.getHtml. The WebView runs it on a background
     * thread, not the UI thread.
     */
    public class MyJavascriptInterface
    {
        @JavascriptInterface
        public void getHtml(String html)
        {
            // html 에 내 웹뷰 HTML 이 들어온다.
            Source source=new Source(html);

            // Jericho parses the HTML string and returns every meta element in document order.
            List<Element> mElementList = source.getAllElements("meta");

            for (Element element : mElementList) {
                // Only the "property" attribute is checked, so tags that use name="og:..." are
                // ignored. When a property repeats, the last tag wins.
                String typeString = element.getAttributeValue("property");
                if (typeString != null &&
                        typeString.equals("og:url"))
                {
                    m_str_OgUrl = element.getAttributeValue("content").toString();
                }

                if (typeString != null &&
                        typeString.equals("og:title"))
                {
                    m_str_OgTitle = element.getAttributeValue("content").toString();
                }

                if (typeString != null &&
                        typeString.equals("og:description"))
                {
                    m_str_OgDescription = element.getAttributeValue("content").toString();
                }

                if (typeString != null &&
                        typeString.equals("og:image"))
                {
                    m_str_OgImage = element.getAttributeValue("content").toString();
                }
            }
        }
    }

    /**
     * Finds which share apps are installed by querying activities for a text/plain ACTION_SEND,
     * then lists them with the clipboard and generic-share entries in a dialog. A tap is routed to
     * StartShareProcess by the item's title.
     */
    public void Click_ShareButton()
    {
        // Check ResolveInfo to show applist
        List<ResolveInfo> mResolvelist = new ArrayList<>();
        boolean bIsKakaotalk_Installed = false;
        boolean bIsKakaostory_Installed = false;
        boolean bIsTwitter_Installed = false;
        boolean bIsFacebook_Installed = false;
        boolean bIsBand_Installed = false;

        Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);

        mIntent.setType("text/plain");

        PackageManager pm = getContext().getPackageManager();
        mResolvelist = pm.queryIntentActivities(mIntent, 0);

        if (mResolvelist != null && mResolvelist.size() != 0)
        {
            if(!mResolvelist.isEmpty()){
                Iterator<ResolveInfo> it = mResolvelist.iterator();

                while(it.hasNext()){
                    ResolveInfo ri=it.next();

                    // An app counts as found when its lowercased package name or activity class
                    // name contains the marker text, so one matching activity is enough to set the
                    // flag.
                    if( (ri.activityInfo.packageName.toLowerCase().contains("com.facebook.katana"))
                            || (ri.activityInfo.name.toLowerCase().contains("facebook") ) )
                    {
                        bIsFacebook_Installed = true;
                    }

                    if( (ri.activityInfo.packageName.toLowerCase().contains("com.kakao.talk"))
                            || (ri.activityInfo.name.toLowerCase().contains("카카오톡")) )
                    {
                        bIsKakaotalk_Installed = true;
                    }
                    if( (ri.activityInfo.packageName.toLowerCase().contains("com.kakao.story"))
                            || (ri.activityInfo.name.toLowerCase().contains("카카오스토리")) )
                    {
                        bIsKakaostory_Installed = true;
                    }
                    if( (ri.activityInfo.packageName.toLowerCase().contains("com.twitter.android"))
                            || (ri.activityInfo.name.toLowerCase().contains("twitter") ) )
                    {
                        bIsTwitter_Installed = true;
                    }
                    if( (ri.activityInfo.packageName.toLowerCase().contains("org.telegram.messenger"))
                            || (ri.activityInfo.name.toLowerCase().contains("텔레그램") ) )
                    {

                    }
                    if( (ri.activityInfo.packageName.toLowerCase().contains("com.nhn.android.band"))
                            || (ri.activityInfo.name.toLowerCase().contains("밴드") ) )
                    {
                        bIsBand_Installed = true;
                    }
                }
            }
        }


        // Inflated with no parent because the dialog supplies the container.
        final View dialogLayout = getLayoutInflater().inflate(R.layout.share_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(dialogLayout);

        final AlertDialog dlg = builder.create();

        final SideBar_ListviewAdapter adapter;

        adapter = new SideBar_ListviewAdapter(getContext()) ;

        final ListView listview ;

        listview = (ListView) dialogLayout.findViewById(R.id.list_dialog);
        listview.setAdapter(adapter);

        // Items are added in this fixed order. The clipboard and generic-share entries are always
        // appended last, so the list is never empty.
        if (bIsFacebook_Installed) { adapter.addItem("https://lh3.googleusercontent.com/ZZPdzvlpK9r_Df9C3M7j1rNRi7hhHRvPhlklJ3lfi5jk86Jd1s0Y5wcQ1QgbVaAP5Q=s180-rw", "Facebook", "" , 0) ; }
        if (bIsKakaotalk_Installed) { adapter.addItem("https://lh3.ggpht.com/yVfPv-yLjIuBjpKj41NLkLXmuVv8XzH0m2hf-_sz9lQDv9WB9SX0McB8Jn4bQe4w5Q=s180-rw", "카카오톡", "" , 0) ; }
        if (bIsKakaostory_Installed) {adapter.addItem("https://lh3.googleusercontent.com/X-ilCPRjv76Fh9hSbL3Yh9hI2kihMhNno53UoGGb_-AOl7pCfOwAqeVzYaeis_GaKaWT=s180-rw", "카카오스토리", "" , 0) ; }
        if (bIsTwitter_Installed) { adapter.addItem("https://lh3.googleusercontent.com/32GbAQWrubLZX4mVPClpLN0fRbAd3ru5BefccDAj7nKD8vz-_NzJ1ph_4WMYNefp3A=s180-rw", "트위터", "" , 0) ; }
        if (bIsBand_Installed) {adapter.addItem("https://lh3.googleusercontent.com/ba0rpAUg7a9t9_KEz_NoHzSnd548cG29Sl2kfdkezAUR-x6E_tWnJ-3zpcltqESAyxc=s180-rw", "네이버 밴드", "" , 0) ; }

        adapter.addItem("", getString(R.string.share_clipboard), "" , 0) ;

        adapter.addItem("", getString(R.string.share_ableapps), "" , 0) ;

        dlg.show();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // 리스트뷰 클릭
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // get item
                SideBar_ListData mData = adapter.mListData.get(position);

                // The titles added above are matched by substring and mapped to the keys
                // StartShareProcess compares with equals. A title and its key must stay in step,
                // or the tap falls through to the generic share.
                if(mData.mTitle.contains("카카오톡"))
                {
                    StartShareProcess("카카오톡");
                }
                else if(mData.mTitle.contains(getString(R.string.share_ableapps)))
                {
                    StartShareProcess("share");
                }
                else if(mData.mTitle.contains(getString(R.string.share_clipboard)))
                {
                    StartShareProcess(getString(R.string.share_clipboard));
                }
                else if(mData.mTitle.contains("트위터"))
                {
                    StartShareProcess("트위터");
                }
                else if(mData.mTitle.contains("카카오스토리"))
                {
                    StartShareProcess("카카오스토리");
                }
                else if(mData.mTitle.contains("Facebook"))
                {
                    StartShareProcess("Facebook");
                }
                else if(mData.mTitle.contains("네이버 밴드"))
                {
                    StartShareProcess("네이버 밴드");
                }
                else
                {
                    StartShareProcess("share");
                }
            }

        });

    }


    /**
     * Builds title, description and image from the og fields, with fallbacks from resources and
     * preferences, composes one text message, and then branches on id_from to send it. id_from
     * must be one of the keys used by Click_ShareButton.
     */
    public void StartShareProcess(String id_from)
    {
        // The permalink is always the store page for the package name in resources, and it is used
        // as the link in every branch.
        String share_permalink = "http://play.google.com/store/apps/details?id=" + getString(R.string.app_packname_store);
        if (!TextUtils.isEmpty(m_str_OgUrl))
        {
            String og_url = m_str_OgUrl;
        }

        // Falls back field by field. For example, a page with og:title but no og:description
        // shares that title with the app_name_store text.
        String share_title = (String) getResources().getText(R.string.app_name);
        if (!TextUtils.isEmpty(m_str_OgTitle))
        {
            share_title = m_str_OgTitle;
        }
        String share_desc = (String) getResources().getText(R.string.app_name_store);
        if (!TextUtils.isEmpty(m_str_OgDescription))
        {
            share_desc = m_str_OgDescription;
        }
        String share_image = m_str_share_common_image;
        // An og:image whose URL contains "vonvon_default.png" is treated as missing, and the
        // common image is used instead.
        if (!TextUtils.isEmpty(m_str_OgImage) && !(m_str_OgImage.contains("vonvon_default.png")))
        {
            share_image = m_str_OgImage;
        }

        String share_message_title = "";
        String share_message_desc = "";
        String share_message_webview = "";
        String share_message = "";

        // For example, title "A", description "B", app_home_menu "1" and start URL U give "A - B",
        // two newlines, "웹에서보기)  U", two newlines, then "Google Play)  " plus the permalink and a
        // final newline.
        share_message_title = share_title + " - " + share_desc;
        share_message_desc = "\n\n";

        // View On Web
        if (getString(R.string.app_home_menu).equals("1"))
        {
            share_message_webview = "웹에서보기)  " + mStrSetUrl;
            share_message_webview += "\n\n";
        }
        String share_message_googleplay = "Google Play)  " + share_permalink;

        share_message = share_message_title + share_message_desc  + share_message_webview + share_message_googleplay + "\n";

        if ("카카오톡".equals(id_from.toString())) {
            FeedTemplate params;
            Map<String, String> serverCallbackArgs = new HashMap<String, String>();

            // Each value is encoded with Uri.encode so that & and = in the page URL or title
            // cannot split the parameter string.
            String execParams_android = "post_id=" + Uri.encode(my_webView.getUrl()) + "&title=" + Uri.encode(my_webView.getTitle()) + "&image=" + Uri.encode(m_str_share_common_image) + "&corptype=0";

            if (getString(R.string.app_home_menu).equals("1"))
            {
                // The like count is a random 1..100, because Math.random() * 100 + 1 lies in [1,
                // 101) before truncation. The view count is a random 1000..5999. In this branch
                // the description is the page title, and there are two buttons, one for the
                // current page and one for the store link.
                params = FeedTemplate.newBuilder(ContentObject.newBuilder(share_title,
                        share_image,
                        LinkObject.newBuilder().setWebUrl(share_permalink)
                                .setMobileWebUrl(share_permalink)
                                .build())
                        .setDescrption(my_webView.getTitle())
                        .build())
                        .setSocial(SocialObject.newBuilder().setLikeCount((int) ((Math.random() * 100.0) + 1)).setViewCount((int) ((Math.random() * 5000.0) + 1000)).build())
                        .addButton(new ButtonObject("웹에서 보기", LinkObject.newBuilder().setWebUrl(my_webView.getUrl()).setMobileWebUrl(my_webView.getUrl()).build()))
                        .addButton(new ButtonObject("앱에서 보기", LinkObject.newBuilder().setWebUrl(share_permalink).setMobileWebUrl(share_permalink).setAndroidExecutionParams(execParams_android).build()))
                        .build();
            }
            else
            {
                // Without the home menu, the description is the og or fallback text and only the
                // app button is offered.
                params = FeedTemplate.newBuilder(ContentObject.newBuilder(share_title,
                        share_image,
                        LinkObject.newBuilder().setWebUrl(share_permalink)
                                .setMobileWebUrl(share_permalink)
                                .build())
                        .setDescrption(share_desc)
                        .build())
                        .setSocial(SocialObject.newBuilder().setLikeCount((int) ((Math.random() * 100.0) + 1)).setViewCount((int) ((Math.random() * 5000.0) + 1000)).build())
                        .addButton(new ButtonObject("앱에서 보기", LinkObject.newBuilder().setWebUrl(share_permalink).setMobileWebUrl(share_permalink).setAndroidExecutionParams(execParams_android).build()))
                        .build();
            }

            // The send runs asynchronously. A failure is logged, and a toast appears only when the
            // error text contains "최신버전". Success does nothing.
            KakaoLinkService.getInstance().sendDefault(getContext(), params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.e(errorResult.toString());

                    if (errorResult.toString().contains("최신버전"))
                    {
                        Toast.makeText(getContext(), errorResult.toString(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onSuccess(KakaoLinkResponse result) {
                }
            });

        }
        else if ("카카오스토리".equals(id_from.toString())) {
            // The full composed message is the posting text, and the title, description and image
            // become the attachment in sendPostingLink.
            sendPostingLink(share_title, share_desc, share_image, share_message);
        }
        // Share Twitter
        else if ("트위터".equals(id_from.toString())) {
            String strUrl=null;
            try {
                // The whole message, including the links, is URL-encoded as UTF-8 into the text
                // parameter of the tweet URL.
                strUrl = String.format("http://twitter.com/intent/tweet?text=%s", URLEncoder.encode(share_message, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
            startActivity(intent);
        }
        // Share Facebook
        else if ("Facebook".equals(id_from.toString())) {
            // Only the permalink is sent, not the composed message. The first resolved activity
            // whose class name contains "facebook" (case-sensitive here, unlike Click_ShareButton)
            // is targeted, and if there is none nothing starts.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getText(R.string.app_name));
            intent.putExtra(android.content.Intent.EXTRA_TEXT, share_permalink);

            Iterator<ResolveInfo> it = getContext().getPackageManager().queryIntentActivities(intent, 0).iterator();
            while(it.hasNext()) {
                ResolveInfo ri=it.next();
                if (ri.activityInfo.name.contains("facebook")){
                    ComponentName component = new ComponentName(
                            ri.activityInfo.applicationInfo.packageName,
                            ri.activityInfo.name
                    );

                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(component);

                    startActivity(intent);
                    break;
                }
            }
        }
        // Share Band
        else if ("네이버 밴드".equals(id_from.toString())) {
            String strText=null;
            try {
                // The message is encoded as UTF-8, and the permalink is appended as the route
                // without encoding.
                strText = URLEncoder.encode(share_message, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Uri uri = Uri.parse("bandapp://create/post?text=" + strText + "&route=" + share_permalink);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        // From Android Share Widget
        else if ("share".equals(id_from.toString())) {
            // Lets the user pick any app that accepts text, with the description as subject and
            // the title as the extra title.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(Intent.EXTRA_SUBJECT, share_desc);
            intent.putExtra(Intent.EXTRA_TEXT, share_message);
            intent.putExtra(Intent.EXTRA_TITLE, share_title);
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getString(R.string.share_labe)));
        }
        else if (getString(R.string.share_clipboard).equals(id_from)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", share_message);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), (getString(R.string.share_clipboard) + " " + getString(R.string.wallpaper_text_6)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts to KakaoStory through StoryLink. The attachment map carries the title, the description
     * as "desc", the image as a one-element array and the type "article". If StoryLink reports no
     * available app, a toast is shown and nothing is sent.
     */
    public void sendPostingLink(String share_title, String share_desc, String share_image, String share_message) {
        String postTitle = share_title;
        String postAuthor = share_desc;
        String postImageUrl = share_image;

        // Hashtable rejects null values, so every value put below must be non-null. The capacity
        // of 1 simply grows as the four entries go in.
        Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);

        urlInfoAndroid.put("title", postTitle);
        urlInfoAndroid.put("desc", postAuthor);
        urlInfoAndroid.put("imageurl", new String[]{postImageUrl});
        urlInfoAndroid.put("type", "article");

        StoryLink storyLink = StoryLink.getLink(getContext());

        if (!storyLink.isAvailableIntent()) {
            KakaoToast.makeToast(getContext(), "Not installed KakaoStory.", Toast.LENGTH_SHORT);
            return;
        }

        /**
         * @param activity            현재 Activity
         * @param postingText         전송하고자 하는 글의 text
         * @param appId               서버와 통신시 필요한 헤더값을 위해 자신의 앱이름을 넣어주세요.
         * @param appVer              서버와 통신시 필요한 헤더값을 위해 자신의 앱버전을 넣어주세요.
         * @param appName             카카오스토리의 '돌아가기' 버튼클릭시 사용되는 버튼값같이 출력하는 텍스트
         * @param encoding            '일반텍스트' 와 'urlencoded된 값'을 판단하기 위한 텍스트의 encoding 형식값
         * @param UrlInfoAndroidArray 글,사진,동영상에 담고 있는 URL에 Attach되는 정보를 담고 있다. 카카오 링크 프로젝트의 그것과 유사함.
         */
        storyLink.openKakaoLink(getActivity(), share_message, getContext().getPackageName(), Util.getVersionName(getContext()), getString(R.string.app_name), "UTF-8", urlInfoAndroid);
    }

    /**
     * Starts the player activity with the video id and an empty title, then sets a slide
     * transition. getActivity() must be non-null, so the fragment has to be attached when the ad
     * callbacks call this.
     */
    public void Start_YoutubePlayer(String vid_str, Context from_ctx)
    {
        Intent intent = new Intent(from_ctx, Activity_YoutubePlayer.class);
        intent.putExtra("video_id", vid_str);
        intent.putExtra("title", "");
        from_ctx.startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Takes effect only when the next page finishes loading, not immediately.
     */
    public void Set_ClearHistory()
    {
        clearHistory = true;
    }

    /**
     * Adds the BROWSABLE category and clears any explicit component and selector taken from the
     * URL, so the intent resolves only through its action, category and data.
     */
    private static void restrictToBrowsable(Intent intent)
    {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    /**
     * Reuses the existing WebView. my_webView is set only when onCreateView ran with a non-empty
     * URL.
     */
    public void Set_HomeUrl(String setUrl)
    {
        my_webView.loadUrl(setUrl);
    }

    Handler js_handler = new Handler();


    /*
 * Call hidden WebView lifecycle methods through reflection
 */
    private void callHiddenWebViewMethod(String name){
        if( my_webView != null ) {
            try {
                WebView.class.getMethod(name).invoke(my_webView);
            } catch (NoSuchMethodException e) {
                // No such method.
            } catch (IllegalArgumentException e) {
                // Very unlikely.
            } catch (IllegalAccessException e) {
                // Very unlikely.
            } catch (InvocationTargetException e) {
                // Very unlikely.
            }
        }
    }


    /**
     * Each orientation case is empty, so the call only passes through to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        int orientation = newConfig.orientation;
        switch ( orientation ) {
            case Configuration.ORIENTATION_LANDSCAPE:

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Forwards the stop to the WebView after the fragment has stopped.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        if( my_webView != null ) {
            callHiddenWebViewMethod("onStop");
        }
    }

    /**
     * The WebView resumes after the fragment does.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Activity#onResume() 을 WebView#onResume() 으로 동작
        if( my_webView != null ) {
            callHiddenWebViewMethod("onResume");
        }
    }

    /**
     * The WebView is paused before super.onPause, the reverse of the order in onResume.
     */
    @Override
    public void onPause() {
        // Activity#onPause() 을 WebView#onPause() 으로 동작
        if( my_webView != null ) {
            callHiddenWebViewMethod("onPause");
        }

        super.onPause();
    }
}
