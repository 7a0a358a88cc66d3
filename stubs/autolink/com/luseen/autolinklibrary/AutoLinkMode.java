/*
 * Stand-in for the autolink library's AutoLinkMode, which no registry serves (see README, stubs/).
 * The modes are listed in the order their matches are marked: an earlier mode's match wins.
 */
package com.luseen.autolinklibrary;

import android.util.Patterns;

import java.util.regex.Pattern;

public enum AutoLinkMode {
    MODE_EMAIL(Patterns.EMAIL_ADDRESS),
    MODE_URL(Patterns.WEB_URL),
    MODE_PHONE(Patterns.PHONE),
    MODE_HASHTAG(Pattern.compile("#\\w+")),
    MODE_MENTION(Pattern.compile("@\\w+")),
    MODE_CUSTOM(null); // no custom pattern is ever set: it matches nothing

    final Pattern pattern;

    AutoLinkMode(Pattern pattern) {
        this.pattern = pattern;
    }
}
