/*
 * A singleton that turns taps on emotion grid cells into edits of one attached EditText. The grid
 * adapter's item at the tapped position must be the emotion name. The delete name sends a
 * backspace key. Any other name inserts its bracketed text code at the cursor, with the matching
 * assets/ems image drawn over it at the text size. attachToEditText must be called before the
 * first tap.
 */
package com.qk.plugin.customservice.viewpager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;

/**
 * Package: com.qk.plugin.customservice.viewpager
 * Description: 表情点击：把表情以"[名字]"插入输入框并显示成图片，删除键删掉光标前的一个字符
 */

public class GlobalOnItemClickManager {

    public static final String DELETE = "delete";

    /**
     * Created lazily and without synchronization. Because it is static, it keeps the attached
     * EditText referenced until another one replaces it.
     */
    private static GlobalOnItemClickManager instance;
    private EditText mEditText;

    public static GlobalOnItemClickManager getInstance() {
        if (instance == null) {
            instance = new GlobalOnItemClickManager();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) parent.getAdapter().getItem(position);
                if (DELETE.equals(name)) {
                    // Sends only ACTION_DOWN for KEYCODE_DEL, and the EditText's own key handling
                    // then deletes the character before the cursor, or the selection.
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    return;
                }
                // "em_01" becomes "[em_01]". That text is what getText() returns, and the image is
                // only a span drawn over it.
                String code = "[" + name + "]";
                SpannableString emotion = new SpannableString(code);
                int size = (int) mEditText.getTextSize();
                try (InputStream in = mEditText.getContext().getAssets().open("ems/" + name + ".png")) {
                    // Scales the image to a square the size of the text in pixels, for example 42
                    // × 42 for a 42 px font, so it fits the line.
                    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), size, size, true);
                    // EXCLUSIVE_EXCLUSIVE keeps text typed right next to the code out of the span.
                    emotion.setSpan(new ImageSpan(mEditText.getContext(), bitmap), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e) {
                    Log.e("QK.Plugin.CustomService", "emotion " + name + ": " + e.getMessage());
                }
                // getSelectionStart returns -1 when the field has no selection, so the value is
                // clamped and the emotion goes at the start.
                int start = Math.max(mEditText.getSelectionStart(), 0);
                mEditText.getText().insert(start, emotion);
            }
        };
    }
}
