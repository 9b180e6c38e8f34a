/*
 * Shows the payment address in a WebView and turns the page's navigation into one purchase result.
 * The path of each page start is checked for a result word, and the close button counts as a
 * failure. Both routes call end, which reports success or fail to the game's purchasing listener
 * and finishes the hosting activity.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.LogUtil;

/**
 * Third-party payment page (arguments: url, orderId, googlePayKey). The page ends the flow by opening
 * a return address whose path holds "success" (paid) or "fail"/"cancel"; closing the page is a failed
 * payment. Links to other apps (non-http schemes) are handed to the system.
 */
public class PurchasingFragment extends Fragment {
    /**
     * Set by the first end call, so the listener hears only one result even when both the close
     * button and a page address end the flow.
     */
    private boolean isEnd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_fg_purchasing, container, false);
        view.findViewById(R.id.sp_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(false);
            }
        });
        WebView webView = view.findViewById(R.id.sp_pay_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                // Returning false lets the WebView load web addresses itself. Other schemes are
                // parsed as intent URIs and started, and returning true keeps the WebView from
                // loading them.
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    return false;
                }
                try {
                    startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                } catch (Exception e) {
                    // A link that no app can open is only logged, and the page stays as it is.
                    LogUtil.e("pay link: " + e.getMessage());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only the path is matched, lower-cased, and success is checked first:
                // /pay/SUCCESS ends as paid, /order/cancel ends as failed, and a path holding both
                // success and fail counts as paid.
                String path = Uri.parse(url).getPath() == null ? "" : Uri.parse(url).getPath().toLowerCase();
                if (path.contains("success")) {
                    end(true);
                } else if (path.contains("fail") || path.contains("cancel")) {
                    end(false);
                }
            }
        });
        // Only the url argument is read here.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    private void end(boolean paid) {
        if (isEnd) {
            return;
        }
        isEnd = true;
        if (paid) {
            SPGameSdk.GAME_SDK.getiPurchasingListener().success();
        } else {
            SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        }
        // Finishing the hosting activity closes the page after either result.
        AppManager.getAppManager().finishActivity(getActivity());
    }
}
