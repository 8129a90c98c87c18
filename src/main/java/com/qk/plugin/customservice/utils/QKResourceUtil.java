/*
 * Resolves resource ids at runtime from a resource type and a name, looked up in the context's own
 * package. Each public getter is the same lookup with a fixed type, so "qk_cs_title_bg" passed to
 * getColorId looks up color/qk_cs_title_bg. A missing name yields 0 rather than an exception, so
 * callers get a failure only later, when they use that id.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;

/**
 * Package: com.qk.plugin.customservice.utils
 * Description: 按名字查找资源id，插件不依赖宿主的R类；找不到时返回0
 */

public class QKResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Searches the package returned by context.getPackageName(), so the context decides which
        // package's resources are searched. Every call is a lookup in the resource table by name,
        // not a field read.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
