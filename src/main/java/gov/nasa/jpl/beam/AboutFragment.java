package gov.nasa.jpl.beam;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page screen. Its title and URL come from "Title" and "Direct To Location" in the arguments.
 */
public final class AboutFragment extends Fragment
  implements MainActivity.SectionDetailsCallbacks
{
  private WebView webView;
  private boolean viewActive;

  public static AboutFragment newInstance(Bundle bundle)
  {
    AboutFragment af = new AboutFragment();
    af.setArguments(bundle);
    return af;
  }
  @Override
  public final void onPause() {
    super.onPause();
    if (this.viewActive) {
      Bundle bundle = this.getArguments();
      // Flags that the arguments now hold a web view state, so the next view creation restores
      // it instead of loading again.
      bundle.putBoolean("hasSavedState", true);

      this.webView.saveState(bundle);
    }
  }
  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.about_fragment, container, false);
    getActivity().setTitle(this.getArguments().getString("Title"));
    ((MainActivity)getActivity()).currentFragment = this;
    this.viewActive = true;
    String con = this.getArguments().getString("Direct To Location");
    this.webView = ((WebView)rootView.findViewById(R.id.webView));
    // Every new web view gets the client and settings. Only a first creation loads the URL; any
    // later creation restores the saved history.
    this.webView.setWebViewClient(new WebViewClient());
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setLoadWithOverviewMode(true);
    this.webView.getSettings().setUseWideViewPort(true);
    this.webView.getSettings().setBuiltInZoomControls(true);
    if ((savedInstanceState == null) && (!this.getArguments().getBoolean("hasSavedState"))) {
      this.webView.loadUrl(con);
    } else {
      // without a saved instance state, the state kept in the arguments by onPause() is restored
      this.webView.restoreState(savedInstanceState == null ? this.getArguments() : savedInstanceState);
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
  public final void onSaveInstanceState(Bundle outState) {
    this.webView.saveState(outState);
    super.onSaveInstanceState(outState);
  }
}
