package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;

import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.util.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Shows one image built from the fields in its arguments. Only the medium-size URL is displayed.
 */
public final class ImageFragment extends Fragment
{
  ImageLoader imageLoader;

  public static ImageFragment newInstance(Bundle bundle)
  {
    ImageFragment imageFragment = new ImageFragment();
    imageFragment.setArguments(bundle);
    return imageFragment;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.image_fragment, container, false);

    // The loader comes from the VolleySingleton instance and is kept on the fragment.
    this.imageLoader = VolleySingleton.getInstance().imageLoader;

    ImageItem image = new ImageItem();

    image.id = this.getArguments().getString("Image ID");
    image.thumbnailUrl = this.getArguments().getString("Thumbnail URL");
    image.browseUrl = this.getArguments().getString("Browse Image URL");
    image.mediumUrl = this.getArguments().getString("Medium Image URL");
    image.fullUrl = this.getArguments().getString("Full Image URL");
    image.title = this.getArguments().getString("Title");
    image.fullCaption = this.getArguments().getString("Full Caption");
    image.shortCaption = this.getArguments().getString("Short Caption");
    image.spacecraft = this.getArguments().getString("Spacecraft");
    image.credit = this.getArguments().getString("Image Credit");
    image.date = this.getArguments().getString("Date");
    image.link = this.getArguments().getString("Link");

    NetworkImageView imageView = (NetworkImageView)rootView.findViewById(R.id.imageView);

    // A missing medium URL in the arguments comes through as null.
    imageView.setImageUrl(image.mediumUrl, this.imageLoader);

    return rootView;
  }
}
