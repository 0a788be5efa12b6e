package gov.nasa.jpl.beam;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import gov.nasa.jpl.beam.MainActivity.SectionDetailsCallbacks;
import gov.nasa.jpl.beam.util.BundleFactory;

/**
 * Static about screen with two link buttons and the app version. It keeps its vertical scroll
 * offset under the key "verticalScrollPosition" across pause and recreation.
 */
public final class AboutAppFragment extends h
  implements SectionDetailsCallbacks
{
  private boolean viewActive;
  private int scrollPosition;

  public static AboutAppFragment newInstance(Bundle bundle)
  {
    AboutAppFragment fragment = new AboutAppFragment();
    fragment.e(bundle);
    return fragment;
  }

  @Override
  public final void onPause()
  {
    // Once back has been pressed this is false, so leaving by back stores no offset.
    if (this.viewActive)
    {
      Bundle savedInstanceState = this.q_2;
      ScrollView scroller = (ScrollView)i().findViewById(R.id.aboutAppScrollView);
      this.scrollPosition = scroller.getScrollY();
      savedInstanceState.putInt("verticalScrollPosition", this.scrollPosition);
    }
  }

  @Override
  public final View a(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.about_app_fragment, container, false);

    MainActivity activity = (MainActivity)i();
    activity.currentFragment = this;
    i().setTitle(j().getString(R.string.app_title));
    this.viewActive = true;
    // A saved instance state takes priority. Otherwise the offset comes from the q_2 bundle, and a
    // missing key reads as 0.
    if (savedInstanceState != null) this.scrollPosition = savedInstanceState.getInt("verticalScrollPosition"); 
    else {
      this.scrollPosition = this.q_2.getInt("verticalScrollPosition");
    }

    final TextView marsWebsiteButton = (TextView)rootView.findViewById(R.id.about_app_mars_website_button);
    marsWebsiteButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v) {
        Bundle bundle = BundleFactory.titleLocationBundle("Nasa Mars", "http://" + marsWebsiteButton.getText());
        ((MainActivity)i()).openSection(3, bundle, true, false);
      }
    });
    final TextView privacyButton = (TextView)rootView.findViewById(R.id.about_app_mars_privacy_button);
    privacyButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v) {
        Bundle bundle = BundleFactory.titleLocationBundle("Privacy Policy", "http://" + privacyButton.getText());
        ((MainActivity)i()).openSection(3, bundle, true, false);
      }
    });
    final ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.aboutAppScrollView);
    // Posted so the scroll runs after layout. Before layout the view has no height to scroll
    // through.
    scrollView.post(new Runnable() {
      public final void run() {
        scrollView.scrollTo(0, AboutAppFragment.this.scrollPosition);
      }
    });
    String versionName = "Version 3.0";
    try
    {
      // If the package lookup fails, the preset string is kept.
      PackageInfo pInfo = i().getPackageManager().getPackageInfo(i().getPackageName(), 0);
      versionName = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    TextView versionView = (TextView)rootView.findViewById(R.id.app_version);
    versionView.setText("Version " + String.valueOf(versionName));
    return rootView;
  }

  @Override
  public final boolean onBackPressed()
  {
    this.viewActive = false;
    return false;
  }

  @Override
  public final void d(Bundle outState)
  {
    // Reads the live scroll view so the stored offset is current at save time.
    ScrollView scroller = (ScrollView)((MainActivity)i()).findViewById(R.id.aboutAppScrollView);
    this.scrollPosition = scroller.getScrollY();
    outState.putInt("verticalScrollPosition", this.scrollPosition);
    super.d(outState);
  }
}
