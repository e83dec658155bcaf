/*
 * Static helper that shows a platform toast with the given text and duration, such as
 * Toast.LENGTH_SHORT.
 */
package com.star.allvideo.allvideo.kakao;

import android.content.Context;
import android.widget.Toast;

public class KakaoToast {

    // Makes the toast and shows it.
    public static void makeToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
