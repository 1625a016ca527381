/*
 * Shows a pricing page in a WebView with JavaScript enabled. Ordinary links keep loading inside
 * the same WebView, while tel:, mailto: and geo: links are handed to other apps as ACTION_VIEW
 * intents.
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

public class FragmentPrice extends SherlockFragment{
	public ActivitySlidingMenuBase activitySlidingMenuBase;
	public FragmentPrice(){
		
	}
	/**
	 * The field set here is replaced from getActivity() in onCreateView.
	 */
	public FragmentPrice(ActivitySlidingMenuBase activitySlidingMenuBase) {
		this.activitySlidingMenuBase = activitySlidingMenuBase;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true); 
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Taken from the host, as the system recreates this fragment through the empty constructor.
		activitySlidingMenuBase = (ActivitySlidingMenuBase) getActivity();
		activitySlidingMenuBase.getSupportActionBar().show();
		View view = inflater.inflate(R.layout.fragment_price, null); 
		WebView priceWebView = (WebView)view.findViewById(R.id.price_web_content);
		priceWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The WebView does not load these schemes itself, so a link such as "tel:123"
				// becomes a view intent for another app.
				if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Returning true in both branches means every URL is handled here, either by an
				// intent or by loading it explicitly.
				return true;
			}

		});
		priceWebView.getSettings().setJavaScriptEnabled(true); //这个与loadUrl没有关系，决定是否执行js
		priceWebView.loadUrl("http://api.pricing.example/business.html");
		
		return view;
	}

}
