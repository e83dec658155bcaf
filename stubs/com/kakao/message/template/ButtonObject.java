/*
 * Stand-in for the Kakao SDK's ButtonObject (stubs/, see README.md): a message's button.
 */
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonObject {

    private final String mTitle;
    private final LinkObject mLink;

    public ButtonObject(String title, LinkObject link) {
        mTitle = title;
        mLink = link;
    }

    JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("title", mTitle).put("link", mLink.toJSONObject());
    }
}
