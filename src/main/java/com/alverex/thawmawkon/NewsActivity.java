/*
 * Shows the inner HTML of the first main element of a news page in a WebView. The page URL is read
 * from the "news" key of the "setting" preferences, with webLink as the fallback. FetchHtmlTask
 * downloads the page with Jsoup off the main thread, and onPostExecute extracts the element and
 * loads it. Back presses step through the WebView's history before leaving the screen.
 */
package com.alverex.thawmawkon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsActivity extends AppCompatActivity {
	
	private WebView webView;
private String webLink = "https://myantrade.gov.mm/article/category/local-news"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		
		webView = findViewById(R.id.webView);
		String url = getSharedPreferences("setting", MODE_PRIVATE).getString("news", webLink);
		
		 FetchHtmlTask fetchHtmlTask = new FetchHtmlTask();
		 fetchHtmlTask.execute(url);
		
		
	}
	
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	private class FetchHtmlTask extends AsyncTask<String, Void, String> {

     @Override
     protected String doInBackground(String... urls) {
         String url = urls[0];
         String htmlContent = "";

         try {
             // Connect to the webpage and get the HTML content
             Document document = Jsoup.connect(url).get();
             htmlContent = document.html();
         } catch (IOException e) {
             e.printStackTrace();
         }

         return htmlContent;
     }

     @Override
     protected void onPostExecute(String htmlContent) {
         // Parse the HTML content using Jsoup
         Document doc = Jsoup.parse(htmlContent);

         // Get the content from the <main> tag
         Elements mainElements = doc.getElementsByTag("main");
         // Only the first main element is used; without one, the WebView is left as it was.
         if (!mainElements.isEmpty()) {
             Element yourMain = mainElements.first();
             String mainContent = yourMain.html();

             // Load the captured content into the WebView
             webView.loadDataWithBaseURL(null, mainContent, "text/html", "UTF-8", null);
             // Enable JavaScript and other WebView settings
             webView.getSettings().setJavaScriptEnabled(true);
             webView.setWebViewClient(new WebViewClient());
         }
     }
 }
	
}
