/*
 * Holds static helpers that keep no state: a connectivity check, a count of the files in an assets
 * folder, conversion of image files to and from Base64, and a full-screen picture dialog.
 */
package com.qk.plugin.customservice.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Package: com.qk.plugin.customservice.utils
 * Description: 网络、assets、Base64图片和全屏看图的工具方法
 */

public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as unavailable,
        // so the method never throws here.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // assets下某个文件夹里的文件个数，文件夹不存在时为0
    public static int getSizeOfAssetsCertainFolder(Context context, String folder) {
        try {
            String[] files = context.getAssets().list(folder);
            return files == null ? 0 : files.length;
        } catch (IOException e) {
            Log.e("QK.Plugin.CustomService", "assets folder " + folder + ": " + e.getMessage());
            return 0;
        }
    }

    // 图片文件转成不换行的Base64，读不到时返回空串
    public static String imgToBase64(String path) {
        File file = new File(path);
        // The buffer is sized from the file's reported length. A missing file reports 0, then
        // fails to open and ends up in the catch, which returns "".
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop repeats with the
            // offset moved forward until the buffer is full.
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            // NO_WRAP produces one line with no newlines inside it, which suits embedding the
            // result in a URL or a script string.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e("QK.Plugin.CustomService", "read " + path + ": " + e.getMessage());
            return "";
        }
    }

    public static Bitmap Base64ToBitmap(String base64) {
        // DEFAULT decoding also accepts input that contains line breaks. decodeByteArray returns
        // null when the bytes are not a decodable image.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // 全屏显示图片，点击图片关闭；在UI线程调用
    public static void showFullScreenPic(Context context, PhotoView photoView) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // setContentView adds photoView to the dialog's window, so photoView must not already have
        // a parent.
        dialog.setContentView(photoView);
        // The listener captures this very dialog, so a tap on the picture dismisses the dialog
        // that shows it.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
