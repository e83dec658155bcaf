/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (stubs/, see
 * README.md). The player host can't be had here: the view is a plain placeholder, and initialize
 * posts onInitializationSuccess with a plain player that remembers the video it was asked to load
 * and its listeners, and reports setFullscreen to its fullscreen listener.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setText("YouTube");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setMinHeight((int) (200 * getResources().getDisplayMetrics().density));
        return placeholder;
    }

    /**
     * The developer key is ignored and success always follows, with wasRestored false; the real
     * fragment can report onInitializationFailure.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new PlainPlayer(), false);
            }
        });
    }

    private static class PlainPlayer implements YouTubePlayer {
        private String mVideoId;
        private boolean mFullscreen;
        private boolean mShowFullscreenButton = true;
        private OnFullscreenListener mFullscreenListener;
        private PlayerStateChangeListener mStateListener;

        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            mFullscreen = fullscreen;
            if (mFullscreenListener != null) {
                mFullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            mShowFullscreenButton = show;
        }

        @Override
        public void setPlaylistEventListener(PlaylistEventListener listener) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }
    }
}
