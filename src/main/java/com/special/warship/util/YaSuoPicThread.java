/*
 * On its own thread, passes a bitmap to PhotoPicUtil.compBitmap with 500 and 750, encodes the
 * result as Base64 and sends it to ShowPhoto on the Unity object Global.
 */
package com.special.warship.util;

import android.graphics.Bitmap;

import com.unity3d.player.UnityPlayer;

/**
 * 压缩图片
 *
 */
public class YaSuoPicThread extends Thread
{
    private Bitmap mBitmap;
    private Bitmap mSmallBitmap;

    public YaSuoPicThread(Bitmap bitmap)
    {
        mBitmap = bitmap;
    }

    @Override
    public void run() {

        mBitmap = PhotoPicUtil.compBitmap(mBitmap, 500, 750);
        mSmallBitmap = PhotoPicUtil.compBitmap(mBitmap, 60, 80);

        String strBitmap = PhotoPicUtil.getBitmapStrBase64(mBitmap);

        UnityPlayer.UnitySendMessage("Global", "ShowPhoto", strBitmap);
    }
}
