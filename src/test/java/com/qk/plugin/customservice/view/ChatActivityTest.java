/*
 * Robolectric tests that drive the customer-service chat from the game activity through to its
 * outputs. They cover opening with user parameters, sending text, the emotion panel, choosing
 * photos, the user detail page and calls from the page's JavaScript bridge. open() starts the chat
 * through QuickSdkCustomService, takes the Intent recorded on the game activity and builds
 * ChatActivity from it. Views are found by resource name through QKResourceUtil. What a WebView
 * did is checked through the last URL its shadow recorded, including the javascript: URLs the chat
 * uses to call into the page.
 */
package com.qk.plugin.customservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qk.plugin.customservice.utils.QKResourceUtil;
import com.qk.plugin.photopicker.view.PhotoPickerActivity;
import com.special.warship.DeviceMediaProvider;
import com.special.warship.MainActivityTest;
import com.special.warship.txsdk.QuickSdkCustomService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Set by open(), so each test that uses it calls open() first.
     */
    private ChatActivity chat;

    private ChatActivity open() {
        Activity game = MainActivityTest.launch();
        QuickSdkCustomService.showCustomService(game, "u1", "Ann", "100", "r1", "Rook", "Navy", "S1", "");
        // The game activity is the context the chat is started from, so the next activity recorded
        // on it is the chat's Intent with its extras.
        Intent opened = shadowOf(game).getNextStartedActivity();
        // setup() takes the activity through creation to resumed and visible, so the page load in
        // onCreate has already happened.
        chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        return chat;
    }

    private <T extends View> T view(Activity activity, String name) {
        // The generic return lets callers assign the result to any View type without a cast, and a
        // wrong type fails at that assignment.
        return activity.findViewById(QKResourceUtil.getID(activity, name));
    }

    private String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static PhotoView photoIn(Dialog dialog) {
        return (PhotoView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page's bridge calls arrive on a thread of their own, not the main one. */
    private static void fromPage(Runnable call) throws Exception {
        // get() blocks until the call finishes on the worker thread and rethrows its failure
        // wrapped in an ExecutionException. Work the call posts to the main looper still waits
        // until the caller idles the looper.
        Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static String pageParams(String url) {
        // The URL doubles as the assertion message, so a failure shows the actual address. The
        // method returns "loadType params", for example "android 0@0@…".
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/customservice/index.html?"));
        return Uri.parse(url).getQueryParameter("loadType") + " " + Uri.parse(url).getQueryParameter("params");
    }

    @Test
    public void customServiceOpensChatPageWithUserParams() {
        open();
        assertEquals("Ann", chat.getIntent().getStringExtra("userName"));
        WebView webView = view(chat, "wb_chat");
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("CallAndroidFunc"));
        // params must be two zero fields, a nine-digit field, then seven of the launch values in
        // order, all joined by "@". The final empty launch value does not appear.
        assertTrue(pageParams(lastUrl(webView)), pageParams(lastUrl(webView)).matches("android 0@0@\\d{9}@u1@Ann@100@r1@Rook@Navy@S1"));

        // Built without extras, the chat falls back to placeholder values, and the regex pins
        // them.
        ChatActivity bare = Robolectric.buildActivity(ChatActivity.class).setup().get();
        String params = pageParams(lastUrl(view(bare, "wb_chat")));
        assertTrue(params, params.matches("android 0@0@\\d{9}@1@userName@0@1@roleName@party@server"));
    }

    @Test
    public void typingRestylesSendAndSendingEscapesText() {
        open();
        EditText field = view(chat, "edit_text");
        Button send = view(chat, "btn_send");
        WebView webView = view(chat, "wb_chat");
        field.setText("it's \"ok\"");
        // Non-empty text switches the send button to the clickable shape with white text.
        assertEquals(QKResourceUtil.getDrawableId(chat, "qk_cs_shape_button_reply_button_clickable"), shadowOf(send.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, send.getCurrentTextColor());
        send.performClick();
        // The single quote is escaped with a backslash while the double quotes stay as they are,
        // followed by '1' and 1. Afterwards the field is cleared and the button goes back to the
        // unclickable shape.
        assertEquals("javascript:sendMessage('it\\'s \"ok\"','1',1);", lastUrl(webView));
        assertEquals("", field.getText().toString());
        assertEquals(QKResourceUtil.getDrawableId(chat, "qk_cs_shape_button_reply_button_unclickable"), shadowOf(send.getBackground()).getCreatedFromResId());

        String before = lastUrl(webView);
        // Text that is only whitespace sends nothing and stays in the field, so the last URL does
        // not change.
        field.setText("   ");
        send.performClick();
        assertEquals(before, lastUrl(webView));
        assertEquals("   ", field.getText().toString());
    }

    @Test
    public void emotionPanelPagesInsertsAndClosesOnBackOrScroll() {
        open();
        View panel = view(chat, "emotion_layout");
        view(chat, "img_reply_layout_emotion").performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Idling lets the posted layout and pager work run before the pager is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ViewPager pager = view(chat, "pager");
        RadioGroup dots = view(chat, "rg_reply_layout");
        // The pager and the dot group must both have two entries, and selecting page 1 must check
        // the dot whose id is 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1);
        assertEquals(1, dots.getCheckedRadioButtonId());
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        GridView page = (GridView) pager.getChildAt(0);
        // 21 cells means a full first page: 20 emotions plus the delete key.
        assertEquals(21, page.getAdapter().getCount());
        // A null view still reaches the shared listener, which reads the name from the adapter.
        // Cells 0 and 1 therefore append the first two codes in sorted order.
        page.performItemClick(null, 0, 0);
        page.performItemClick(null, 1, 1);
        EditText field = view(chat, "edit_text");
        assertEquals("[em_01][em_02]", field.getText().toString());

        // With the panel open, the first back press only closes the panel and the activity stays
        // open. The second press, with the panel closed, finishes it.
        chat.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(chat.isFinishing());

        view(chat, "img_reply_layout_emotion").performClick();
        WebView webView = view(chat, "wb_chat");
        // A scroll to 40 must leave the panel open, and a scroll back up to 10 must hide it
        // without raising the keyboard.
        webView.scrollTo(0, 40);
        assertEquals(View.VISIBLE, panel.getVisibility());
        webView.scrollTo(0, 10);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(shadowOf((InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chosenPhotosComeBackToThePageAsBase64() throws Exception {
        // The provider is registered under the media authority before the chat opens. Each file
        // written below is added to it, so the picker's query returns those files.
        DeviceMediaProvider media = Robolectric.setupContentProvider(DeviceMediaProvider.class, "media");
        open();
        byte[][] images = new byte[2][];
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Widths 8 and 9 make the two PNGs different, so the final check can tell which image
            // was sent.
            Bitmap.createBitmap(8 + i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            images[i] = png.toByteArray();
            File file = new File(chat.getExternalFilesDir(null), "shot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(images[i]);
            }
            media.add(file);
        }

        view(chat, "btn_replay_layout_pic").performClick();
        // This first start request is checked only for its target class and is consumed here. The
        // second button starts the pick whose request code, 201, is used when the result comes
        // back.
        assertEquals(PhotoPickerActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
        view(chat, "img_reply_layout_add").performClick();
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(201, pick.requestCode);

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        GridView grid = view(picker, "gv_photo_picker");
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        view(picker, "btn_photo_picker_done").performClick();
        Intent chosen = shadowOf(picker).getResultIntent();
        ArrayList<String> paths = chosen.getStringArrayListExtra("photo_picker_photo_url");
        assertEquals(2, paths.size());
        assertTrue(picker.isFinishing());

        // Only the last loaded URL can be seen. It must carry the second chosen image as unwrapped
        // Base64, with message type '2'.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        assertEquals("javascript:sendMessage('" + Base64.encodeToString(images[1], Base64.NO_WRAP) + "','2',1);", lastUrl(view(chat, "wb_chat")));
    }

    @Test
    public void userDetailOpensWithSameParamsAndBackWalksHistory() {
        open();
        // Strips "android " so that only the params remain for comparison with the detail page.
        String chatParams = pageParams(lastUrl(view(chat, "wb_chat"))).substring("android ".length());
        view(chat, "btn_chat_user_detail").performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, opened).setup().get();
        WebView webView = view(detail, "wb_user_detail");
        assertEquals("userDetail " + chatParams, pageParams(lastUrl(webView)));

        // While history exists, the back button and onBackPressed each go back in the WebView,
        // which gives two goBack calls, and the activity stays open. Once there is no history,
        // back finishes it.
        shadowOf(webView).setCanGoBack(true);
        view(detail, "btn_user_detail_back").performClick();
        detail.onBackPressed();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void pageCallsChangeTitleAndShowImages() throws Exception {
        open();
        ChatActivity.JavaScriptInterface page = (ChatActivity.JavaScriptInterface) shadowOf((WebView) view(chat, "wb_chat"))
                .getJavascriptInterface("CallAndroidFunc");
        TextView title = view(chat, "txt_chat_title");
        View connecting = view(chat, "ll_chat_connect");
        // Status "1" hides the title and shows the connecting row. Status "2" shows "Connected",
        // hides the row, and one second later restores the default title. Status "3" shows the
        // failure title.
        page.changeConnectStatusForAndroid("1");
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, connecting.getVisibility());
        page.changeConnectStatusForAndroid("2");
        assertEquals("Connected", title.getText().toString());
        assertEquals(View.GONE, connecting.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Customer Service", title.getText().toString());
        page.changeConnectStatusForAndroid("3");
        assertEquals("Connection failed", title.getText().toString());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Base64 DEFAULT adds line breaks, unlike NO_WRAP. The dialog appears only after the main
        // looper idles, so a call from another thread hands its work to the UI thread.
        fromPage(() -> page.openImageForAndroid(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertNotNull(photoIn(shown).getDrawable());

        // For a web address, the dialog shows the default picture resource.
        fromPage(() -> page.openImageForAndroid("http://127.0.0.1:8080/img/1.png"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog web = ShadowDialog.getLatestDialog();
        assertEquals(QKResourceUtil.getDrawableId(chat, "qk_cs_default_pic"),
                shadowOf(photoIn(web).getDrawable()).getCreatedFromResId());

        // An empty string opens no dialog: the latest dialog is still the previous one, and
        // exactly one matching log line is written.
        page.openImageForAndroid("");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(web, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowLog.getLogsForTag("QK.Plugin.CustomService").stream().filter(l -> l.msg.equals("img url is empty")).count());
    }
}
