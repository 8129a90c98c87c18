/*
 * Adds a listener to a WebView that is told about every scroll and also about reaching the bottom
 * or the top of the content.
 */
package com.qk.plugin.customservice.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Package: com.qk.plugin.customservice.customview
 * Description: 能通知滚动、到顶和到底的WebView
 */

public class ScrollWebView extends WebView {

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Stays null until it is set, and while it is null scrolling reports nothing.
     */
    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // The bottom is reached when the scroll offset plus the visible height meets the content
        // height: with height 800 and range 2000, t 1200 gives 2000 and fires onPageEnd. The
        // bottom is checked first, so content shorter than the view reports only onPageEnd, even
        // at t 0.
        if (t + getHeight() >= computeVerticalScrollRange()) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (t == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        }
        // Fires for every scroll, after any edge callback.
        mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
    }
}
