/*
 * Loads an image list for a section and then hands over to the image screen. onCreate starts a
 * JsonSectionLoader with the "Direct To Location" URL and the "JSON Array Name" from the
 * arguments, and the loader answers through onImagesLoaded or onFailure. On success the images are
 * packed into a bundle and the activity navigates to target 8. On failure a toast asks the user to
 * reload, and startFetch sends the same request again. The fragment is retained, and onDestroy
 * cancels any request still running.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import gov.nasa.jpl.beam.MainActivity.FetcherCallbacks;
import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.util.BundleFactory;
import gov.nasa.jpl.beam.util.JsonSectionLoader;

public final class FetcherFragment extends Fragment
  implements FetcherCallbacks, JsonSectionLoader.ImageArrayListener
{
  private JsonSectionLoader fetchTask;
  /**
   * Set to true only after onImagesLoaded runs; it starts as false in onCreate.
   */
  private boolean hasResults;

  public static FetcherFragment newInstance(Bundle bundle)
  {
    FetcherFragment f = new FetcherFragment();
    f.setArguments(bundle);
    return f;
  }

  @Override
  public final void onFailure() {
    Toast.makeText(getActivity(), "Data connectivity error. Please check your data connection, then reload the page.", Toast.LENGTH_LONG).show();
  }

  @Override
  public final boolean hasResults() {
    return this.hasResults;
  }
  @Override
  public final void startFetch() {
    this.fetchTask = new JsonSectionLoader(this.getArguments().getString("Direct To Location"), this.getArguments().getString("JSON Array Name"), this);

    this.fetchTask.execute(new Void[0]);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fetcher_fragment, container, false);
    LinearLayout background = (LinearLayout)rootView.findViewById(R.id.fetcher_background);
    background.setBackgroundColor(getResources().getColor(R.color.DarkBlue));
    return rootView;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = this.getArguments();
    // Retaining the instance keeps the running request tied to this fragment across activity
    // re-creation.
    setRetainInstance(true);

    this.hasResults = false;
    ((MainActivity)getActivity()).currentFragment = this;
    this.fetchTask = new JsonSectionLoader(args.getString("Direct To Location"), args.getString("JSON Array Name"), this);
    this.fetchTask.execute(new Void[0]);
  }

  @Override
  public final void onImagesLoaded(ImageItem[] images) {
    this.hasResults = true;

    Bundle bundle = BundleFactory.imagesToBundle(images);
    MainActivity activity = (MainActivity)getActivity();
    // The navigation call receives the images bundle built from the loaded items.
    activity.navigateTo(8, bundle, true, true);
  }

  @Override
  public final void onDestroy() {
    if (this.fetchTask != null) {
      this.fetchTask.cancel(true);
      this.fetchTask = null;
    }

    super.onDestroy();
  }
}
