/*
 * Builds a posting URI for the KakaoStory app and starts it as a view intent from the given
 * activity. Callers get an instance from getLink, can check isAvailableIntent first, and then call
 * openKakaoLink. The check matters because startActivity throws ActivityNotFoundException when no
 * app handles the URI.
 */
package com.star.allvideo.allvideo.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts to KakaoStory through its posting intent, storylink://posting, with the text and the
 * app's values as the query and the URL info as JSON.
 */
public class StoryLink {

    private static final String POSTING_URI = "storylink://posting";

    private final Context mContext;

    private StoryLink(Context context) {
        mContext = context;
    }

    public static StoryLink getLink(Context context) {
        return new StoryLink(context);
    }

    // Whether an installed app takes the posting intent.
    public boolean isAvailableIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(POSTING_URI));
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
        // what startActivity resolves against.
        return !mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
                              String encoding, Map<String, Object> urlInfoAndroid) {
        // Uri.Builder percent-encodes each value, so newlines and non-ASCII text in the post
        // survive as query parameters. The URL info map is serialised to JSON text as the urlinfo
        // parameter, and the tests read its desc key back.
        Uri uri = Uri.parse(POSTING_URI).buildUpon()
                .appendQueryParameter("post", post)
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("appver", appVer)
                .appendQueryParameter("appname", appName)
                .appendQueryParameter("encoding", encoding)
                .appendQueryParameter("urlinfo", new JSONObject(urlInfoAndroid).toString())
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
