/*
 * Shows a fixed company introduction page in a WebView with JavaScript enabled. A custom
 * WebViewClient catches every navigation. Links with the tel:, mailto: or geo: scheme go to the
 * system as ACTION_VIEW intents. Any other link is loaded again inside the same WebView, so
 * browsing never leaves the app. As in the other menu fragments, the host's action bar is shown
 * when the view is created.
 */
package com.welsavio.move51.slidingmenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.welsavio.move51.ActivitySlidingMenuBase;
import com.welsavio.move51.R;

/**
 *  公司简介
 */
public class FragmentCompany extends SherlockFragment {

    public ActivitySlidingMenuBase activitySlidingMenuBase;

    public FragmentCompany() {
    }

    public FragmentCompany(ActivitySlidingMenuBase activitySlidingMenuBase) {
        this.activitySlidingMenuBase = activitySlidingMenuBase;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering for the options menu makes the host call this fragment's menu callbacks.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the host, as the system recreates this fragment through the empty constructor.
        activitySlidingMenuBase = (ActivitySlidingMenuBase) getActivity();
        activitySlidingMenuBase.getSupportActionBar().show();
        View rootView = inflater.inflate(R.layout.fragment_company, null);

        WebView webViewContent = (WebView) rootView.findViewById(R.id.company_web_content);
        webViewContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For example, a link tel:12345 becomes an ACTION_VIEW intent with that URI, which
                // the system routes to a dialer.
                if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                    Intent phoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(phoneIntent);
                } else {
                    // 否则在WebView中加载该url。
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the URL was handled, so it does not load it
                // itself; the else branch loads it explicitly.
                return true;
            }
        });
        // JavaScript is enabled before the first loadUrl so that scripts on the initial page run.
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.loadUrl("http://api.company.example/intro.html");

        return rootView;
    }
}
