package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.util.AppUtil;

import java.io.IOException;

public class AboutLinearLayout extends LinearLayout {

	private WebView aboutDescView = null;
	private Context mContext;
	/**
	 * Page name without extension; by default initView loads help_doc_pad_en/Overview_pad.html, or
	 * that name in a localized folder.
	 */
	private String webPageData = "Overview_pad";

	public AboutLinearLayout(Context context) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.about, this, true);
		mContext = context;
		initView();
	}

	public AboutLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The new name must be a page file name without ".html"; for example "Setup" loads
	 * .../Setup.html.
	 */
	public void refreshWeb(String PageData) {
		webPageData = PageData;
		initView();
	}

	private void initView() {
		// The WebView is looked up once and reused by later refreshWeb calls.
		if (aboutDescView == null) {
			aboutDescView = (WebView) findViewById(R.id.aboutdesc);
		}
		String uri = "file:///android_asset/help-pad/help_doc_pad_en/"
				+ webPageData + ".html";
		// For example "de-DE" selects help_doc_pad_de; any language not listed below keeps the
		// English folder.
		String language = AppUtil.getLocaleLanguage();
		if (language.equals("zh-CN")) {
			uri = "file:///android_asset/help-pad/help_doc_pad_zh/"
					+ webPageData + ".html";
		} else if (language.equals("de-DE")) {
			uri = "file:///android_asset/help-pad/help_doc_pad_de/"
					+ webPageData + ".html";
		} else if (language.equals("zh-TW")) {
			uri = "file:///android_asset/help-pad/help_doc_pad_tw/"
					+ webPageData + ".html";
		} else if (language.equals("es-ES")) {
			uri = "file:///android_asset/help-pad/help_doc_pad_es/"
					+ webPageData + ".html";
		} else if (language.equals("fr-FR")) {
			uri = "file:///android_asset/help-pad/help_doc_pad_fr/"
					+ webPageData + ".html";
		} else if (language.equals("it-IT")) {
			uri = "file:///android_asset/help-pad/help_doc_pad_it/"
					+ webPageData + ".html";
		} else if (language.equals("nl-NL")) {
			uri = "file:///android_asset/help-pad/help_doc_pad_nl/"
					+ webPageData + ".html";
		} else if (language.equals("pt-PT")) {
			uri = "file:///android_asset/help-pad/help_doc_pad_pt/"
					+ webPageData + ".html";
		}
		// The check passes when some entry listed under help-pad appears inside the URI, e.g.
		// "help_doc_pad_de" in ".../help_doc_pad_de/Overview_pad.html"; only the folder is
		// checked, not the page file.
		boolean result = false;
		try {
			String[] fileNames = mContext.getAssets().list("help-pad");
			for (int i = 0; i < fileNames.length; i++) {
				if (uri.contains(fileNames[i])) {
					result = true;
					break;
				}
			}
		} catch (IOException e) {

		}
		// Also reached when listing the assets throws IOException, since result stays false.
		if (!result) {
			uri = "file:///android_asset/help-pad/help_doc_pad_en/"
					+ webPageData + ".html";
		}
		aboutDescView.loadUrl(uri);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
