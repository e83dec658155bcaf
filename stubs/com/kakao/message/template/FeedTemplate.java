/*
 * Stand-in for the Kakao SDK's FeedTemplate (stubs/, see README.md): a feed message of content,
 * counters and buttons, which KakaoLinkService sends as JSON.
 */
package com.kakao.message.template;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate {

    private final ContentObject mContent;
    private final SocialObject mSocial;
    private final List<ButtonObject> mButtons;

    private FeedTemplate(Builder builder) {
        mContent = builder.mContent;
        mSocial = builder.mSocial;
        mButtons = builder.mButtons;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONArray buttons = new JSONArray();
        for (ButtonObject button : mButtons) {
            buttons.put(button.toJSONObject());
        }
        return new JSONObject()
                .put("object_type", "feed")
                .put("content", mContent.toJSONObject())
                .put("social", mSocial == null ? null : mSocial.toJSONObject())
                .put("buttons", buttons);
    }

    public static class Builder {
        private final ContentObject mContent;
        private SocialObject mSocial;
        private final List<ButtonObject> mButtons = new ArrayList<>();

        Builder(ContentObject content) {
            mContent = content;
        }

        public Builder setSocial(SocialObject social) {
            mSocial = social;
            return this;
        }

        public Builder addButton(ButtonObject button) {
            mButtons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
