/*
 * Stand-in for the autolink library's AutoLinkTextView, which no registry serves (see README, stubs/).
 * It marks the matches of each added mode in its text as clickable spans in that mode's colour;
 * a click calls the listener with the mode and the matched text.
 */
package com.luseen.autolinklibrary;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class AutoLinkTextView extends TextView {

    private Set<AutoLinkMode> modes;
    private final Map<AutoLinkMode, Integer> colors = new EnumMap<>(AutoLinkMode.class);
    private AutoLinkOnClickListener listener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        if (modes == null) modes = EnumSet.noneOf(AutoLinkMode.class);
        modes.addAll(Arrays.asList(autoLinkModes));
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(getText().toString());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (modes == null || text == null) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text.toString());
        for (AutoLinkMode mode : modes) {
            if (mode.pattern == null) continue;
            Matcher matcher = mode.pattern.matcher(spannable);
            while (matcher.find()) {
                if (spannable.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length > 0) continue;
                spannable.setSpan(new ModeSpan(mode, matcher.group()), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public void setHashtagModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_HASHTAG, color);
    }

    public void setPhoneModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_PHONE, color);
    }

    /**
     * In this stub the custom mode has no pattern and no way to set one, so this colour is stored
     * but never shown; the library takes a custom pattern through setCustomRegex.
     */
    public void setCustomModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_CUSTOM, color);
    }

    public void setMentionModeColor(int color) {
        setModeColor(AutoLinkMode.MODE_MENTION, color);
    }

    private void setModeColor(AutoLinkMode mode, int color) {
        colors.put(mode, color);
        invalidate();
    }

    private class ModeSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matched;

        ModeSpan(AutoLinkMode mode, String matched) {
            this.mode = mode;
            this.matched = matched;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onAutoLinkTextClick(mode, matched);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(colors.getOrDefault(mode, getLinkTextColors().getDefaultColor()));
        }
    }
}
