/*
 * Shows the privacy policy from a URL held in PREFPreference_Manager in a JavaScript-enabled
 * WebView. After each page load, a script passes the page body's text back through a Java object
 * named "INTERFACE", and that text is put into a TextView. Back, from the system or the back
 * layout, finishes the screen.
 */
package com.Fenrario.group.DSLRCamera;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;

public class Privacy_Policy  extends AppCompatActivity {

    public LinearLayout backLayout;
    /**
     * Called when the activity is first created.
     */

    @SuppressLint("JavascriptInterface")
@Override
    public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_privacy_policy);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
      backLayout=findViewById(R.id.layBack);
      backLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v)
          {
              // Routes to the override below, which finishes the screen.
              onBackPressed();
          }
      });
      final WebView webView = findViewById(R.id.webView);
      final TextView textView = findViewById(R.id.contentView);
      webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      webView.getSettings().setLoadsImagesAutomatically(true);
      webView.getSettings().setJavaScriptEnabled(true);
      // Object exposed to the page as "INTERFACE", holding the content view
      class ContentInterface {
          public TextView contentView;

          public ContentInterface(TextView contentView) {
              this.contentView = contentView;
          }

          // Called by the injected script on the page's thread; the view is filled on the UI thread.
          @JavascriptInterface
          public void processContent(String content) {
              contentView.post(() -> contentView.setText(content));
          }
      }
      // The name "INTERFACE" must match the window.INTERFACE reference in the script run from
      // onPageFinished.
      webView.addJavascriptInterface(new ContentInterface(textView), "INTERFACE");
      webView.setWebViewClient(new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
              Log.d("TAG", " ==> " + url);
              view.loadUrl(url);   // load url of webpage
              return true;
          }
      });
      webView.setWebViewClient(new WebViewClient() {
          @Override
          public void onPageFinished(WebView view, String url) {
              // Runs for each finished page, so the text view always holds the body text of the
              // last page loaded.
              webView.loadUrl("javascript:window.INTERFACE.processContent(document.getElementsByTagName('body')[0].innerText);");
          }
      });
      // Whatever URL is stored is loaded as it is.
      String url = PREFPreference_Manager.getPrivacy();
      webView.loadUrl(url);
  }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so the WebView's own page history is never
        // walked back.
        finish();
    }
}
