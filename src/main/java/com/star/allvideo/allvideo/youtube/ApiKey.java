/*
 * Holds the YouTube Data API key as a compile-time constant and returns it to callers.
 */
package com.star.allvideo.allvideo.youtube;

public class ApiKey {

    // Set your YouTube Data API key here (see README.md).
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    public static String getYouTubeApiKey() {
        return YOUTUBE_API_KEY;
    }
}
