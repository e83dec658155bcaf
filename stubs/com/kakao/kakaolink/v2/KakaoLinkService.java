/*
 * Stand-in for the Kakao SDK's KakaoLinkService (stubs/, see README.md). sendDefault turns the
 * template into JSON and hands it to KakaoTalk through its kakaolink:// intent, then reports
 * success; when no installed app takes that intent, it reports that KakaoTalk is missing.
 */
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class KakaoLinkService {

    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, FeedTemplate template, Map<String, String> serverCallbackArgs,
                            ResponseCallback<KakaoLinkResponse> callback) {
        JSONObject templateJson;
        try {
            templateJson = template.toJSONObject();
        } catch (JSONException e) {
            callback.onFailure(new ErrorResult(e.getMessage()));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://send").buildUpon()
                .appendQueryParameter("template_json", templateJson.toString())
                .appendQueryParameter("extras", new JSONObject(serverCallbackArgs).toString())
                .build());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            callback.onFailure(new ErrorResult("KakaoTalk is not installed."));
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callback.onSuccess(new KakaoLinkResponse());
    }
}
