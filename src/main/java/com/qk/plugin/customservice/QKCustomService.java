/*
 * Starts the chat screen and copies every entry of the given Bundle into the launch Intent as
 * extras, so the chat screen can read the user and role values from its own Intent.
 */
package com.qk.plugin.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qk.plugin.customservice.view.ChatActivity;

/**
 * Package: com.qk.plugin.customservice
 * Description: 客服系统入口，打开聊天页，Bundle里的用户和角色信息作为Intent的extras传入
 */

public class QKCustomService {

    public void showCustomService(Context context, Bundle info) {
        Intent it = new Intent(context, ChatActivity.class);
        it.putExtras(info);
        // Android only allows startActivity from a context that is not an Activity when
        // FLAG_ACTIVITY_NEW_TASK is set, because such a context has no task to add the screen to.
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }
}
