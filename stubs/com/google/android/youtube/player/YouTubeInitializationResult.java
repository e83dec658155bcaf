/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (stubs/, see
 * README.md). A missing YouTube service can be recovered from: its dialog sends the user to the
 * service's store page for a result.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SERVICE_MISSING, INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * The message is the bare enum name, where the real library shows a localized explanation.
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
                    }
                })
                .create();
    }
}
