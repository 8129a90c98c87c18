/*
 * Shows the user-detail page in a WebView and feeds it the same '@'-joined parameter string as
 * ChatActivity, but built from the extras ChatActivity puts on its Intent. Both the on-screen back
 * button and the system back key step back through the WebView's history first, and close the
 * activity only when there is no page left to go back to.
 */
package com.qk.plugin.customservice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.qk.plugin.customservice.utils.QKResourceUtil;

/**
 * Package: com.qk.plugin.customservice.view
 * Description: 用户详情Activity，原生Activity
 */

public class UserDetailActivity extends BaseActivity{

    /**
     * Assigned only in getWebView, and both back handlers use it.
     */
    private WebView webView;

    private String channelCode;
    private String productCode;
    private String sessionID;
    private String uid;
    private String userName;
    private String roleBalance;
    private String roleID;
    private String roleName;
    private String roleParty;
    private String roleServer;

    @Override
    protected WebView getWebView() {
        webView = (WebView) findViewById(QKResourceUtil.getID(this, "wb_user_detail"));
        return webView;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected String getLoadType() {
        return "userDetail";
    }

    @Override
    protected String getChannelParams() {
        // Any extra missing from the Intent stays null and is appended as the text "null" in its
        // slot.
        setParams();
        StringBuilder s = new StringBuilder();
        s.append(channelCode).append("@").append(productCode).append("@").append(sessionID).append("@").append(uid).append("@").append(userName).append("@");
        s.append(roleBalance).append("@").append(roleID).append("@").append(roleName).append("@").append(roleParty).append("@").append(roleServer);
        return s.toString();
    }

    @Override
    protected View getView() {
        return View.inflate(this, QKResourceUtil.getLayoutId(this, "qk_cs_activity_user_detail"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View btnBack = findViewById(QKResourceUtil.getID(this, "btn_user_detail_back"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button behaves the same as onBackPressed below.
                if(webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void setParams() {
        Intent it = getIntent();
        // The keys must match the putExtra keys used in ChatActivity.onClick exactly, including
        // the lowercase "username" and the "userRole" prefix.
        productCode = it.getStringExtra("productCode");
        channelCode = it.getStringExtra("channelCode");
        uid = it.getStringExtra("uid");
        userName = it.getStringExtra("username");
        roleID = it.getStringExtra("userRoleId");
        roleName = it.getStringExtra("userRoleName");
        roleServer = it.getStringExtra("userRoleServer");
        roleBalance = it.getStringExtra("userRoleBalance");
        roleParty = it.getStringExtra("userRoleParty");
        sessionID = it.getStringExtra("sessionId");
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
