// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// Shared helper of the stand-in ads (public only because Java's package access does not reach the
// sub-packages): builds the placeholder every ad shows, a solid coloured body with a word on it
// and a dark close button, and wires taps on them. Tests find the two views by their tags.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {

    /** Tag of the ad body; a tap on it is a click on the ad. */
    public static final String TAG_BODY = "mimo_ad_body";
    /** Tag of the close (or, for splash, skip) button. */
    public static final String TAG_CLOSE = "mimo_ad_close";

    public static final int ERROR_NO_POS_ID = -100;
    public static final int ERROR_NO_CONTAINER = -200;

    private static final int CLOSE_COLOR = 0xFF212121;

    private AdPlaceholder() {
    }

    /**
     * Adds a placeholder to parent and returns its body. A body tap runs onClick while the
     * placeholder is shown; a close tap removes it and runs onClose, once.
     */
    public static View show(ViewGroup parent, boolean fullScreen, int color, String word,
                            String closeWord, final Runnable onClick, final Runnable onClose) {
        Context context = parent.getContext();
        final FrameLayout body = new FrameLayout(context);
        body.setTag(TAG_BODY);
        body.setBackgroundColor(color);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (body.getParent() != null) {
                    onClick.run();
                }
            }
        });

        TextView label = new TextView(context);
        label.setText(word);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setPadding(48, 48, 48, 48);
        body.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setTag(TAG_CLOSE);
        close.setText(closeWord);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(CLOSE_COLOR);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remove(body)) {
                    onClose.run();
                }
            }
        });
        body.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        parent.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        return body;
    }

    /** Removes view from its parent; false if it was not attached. */
    public static boolean remove(View view) {
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }
}
