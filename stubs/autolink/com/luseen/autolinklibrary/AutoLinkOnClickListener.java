/* Stand-in for the autolink library's click listener, which no registry serves (see README, stubs/). */
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
