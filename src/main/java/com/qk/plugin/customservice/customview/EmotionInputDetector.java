/*
 * Keeps an emotion panel and the soft keyboard from fighting over the bottom of the screen.
 * Opening the panel first hides the keyboard. Closing it from the button or by tapping the field
 * brings the keyboard back, while the back-press hook closes it and leaves the keyboard down. A
 * caller creates it with with(), sets the emotion view, content view and edit text, binds the
 * button, then calls build(). Every listener and helper uses those three views, so all of them
 * must be set before any tap or back press arrives.
 */
package com.qk.plugin.customservice.customview;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Package: com.qk.plugin.customservice.customview
 * Description: 表情面板和软键盘的切换：表情按钮在两者之间切换，点输入框收起面板，返回键先关面板
 */

public class EmotionInputDetector {

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private View mContentView;
    private EditText mEditText;

    /**
     * Private so that instances come only from with(), which also fetches the input method service
     * the helpers rely on.
     */
    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    // 面板打开时内容区让出位置
    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lifting acts, not every move event, so the panel closes once per
                // tap.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    hideEmotionLayout(true);
                }
                // Returning false leaves the touch unconsumed, so the EditText still places the
                // cursor and takes focus as usual.
                return false;
            }
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionLayout.isShown()) {
                    hideEmotionLayout(true);
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        // ALWAYS_HIDDEN keeps the keyboard closed when the window first gains focus. ADJUST_RESIZE
        // shrinks the window instead of panning it, so the content view resizes when the keyboard
        // opens. The edit text must already be bound, because hideSoftInput reads its window
        // token.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * Returns true when it used the back press to close the panel, and the caller should then skip
     * its default handling. It returns false when the panel was already hidden and nothing
     * changed.
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void showEmotionLayout() {
        hideSoftInput();
        mEmotionLayout.setVisibility(View.VISIBLE);
        // Asks the content view to re-measure so it shrinks to make room for the now visible
        // panel.
        mContentView.requestLayout();
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        mEmotionLayout.setVisibility(View.GONE);
        mContentView.requestLayout();
        if (showSoftInput) {
            // Focus is requested first because the input method only opens the keyboard for a
            // focused view.
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
