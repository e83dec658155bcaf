/*
 * Stand-in for the Kakao SDK's ContentObject (stubs/, see README.md): a message's main content.
 */
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentObject {

    private final String mTitle;
    private final String mImageUrl;
    private final LinkObject mLink;
    private final String mDescription;

    private ContentObject(Builder builder) {
        mTitle = builder.mTitle;
        mImageUrl = builder.mImageUrl;
        mLink = builder.mLink;
        mDescription = builder.mDescription;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    JSONObject toJSONObject() throws JSONException {
        return new JSONObject()
                .put("title", mTitle)
                .put("image_url", mImageUrl)
                .put("link", mLink.toJSONObject())
                .put("description", mDescription);
    }

    public static class Builder {
        private final String mTitle;
        private final String mImageUrl;
        private final LinkObject mLink;
        private String mDescription;

        Builder(String title, String imageUrl, LinkObject link) {
            mTitle = title;
            mImageUrl = imageUrl;
            mLink = link;
        }

        public Builder setDescrption(String description) {
            mDescription = description;
            return this;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
