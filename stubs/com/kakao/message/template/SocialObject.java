/*
 * Stand-in for the Kakao SDK's SocialObject (stubs/, see README.md): a message's counters.
 */
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialObject {

    private final int mLikeCount;
    private final int mViewCount;

    private SocialObject(Builder builder) {
        mLikeCount = builder.mLikeCount;
        mViewCount = builder.mViewCount;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("like_count", mLikeCount).put("view_count", mViewCount);
    }

    public static class Builder {
        private int mLikeCount;
        private int mViewCount;

        public Builder setLikeCount(int likeCount) {
            mLikeCount = likeCount;
            return this;
        }

        public Builder setViewCount(int viewCount) {
            mViewCount = viewCount;
            return this;
        }

        public SocialObject build() {
            return new SocialObject(this);
        }
    }
}
