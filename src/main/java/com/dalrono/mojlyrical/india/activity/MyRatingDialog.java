/*
 * Keeps a persistent count of show() calls in SessionManager and builds an AlertDialog only when
 * the count is a multiple of session. Callers set it up through Builder. build() passes the
 * builder itself to the private constructor, so show() reads the title, color, URL and session
 * from it each time.
 */
package com.dalrono.mojlyrical.india.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Asks the user to rate the app on every session-th show(). Rating opens the store page and sets
 * "isAppRated".
 */
public class MyRatingDialog {
    /**
     * Preference key of the call counter. It survives restarts because SessionManager stores it in
     * shared preferences.
     */
    private static final String SHOW_COUNT = "ratingShowCount";
    private final Builder builder;
    private final SessionManager sessionManager;

    private MyRatingDialog(Builder builder) {
        this.builder = builder;
        this.sessionManager = new SessionManager(builder.context);
    }

    public void show() {
        // The count is saved before the check, so every call advances it. With session 3, the
        // dialog appears on calls 3, 6, 9 and so on.
        int count = sessionManager.getIntData(SHOW_COUNT) + 1;
        sessionManager.setIntData(SHOW_COUNT, count);
        // session is the divisor here, so it must be nonzero.
        if (count % builder.session != 0) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setPositiveButton("Rate Now", (d, which) -> {
                    // The flag is written before the store page opens. show() never reads it, so
                    // the counter keeps running afterwards.
                    sessionManager.setBooleanData("isAppRated", true);
                    builder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
                })
                .setNegativeButton("Later", (d, which) -> d.dismiss())
                .create();
        dialog.show();
        // getButton returns the button only after show(), which is why the color is set last.
        // positiveButtonTextColor must hold a valid color resource id for getColor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(builder.context, builder.positiveButtonTextColor));
    }

    public static class Builder {
        private final Context context;
        private String title;
        private int positiveButtonTextColor;
        private String playstoreUrl;
        /**
         * The default of 1 shows the dialog on every call.
         */
        private int session = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder positiveButtonTextColor(int colorRes) {
            this.positiveButtonTextColor = colorRes;
            return this;
        }

        public Builder playstoreUrl(String playstoreUrl) {
            this.playstoreUrl = playstoreUrl;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public MyRatingDialog build() {
            return new MyRatingDialog(this);
        }
    }
}
