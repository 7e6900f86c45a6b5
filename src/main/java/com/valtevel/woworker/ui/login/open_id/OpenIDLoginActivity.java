package com.valtevel.woworker.ui.login.open_id;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.BaseActivity;
import decoder.StringDecoder;
import openid.OpenIdProvider;

/**
 * Signs in at an OpenID provider's page. When the page returns to the provider's redirect address
 * with a code, the result is RESULT_OK with the user id and the code; without one, RESULT_NO_CODE.
 */
public class OpenIDLoginActivity extends BaseActivity {

    public static final int RESULT_NO_CODE = 1;

    private OpenIdProvider provider;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = (OpenIdProvider) getIntent().getSerializableExtra(StringDecoder.decode(-405057189364047L));
        userId = getIntent().getStringExtra(StringDecoder.decode(-405125908840783L));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onPageRequested(url);
            }
        });
        setContentView(webView);
        if (provider != null) {
            webView.loadUrl(provider.getUrl());
        }
    }

    /** True (and finished) when the url is the provider's redirect address. */
    boolean onPageRequested(String url) {
        if (provider.getRedirectUri() == null || !url.startsWith(provider.getRedirectUri())) {
            return false;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        if (code == null) {
            setResult(RESULT_NO_CODE);
        } else {
            Intent data = new Intent();
            // The main screen builds Credentials(first, second) from these: user, then secret.
            data.putExtra(StringDecoder.decode(-405160268579151L), userId);
            data.putExtra(StringDecoder.decode(-405203218252111L), code);
            setResult(RESULT_OK, data);
        }
        finish();
        return true;
    }
}
