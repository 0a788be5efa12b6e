package gov.nasa.jpl.beam;

import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fixed layout and title. It registers itself as the activity's current fragment.
 */
public final class GamesFragment extends h
{
  @Override
  public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.games_fragment, container, false);
    i().setTitle("Martian Games!");
    ((MainActivity)i()).currentFragment = this;
    return rootView;
  }
}
