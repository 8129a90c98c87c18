/*
 * Hosts a customer-service chat whose conversation runs in a WebView page, with native input
 * controls around it. getChannelParams reads user and role values from the launching Intent's
 * extras, filling in defaults where they are missing, adds a fresh nine-digit session id and joins
 * everything with '@'. Typed text and pictures chosen in PhotoPickerActivity are sent into the
 * page by calling its sendMessage JavaScript function. The page calls back through the object
 * registered as CallAndroidFunc to change the title's connection state and to show an image full
 * screen. The input area also has an emoticon pager with one dot per page, and scrolling the page
 * hides the keyboard and emoticon panel.
 */
package com.qk.plugin.customservice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qk.plugin.customservice.customview.EmotionInputDetector;
import com.qk.plugin.customservice.customview.ScrollWebView;
import com.qk.plugin.customservice.utils.CommonUtils;
import com.qk.plugin.customservice.utils.QKResourceUtil;
import com.qk.plugin.customservice.viewpager.EmotionAdapter;
import com.qk.plugin.customservice.viewpager.GlobalOnItemClickManager;
import com.qk.plugin.photopicker.view.PhotoPickerActivity;
import com.quicksdk.Extend;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import uk.co.senab.photoview.PhotoView;

/**
 * Package: com.qk.plugin.customservice.view
 * Description: ChatActivity，原生Activity
 */

public class ChatActivity extends BaseActivity implements View.OnClickListener, ScrollWebView.OnScrollChangeListener{

    /**
     * Passed to startActivityForResult in uploadPhoto; onActivityResult ignores any result that
     * does not carry this code.
     */
    private static final int PhotoPickerRequestCode = 201;
    /**
     * Sent as the second argument of the page's sendMessage call; msgType holds this value or
     * MessagePic depending on which action ran last.
     */
    private static final String MessageString = "1";
    private static final String MessagePic = "2";

    private RadioGroup rgTipPoints;
    private RadioButton rbPoint;
    private ImageView emotionButton;
    private ImageView uploadPicButton;
    private EditText messageEditText;
    private Button btnSend;
    private Button btnBack;
    private Button btnUserDetail;
    private EmotionInputDetector mEmotion;
    private ScrollWebView webView;
    private FrameLayout emotionView;
    private FrameLayout extendView;
    private LinearLayout llTitle; // 链接中
    private TextView txtTitle; // 聊天页标题

    private String msgType;
    /**
     * Emoticons per pager page, used in setUpEmotionViewPager to work out how many pages to
     * create.
     */
    private static final int emsNumOfEveryFragment = 20;

    // 聊天页面连接状态
    private static final int Connecting = 1;
    /**
     * Together with Connecting, these are compared with the integer parsed in
     * changeConnectStatusForAndroid; any other number matches no case and changes nothing.
     */
    private static final int ConnectSuccess = 2;
    private static final int ConnectBreak = 3;

    // 用户信息
    // sessionID需要随机生成
    private String channelCode, productCode, sessionID, userName, uid;
    /**
     * Filled by setParams and forwarded as extras to UserDetailActivity when the user-detail
     * button is clicked.
     */
    private String roleBalance, roleID, roleName, roleParty, roleServer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The JavaScript bridge is added only when a network is available, so without a network
        // the page cannot report connection state or open images. webView is assigned only inside
        // getWebView, so that call must already have happened by this point.
        if(CommonUtils.isNetworkAvailable(this)) {
            webView.addJavascriptInterface(new JavaScriptInterface(this), "CallAndroidFunc");
        }

