/*
 * Stand-in for the YouTube player library, which no registry serves: why a player could not
 * start, and the dialog that tells the user. Only what the app calls.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING(true, "The YouTube app is missing: install it to play videos."),
    INTERNAL_ERROR(false, "The YouTube player failed.");

    private final boolean userRecoverable;
    private final String message;

    YouTubeInitializationResult(boolean userRecoverable, String message) {
        this.userRecoverable = userRecoverable;
        this.message = message;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /**
     * Ignores requestCode and only shows the message with OK; the library's dialog can start
     * resolving the error.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
