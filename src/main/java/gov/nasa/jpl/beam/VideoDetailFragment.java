/*
 * Fills the video detail layout from a videoToBundle bundle: the title, caption and transcript
 * text, plus the placeholder image loaded through the shared Volley image loader. A tap on the
 * image hands the 640 MP4 address to whatever installed app handles video/mp4.
 */
package gov.nasa.jpl.beam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import gov.nasa.jpl.beam.util.VolleySingleton;

/**
 * One video from a videoToBundle bundle. A tap on its image plays the 640 MP4 file in the device's
 * video player.
 */
public final class VideoDetailFragment extends Fragment {

    public static VideoDetailFragment newInstance(Bundle bundle) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_detail_fragment, container, false);
        // Final so the click listener below can read it.
        final Bundle args = getArguments();
        // The same "Title" is both the screen title and the title text.
        getActivity().setTitle(args.getString("Title"));
        ((TextView) rootView.findViewById(R.id.videoTitle)).setText(args.getString("Title"));
        ((TextView) rootView.findViewById(R.id.videoCaption)).setText(args.getString("Caption"));
        ((TextView) rootView.findViewById(R.id.videoTranscript)).setText(args.getString("Transcript"));
        NetworkImageView image = rootView.findViewById(R.id.videoImage);
        image.setImageUrl(args.getString("PlaceHolderImage"), VolleySingleton.getInstance().imageLoader);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An implicit view intent lets the system pick a player; if none is installed,
                // startActivity throws ActivityNotFoundException.
                Intent play = new Intent(Intent.ACTION_VIEW);
                // The type is set together with the data, because setting the data alone clears
                // the type.
                play.setDataAndType(Uri.parse(args.getString("VideoFile640MP4")), "video/mp4");
                startActivity(play);
            }
        });
        return rootView;
    }
}
