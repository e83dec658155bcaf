/*
 * Stand-in for the Kakao SDK's LinkObject (stubs/, see README.md): where a message's link goes.
 */
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkObject {

    private final String mWebUrl;
    private final String mMobileWebUrl;
    private final String mAndroidExecutionParams;

    private LinkObject(Builder builder) {
        mWebUrl = builder.mWebUrl;
        mMobileWebUrl = builder.mMobileWebUrl;
        mAndroidExecutionParams = builder.mAndroidExecutionParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    JSONObject toJSONObject() throws JSONException {
        return new JSONObject()
                .put("web_url", mWebUrl)
                .put("mobile_web_url", mMobileWebUrl)
                .put("android_execution_params", mAndroidExecutionParams);
    }

    public static class Builder {
        private String mWebUrl;
        private String mMobileWebUrl;
        private String mAndroidExecutionParams;

        public Builder setWebUrl(String webUrl) {
            mWebUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            mMobileWebUrl = mobileWebUrl;
            return this;
        }

        public Builder setAndroidExecutionParams(String androidExecutionParams) {
            mAndroidExecutionParams = androidExecutionParams;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