        // Views are looked up after super.onCreate, which is where the content view is expected to
        // be in place.
        initViews();
    }

    @Override
    protected WebView getWebView() {
        // Besides returning the view, this stores it in webView, which onCreate, initViews,
        // sendMsg and the scroll handler all use.
        webView = (ScrollWebView) findViewById(QKResourceUtil.getID(this, "wb_chat"));
        return webView;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected String getLoadType() {
        return "android";
    }

    @Override
    protected View getView() {
        return View.inflate(this, QKResourceUtil.getLayoutId(this, "qk_cs_activity_chat"), null);
    }

    @Override
    protected String getChannelParams() {
        // setParams runs again on every call, so each call also draws a new sessionID.
        setParams();
        StringBuilder s = new StringBuilder();
        // Ten values joined by nine '@' characters; with no extras and no product-code config this
        // gives, for example, "<channel>@0@048213977@1@userName@0@1@roleName@party@server".
        s.append(channelCode).append("@").append(productCode).append("@").append(sessionID).append("@").append(uid).append("@").append(userName).append("@");
        s.append(roleBalance).append("@").append(roleID).append("@").append(roleName).append("@").append(roleParty).append("@").append(roleServer);
        Log.d("QK.Plugin.CustomService", "params=" + s.toString());
        return s.toString();
    }

    private void setParams() {
        channelCode = String.valueOf(Extend.getInstance().getChannelType());
        // A missing extras bundle is read as an empty one, so every field takes its default.
        try {
            Bundle bundle = getIntent().getExtras();
            if(bundle == null) {
                bundle = new Bundle();
            }
            // productCode comes from the Intent extra first, then from the
            // "qk_plugin_product_code" extras config, and falls back to "0" only when both are
            // empty.
            if(TextUtils.isEmpty(bundle.getString("productCode"))) {
                if(TextUtils.isEmpty(Extend.getInstance().getExtrasConfig("qk_plugin_product_code"))) {
                    productCode = "0";
                } else {
                    productCode = Extend.getInstance().getExtrasConfig("qk_plugin_product_code");
                }
            } else {
                productCode = bundle.getString("productCode");
            }

            if(TextUtils.isEmpty(bundle.getString("uid"))) {
                uid = "1";
            } else {
                uid = bundle.getString("uid");
            }

            if(TextUtils.isEmpty(bundle.getString("userName"))){
                userName = "userName";
            } else {
                userName = bundle.getString("userName");
            }

            if(TextUtils.isEmpty(bundle.getString("roleBalance"))) {
                roleBalance = "0";
            } else {
                roleBalance = bundle.getString("roleBalance");
            }

            if(TextUtils.isEmpty(bundle.getString("roleId"))) {
                roleID = "1";
            } else {
                roleID = bundle.getString("roleId");
            }

            if(TextUtils.isEmpty(bundle.getString("roleName"))) {
                roleName = "roleName";
            } else {
                roleName = bundle.getString("roleName");
            }

            if(TextUtils.isEmpty(bundle.getString("roleParty"))) {
                roleParty = "party";
            } else {
                roleParty = bundle.getString("roleParty");
            }

            if(TextUtils.isEmpty(bundle.getString("roleServer"))) {
                roleServer = "server";
            } else {
                roleServer = bundle.getString("roleServer");
            }

        } catch(Exception e){
            e.printStackTrace();
            // productCode is not reset here, so it keeps whatever value it had.
            uid = "1";
            userName = "userName";
            roleBalance = "0";
            roleID = "1";
            roleName = "roleName";
            roleParty = "party";
            roleServer = "server";
        }
        // Placed after the try/catch so that a session id is set whether or not reading the extras
        // failed.
        sessionID = getSessionID();
    }

    // 生成9位随机数字的sessionID
    private String getSessionID() {
        // Builds nine independent digits from 0 to 9, so leading zeros can appear, for example
        // "003914275". The result is always exactly nine characters long.
        Random rand = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < 9; i++ ) {
            sb.append(rand.nextInt(10));
        }
        return sb.toString();
    }

    private void initViews() {
        emotionView = (FrameLayout) findViewById(QKResourceUtil.getID(this, "emotion_layout"));
        extendView = (FrameLayout) findViewById(QKResourceUtil.getID(this, "extend_layout"));

        webView.setOnScrollChangeListener(this);

        messageEditText = (EditText) findViewById(QKResourceUtil.getID(this, "edit_text"));
        messageEditText.addTextChangedListener(new SendButtonWatcher());

        emotionButton = (ImageView) findViewById(QKResourceUtil.getID(this, "img_reply_layout_emotion"));
        uploadPicButton = (ImageView) findViewById(QKResourceUtil.getID(this, "img_reply_layout_add"));
        uploadPicButton.setOnClickListener(this);

        btnSend = (Button) findViewById(QKResourceUtil.getID(this, "btn_send"));
        btnSend.setOnClickListener(this);

        mEmotion = EmotionInputDetector.with(this)
                .setEmotionView(emotionView)
                .bindToContent(webView)
                .bindToEditText(messageEditText)
                .bindToEmotionButton(emotionButton)
                .build();
        setUpEmotionViewPager();
        setUpExtendView();

        txtTitle = (TextView) findViewById(QKResourceUtil.getID(this, "txt_chat_title"));
        llTitle = (LinearLayout) findViewById(QKResourceUtil.getID(this, "ll_chat_connect"));
        btnUserDetail = (Button) findViewById(QKResourceUtil.getID(this, "btn_chat_user_detail"));
        btnUserDetail.setOnClickListener(this);
        btnBack = (Button) findViewById(QKResourceUtil.getID(this, "btn_chat_back"));
        btnBack.setOnClickListener(this);
    }

    private void setUpEmotionViewPager() {
        // 获取表情的总数
        int emsTotalNum = CommonUtils.getSizeOfAssetsCertainFolder(this, "ems") -1;
        int fragmentNum;
        if((emsTotalNum)%emsNumOfEveryFragment == 0) {
            fragmentNum = emsTotalNum/emsNumOfEveryFragment;
        } else {
            fragmentNum = emsTotalNum/emsNumOfEveryFragment+1;
        }
        EmotionAdapter mViewPagerAdapter = new EmotionAdapter(getSupportFragmentManager(), fragmentNum);
        ViewPager mViewPager = (ViewPager) findViewById(QKResourceUtil.getID(this, "pager"));
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);

        //点击后，在EditText中显示图标
        GlobalOnItemClickManager globalOnItemClickListener = GlobalOnItemClickManager.getInstance();
        // Looks up the same "edit_text" view as messageEditText, so tapping an emoticon inserts it
        // into the message being typed.
        globalOnItemClickListener.attachToEditText((EditText)findViewById(QKResourceUtil.getID(this, "edit_text")));

        //添加ViewPager的指示点
        setUpTipPoints(fragmentNum, mViewPager);
    }

    private void setUpExtendView() {
        Button uploadPhotoButton = (Button)findViewById(QKResourceUtil.getID(this, "btn_replay_layout_pic"));
        uploadPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhoto();
            }
        });
    }

    /**
     * Adds one non-clickable 30x30 dot per pager page to the radio group and keeps the checked dot
     * in step with the visible page.
     */
    private void setUpTipPoints(int num, ViewPager mViewPager) {
        rgTipPoints = (RadioGroup) findViewById(QKResourceUtil.getID(this, "rg_reply_layout"));
        for(int i = 0; i < num; i++) {
            rbPoint = new RadioButton(this);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(30, 30);
            lp.setMargins(10, 0, 10, 0);
            rbPoint.setLayoutParams(lp);
            // The dot's id is set to its page index, so rgTipPoints.check(position) in
            // onPageSelected selects the dot that matches the page.
            rbPoint.setId(i);
            rbPoint.setButtonDrawable(getResources().getDrawable(QKResourceUtil.getColorId(this, "qk_cs_transparent")));
            rbPoint.setBackgroundResource(QKResourceUtil.getDrawableId(this, "qk_cs_emotion_tip_points_selector"));
            rbPoint.setClickable(false);
            // Only the first dot starts checked, matching setCurrentItem(0) in
            // setUpEmotionViewPager.
            if(i == 0) {
                rbPoint.setChecked(true);
            } else {
                rbPoint.setChecked(false);
            }
            rgTipPoints.addView(rbPoint);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                rgTipPoints.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // The emotion input detector gets the first chance to handle back, for example to close
        // its panel; the activity closes only when the detector does not consume the key.
        if (!mEmotion.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view id with ids resolved by name at runtime, not
        // with constant R ids.
        if(v.getId() == QKResourceUtil.getID(this, "btn_chat_back")) {
            finish();
        } else if(v.getId() == QKResourceUtil.getID(this, "btn_send")) {
            sendMsg();
        } else if(v.getId() == QKResourceUtil.getID(this, "img_reply_layout_add")) {
            uploadPhoto();
        } else if(v.getId() == QKResourceUtil.getID(this, "btn_chat_user_detail")) {
            // These extras use keys that differ from the ones setParams reads, such as "username"
            // and "userRoleId". UserDetailActivity reads exactly these keys.
            Intent it = new Intent(this, UserDetailActivity.class);
            it.putExtra("channelCode", channelCode);
            it.putExtra("productCode", productCode);
            it.putExtra("sessionId", sessionID);
            it.putExtra("uid", uid);
            it.putExtra("username", userName);
            it.putExtra("userRoleBalance", roleBalance);
            it.putExtra("userRoleId", roleID);
            it.putExtra("userRoleName", roleName);
            it.putExtra("userRoleParty", roleParty);
            it.putExtra("userRoleServer", roleServer);
            startActivity(it);
        }
    }

    private void uploadPhoto() {
        // msgType is set before the picker opens so that onActivityResult sends the chosen
        // pictures with the picture type.
        msgType = MessagePic;
        Intent it = new Intent(this, PhotoPickerActivity.class);
        startActivityForResult(it, PhotoPickerRequestCode);
        overridePendingTransition(QKResourceUtil.getAnimId(this, "qk_cs_in_from_bottom"), QKResourceUtil.getAnimId(this, "qk_cs_remain"));
    }

    private void sendMsg() {
        msgType = MessageString;
        String msg = messageEditText.getText().toString();
        // Input that is empty or only whitespace is neither sent nor cleared from the field. When
        // text is sent, the untrimmed text goes out.
        if (!TextUtils.isEmpty(msg.trim())) {
            messageEditText.setText("");
            // 转义后放入JS单引号字符串
            String escaped = msg.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            webView.loadUrl("javascript:sendMessage('" + escaped + "','" + msgType + "',1);");
        }
    }

    @Override
    public void onPageEnd(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onPageTop(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs when the vertical offset decreases or stays the same, and then hides both the soft
        // keyboard and the emoticon panel.
        if(t - oldt <= 0) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0); //强制隐藏键盘
            emotionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without data are ignored.
        if(resultCode != RESULT_OK || requestCode != PhotoPickerRequestCode || data == null) {
            return;
        }

        List<String> imagePathList = data.getStringArrayListExtra("photo_picker_photo_url");
        for(String path : imagePathList) {
            // Each picked path is converted to Base64 and sent as its own sendMessage call, using
            // the msgType set in uploadPhoto.
            String msg = CommonUtils.imgToBase64(path);
            webView.loadUrl("javascript:sendMessage('" + msg + "','" + msgType + "',1);");
        }
    }


    /**
     * Only restyles btnSend to look active or inactive; the button stays clickable, and sendMsg
     * does its own emptiness check. Whitespace-only text counts as non-empty here, so the button
     * looks active even though nothing would be sent.
     */
    class SendButtonWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(messageEditText.getText().toString())) {
                btnSend.setBackgroundResource(QKResourceUtil.getDrawableId(ChatActivity.this, "qk_cs_shape_button_reply_button_clickable"));
                btnSend.setTextColor(getResources().getColor(QKResourceUtil.getColorId(ChatActivity.this, "qk_cs_light_white")));
            } else {
                btnSend.setBackgroundResource(QKResourceUtil.getDrawableId(ChatActivity.this, "qk_cs_shape_button_reply_button_unclickable"));
                btnSend.setTextColor(getResources().getColor(QKResourceUtil.getColorId(ChatActivity.this, "qk_cs_reply_button_text_disable")));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Exposed to the page as CallAndroidFunc. Calls from JavaScript arrive on a WebView background
     * thread, so every view change inside is posted with runOnUiThread.
     */
    class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context ctx) {
            mContext = ctx;
        }

        @JavascriptInterface
        public void changeConnectStatusForAndroid(String state) {
            // A state string that is not an integer makes Integer.valueOf throw a
            // NumberFormatException.
            int status = Integer.valueOf(state);
            switch (status) {
                case Connecting:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtTitle.setVisibility(View.GONE);
                            llTitle.setVisibility(View.VISIBLE);
                        }
                    });
                    break;

                case ConnectSuccess:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtTitle.setText(getResources().getString(QKResourceUtil.getStringId(ChatActivity.this, "qk_cs_connect_success")));
                            txtTitle.setVisibility(View.VISIBLE);
                            llTitle.setVisibility(View.GONE);
                            // Created on the UI thread, so the delayed title reset also runs
                            // there, one second after the success text is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the setText overload that takes a string resource id.
                                    txtTitle.setText(QKResourceUtil.getStringId(mContext, "qk_cs_title"));
                                }
                            }, 1000 * 1);

                        }
                    });
                    break;

                case ConnectBreak:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtTitle.setText(getResources().getString(QKResourceUtil.getStringId(ChatActivity.this, "qk_cs_connect_fail")));
                            txtTitle.setVisibility(View.VISIBLE);
                            llTitle.setVisibility(View.GONE);
                        }
                    });
                    break;
            }
        }

        @JavascriptInterface
        public void openImageForAndroid(final String url) {
            if(url != null && url.length() > 0) {
                // Bridge calls arrive off the UI thread, so the picture view is made, filled and
                // shown on it. Any URL containing "http" is loaded by Picasso; anything else is
                // decoded as Base64.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final PhotoView photoView = new PhotoView(mContext);
                        if(url.contains("http")) {
                            Picasso.with(ChatActivity.this).load(url).placeholder(QKResourceUtil.getDrawableId(mContext ,"qk_cs_default_pic")).into(photoView);
                        } else { // base64
                            photoView.setImageBitmap(CommonUtils.Base64ToBitmap(url));
                        }
                        CommonUtils.showFullScreenPic(mContext, photoView);
                    }
                });
            } else {
                // An empty or null URL is only logged and no viewer is opened.
                Log.e("QK.Plugin.CustomService", "img url is empty");
            }
        }
    }
}
