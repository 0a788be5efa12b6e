package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;

import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.util.ImageLoaderHolder;
import gov.nasa.jpl.beam.util.NetworkImageView;

/**
 * Shows one image built from the fields in q_2. Only the medium-size URL is displayed.
 */
public final class ImageFragment extends h
{
  ImageLoader imageLoader;

  public static ImageFragment newInstance(Bundle bundle)
  {
    ImageFragment imageFragment = new ImageFragment();
    imageFragment.e(bundle);
    return imageFragment;
  }

  @Override
  public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.image_fragment, container, false);

    // The loader comes from the ImageLoaderHolder instance and is kept on the fragment.
    this.imageLoader = ImageLoaderHolder.getInstance().imageLoader;

    ImageItem image = new ImageItem();

    image.imageId = this.q_2.getString("Image ID");
    image.thumbnailUrl = this.q_2.getString("Thumbnail URL");
    image.browseImageUrl = this.q_2.getString("Browse Image URL");
    image.mediumImageUrl = this.q_2.getString("Medium Image URL");
    image.fullImageUrl = this.q_2.getString("Full Image URL");
    image.title = this.q_2.getString("Title");
    image.fullCaption = this.q_2.getString("Full Caption");
    image.shortCaption = this.q_2.getString("Short Caption");
    image.spacecraft = this.q_2.getString("Spacecraft");
    image.imageCredit = this.q_2.getString("Image Credit");
    image.date = this.q_2.getString("Date");
    image.link = this.q_2.getString("Link");

    NetworkImageView imageView = (NetworkImageView)rootView.findViewById(R.id.imageView);
    String url = image.mediumImageUrl;
    ImageLoader imageLoader = this.imageLoader;

    // The url and the loader are both assigned before loadImage is called. A missing medium URL in
    // q_2 comes through as null.
    imageView.url = url;
    imageView.imageLoader = imageLoader;

    imageView.loadImage(false);

    return rootView;
  }
}
