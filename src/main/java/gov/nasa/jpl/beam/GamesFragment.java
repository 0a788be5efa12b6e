/*
 * Shows the static games layout, sets the screen title and registers itself as the activity's
 * current fragment.
 */
package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class GamesFragment extends Fragment
{
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.games_fragment, container, false);
    getActivity().setTitle("Martian Games!");
    ((MainActivity)getActivity()).currentFragment = this;
    return rootView;
  }
}
