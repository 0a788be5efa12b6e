package gov.nasa.jpl.beam;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page screen. Its title and URL come from "Title" and "Direct To Location" in q_2.
 */
public final class AboutFragment extends h
  implements MainActivity.FetcherCallbacks, MainActivity.SectionDetailsCallbacks
{
  private WebView webView;
  private boolean viewActive;

  public static AboutFragment newInstance(Bundle bundle)
  {
    AboutFragment af = new AboutFragment();
    af.e(bundle);
    return af;
  }
  @Override
  public final void onPause() {
    if (this.viewActive) {
      Bundle bundle = this.q_2;
      // Flags that the q_2 bundle now holds a web view state, so the next view creation restores
      // it instead of loading again.
      bundle.putBoolean("hasSavedState", true);

      this.webView.saveState(bundle);
    }
  }
  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.about_fragment, container, false);
    i().setTitle(this.q_2.getString("Title"));
    ((MainActivity)i()).currentFragment = this;
    this.viewActive = true;
    String con = this.q_2.getString("Direct To Location");
    this.webView = ((WebView)rootView.findViewById(R.id.webView));
    // Only a first creation sets the client and settings and loads the URL. Any later creation
    // restores the saved history.
    if ((savedInstanceState == null) && (!this.q_2.getBoolean("hasSavedState"))) {
      this.webView.setWebViewClient(new WebViewClient());
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setLoadWithOverviewMode(true);
      this.webView.getSettings().setUseWideViewPort(true);
      this.webView.getSettings().setBuiltInZoomControls(true);
      this.webView.loadUrl(con);
    } else {
      // without a saved instance state, the state kept in the arguments by onPause() is restored
      this.webView.restoreState(savedInstanceState == null ? this.q_2 : savedInstanceState);
    }
    return rootView;
  }

  @Override
  public final boolean onBackPressed() {
    // Back first walks the page history and consumes the press. The screen is left only when there
    // is no history.
    if (this.webView.canGoBack()) {
      this.webView.goBack();
      return true;
    }
    this.viewActive = false;
    return false;
  }

  @Override
  public final void d(Bundle outState) {
    this.webView.saveState(outState);
    super.d(outState);
  }

  @Override
  public final void p() {
    super.p();
  }
}
