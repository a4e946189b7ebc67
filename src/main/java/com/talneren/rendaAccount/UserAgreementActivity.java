/*
 * Displays the user agreement by loading its server URL into a WebView, with a back button that
 * closes the screen.
 */
package com.talneren.rendaAccount;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;

public class UserAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_agreement);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		WebView agreementWeb = (WebView) findViewById(R.id.protocol_web);
		// No WebViewClient or settings are set here, so the page loads with WebView defaults.
		agreementWeb.loadUrl(Address.GET_USER_PROTOCOL);
	}

	@Override
	public void addOnClick() {
		findViewById(R.id.user_agreement_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
