/*
 * Shows the app's about screen: two link buttons open their own text as a web address through the
 * activity, and a label shows the installed version name. The vertical scroll offset survives view
 * re-creation. onPause copies it into the fragment arguments while the view is active, and
 * onSaveInstanceState writes it to the saved state. onCreateView reads the saved state first, then
 * the arguments, and scrolls there once the view is laid out. onBackPressed clears the active
 * flag, so leaving by back stops onPause from updating the arguments.
 */
package gov.nasa.jpl.beam;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import gov.nasa.jpl.beam.MainActivity.SectionDetailsCallbacks;
import gov.nasa.jpl.beam.util.BundleFactory;

public final class AboutAppFragment extends Fragment
  implements SectionDetailsCallbacks
{
  /**
   * True from onCreateView until onBackPressed; only then does onPause write the offset into the
   * arguments.
   */
  private boolean viewActive;
  private int scrollPosition;

  /**
   * The bundle becomes the arguments, which onPause and onCreateView read without a null check, so
   * it must not be null.
   */
  public static AboutAppFragment newInstance(Bundle bundle)
  {
    AboutAppFragment fragment = new AboutAppFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    if (this.viewActive)
    {
      Bundle args = this.getArguments();
      // Found through the activity, not a stored view, so the fragment's view must still be
      // attached here.
      ScrollView scroller = (ScrollView)getActivity().findViewById(R.id.aboutAppScrollView);
      this.scrollPosition = scroller.getScrollY();
      args.putInt("verticalScrollPosition", this.scrollPosition);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.about_app_fragment, container, false);

    MainActivity activity = (MainActivity)getActivity();
    activity.currentFragment = this;
    getActivity().setTitle(getResources().getString(R.string.app_title));
    this.viewActive = true;
    // A saved instance state takes priority. Otherwise the offset comes from the arguments, and a
    // missing key reads as 0.
    if (savedInstanceState != null) this.scrollPosition = savedInstanceState.getInt("verticalScrollPosition"); 
    else {
      this.scrollPosition = this.getArguments().getInt("verticalScrollPosition");
    }

    final TextView marsWebsiteButton = (TextView)rootView.findViewById(R.id.about_app_mars_website_button);
    marsWebsiteButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v) {
        Bundle bundle = BundleFactory.titleLocationBundle("Nasa Mars", "http://" + marsWebsiteButton.getText());
        ((MainActivity)getActivity()).navigateTo(3, bundle, true, false);
      }
    });
    final TextView privacyButton = (TextView)rootView.findViewById(R.id.about_app_mars_privacy_button);
    privacyButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v) {
        Bundle bundle = BundleFactory.titleLocationBundle("Privacy Policy", "http://" + privacyButton.getText());
        ((MainActivity)getActivity()).navigateTo(3, bundle, true, false);
      }
    });
    final ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.aboutAppScrollView);
    // Posting defers the scroll until after layout; before that the scroll view has no content
    // height to move within.
    scrollView.post(new Runnable() {
      public final void run() {
        scrollView.scrollTo(0, AboutAppFragment.this.scrollPosition);
      }
    });
    // Shown as the version only if the package lookup below throws.
    String versionName = "3.0";
    try
    {
      PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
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
  public final void onSaveInstanceState(Bundle outState)
  {
    // Runs on every save, whether or not the view is active, so a restored instance always gets
    // the latest offset.
    ScrollView scroller = (ScrollView)getActivity().findViewById(R.id.aboutAppScrollView);
    this.scrollPosition = scroller.getScrollY();
    outState.putInt("verticalScrollPosition", this.scrollPosition);
    super.onSaveInstanceState(outState);
  }
}
