/*
 * Runs a question-and-answer chat. Each question typed into the field is sent to a remote answer
 * service through a JsonSectionLoader, and the reply comes back through onStringLoaded or
 * onFailure. The transcript is one HTML string, chatHistory, rendered into the response view; the
 * sending code and both callbacks append to it. The busy flag blocks a new question until a reply
 * or failure clears it, and the picture shows a thinking image meanwhile. The transcript and
 * scroll offset are written to the fragment arguments on pause and stop and read back in onCreate
 * and onCreateView, and the fragment instance is retained across configuration changes.
 */
package gov.nasa.jpl.beam;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import gov.nasa.jpl.beam.util.JsonSectionLoader;

public final class AskFragment extends Fragment
  implements MainActivity.SectionDetailsCallbacks, JsonSectionLoader.StringResultListener
{
  /**
   * Holds only the latest request; busy keeps a second one from starting while it runs.
   */
  private JsonSectionLoader fetchTask;
  private int scrollPosition;
  /**
   * In portrait the stored offset is divided by this and the restored one multiplied by it.
   * Example: portrait scrollY 500 is stored as 250 and restored as 500; an offset of 400 stored in
   * landscape is restored in portrait as 800.
   */
  private final double scaleFactor = 2.0D;
  /**
   * Set when a question is sent and cleared by onStringLoaded or onFailure; while set, Enter and
   * the button do nothing.
   */
  private boolean busy;
  private boolean viewActive;
  /**
   * Set in onDestroy() so that a result arriving afterwards is dropped.
   */
  private boolean destroyed = false;
  /**
   * HTML markup, not plain text: each turn is a coloured speaker label followed by the words,
   * joined by line breaks.
   */
  private String chatHistory = "";

  public static AskFragment newInstance(Bundle bundle)
  {
    AskFragment fragment = new AskFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    if (this.viewActive) {
      Bundle b = this.getArguments();
      // The transcript goes into the arguments, which onCreate reads back when the fragment is
      // created again.
      b.putString("chatHistory", this.chatHistory);

      ScrollView scroller = (ScrollView)getActivity().findViewById(R.id.askTextScrollView);
      this.scrollPosition = scroller.getScrollY();
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        this.scrollPosition = ((int)(this.scrollPosition / scaleFactor));
      b.putInt("verticalScrollPosition", this.scrollPosition);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.ask_fragment, container, false);
    MainActivity activity = (MainActivity)getActivity();
    activity.setTitle(this.getArguments().getString("Title"));
    activity.currentFragment = this;
    this.viewActive = true;
    this.busy = false;

    // Modes 3 and 4 also apply the bundled font to the page title; the two section titles below
    // always get it.
    if (activity.currentMode == 3 || activity.currentMode == 4)
    {
      TextView title = (TextView)rootView.findViewById(R.id.pageTitle);

      Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat.ttf");
      title.setTypeface(tf);
    }

    TextView title2 = (TextView)rootView.findViewById(R.id.meet_dr_c_title);
    Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat.ttf");
    title2.setTypeface(tf2);

    title2 = (TextView)rootView.findViewById(R.id.tips_for_dr_c_title);
    tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat.ttf");
    title2.setTypeface(tf2);

    final TextView askResponse = (TextView)rootView.findViewById(R.id.askResponse);

    // A missing key reads as 0, so a first visit starts at the top.
    this.scrollPosition = this.getArguments().getInt("verticalScrollPosition");
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      this.scrollPosition = ((int)(this.scrollPosition * scaleFactor));
    // Null comes from arguments that have no transcript yet; either case starts the chat with the
    // greeting.
    if ((this.chatHistory == null) || (this.chatHistory.equals("")))
      this.chatHistory = "<font color=\"#0000FF\">Dr. C: </font>How are things going? I hope all is well! Go ahead and ask me any questions you have about Mars... or even about myself";
    askResponse.setText(Html.fromHtml(this.chatHistory));

    final EditText inputField = (EditText)rootView.findViewById(R.id.askEditText);
    inputField.setOnKeyListener(new View.OnKeyListener()
    {
      public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
          // Concatenating with "" turns the field's Editable into a String.
          String str = "" + inputField.getText();
          String[] words = str.split(" ");

          if (AskFragment.this.busy)
          {
            // Returning true consumes the Enter key, and the field text stays, since the clearing
            // at the end is never reached.
            return true;
          }
          // String.split drops trailing empty strings, so input made only of spaces gives no words
          // and skips straight to clearing the field.
          if (words.length != 0)
          {
            // the non-empty words are joined with encoded spaces for the query string
            str = "";
            // Empty strings from leading or repeated spaces are skipped. Example: "  what is  mars
            // " splits to ["", "", "what", "is", "", "mars"] and becomes "what%20is%20mars".
            for (int i = 0; i < words.length; i++) {
              if (!words[i].equals(""))
                if (str.equals(""))
                  str = Uri.encode(words[i]);
                else {
                  str = str + "%20" + Uri.encode(words[i]);
                }
            }

            // Reached by an empty field, whose split gives one empty word; the key is consumed and
            // nothing is sent.
            if (str.equals("")) return true;

            // The encoded words become the question parameter. The second argument, which
            // FetcherFragment fills from "JSON Array Name", is empty here, and the reply comes
            // back as a string through this fragment's listener methods.
            AskFragment.this.fetchTask = new JsonSectionLoader("https://mars.jpl.nasa.gov/drc/index.cfm?action=answerquestion&getName=Me&debug=No&question=" + String.valueOf(str), "", AskFragment.this);

            AskFragment.this.fetchTask.execute(new Void[0]);

            InputMethodManager imm = (InputMethodManager)AskFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hides the soft keyboard so the transcript is visible while the answer loads.
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

            // The transcript shows the field text, escaped as HTML, not the encoded query. It is
            // read here, before the field is cleared.
            str = "<br/><font color=\"#FF0000\">Me: </font>" + TextUtils.htmlEncode(inputField.getText().toString());
            askResponse.append(Html.fromHtml(str));
            AskFragment.this.chatHistory = (AskFragment.this.chatHistory + str);
            final ScrollView askTextScrollView = (ScrollView)AskFragment.this.getActivity().findViewById(R.id.askTextScrollView);

            // Scrolls after the appended line has been laid out, so getBottom includes it.
            askTextScrollView.post(new Runnable() {
              public final void run() {
                askTextScrollView.smoothScrollTo(0, askResponse.getBottom());
              }
            });
            ImageView drCImage = (ImageView)AskFragment.this.getActivity().findViewById(R.id.drCImage);
            drCImage.setImageResource(R.drawable.dr_c_thinking);

            // Set only after the request is started, so a blank or skipped input never locks the
            // chat.
            AskFragment.this.busy = true;
          }
          // Clears the field only after a send or after input made of spaces; blank and busy cases
          // returned earlier.
          inputField.setText("");

          return true;
        }
        return false;
      }
    });
    // Performs the same steps as the Enter key handler, returning early in the same busy and blank
    // cases.
    TextView enterButton = (TextView)rootView.findViewById(R.id.enterButton);
    enterButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v) {
        String str = "" + inputField.getText();
        String[] words = str.split(" ");

        if (AskFragment.this.busy)
        {
          return;
        }
        if (words.length != 0)
        {
          str = "";
          for (int i = 0; i < words.length; i++) {
            if (!words[i].equals(""))
              if (str.equals(""))
                str = Uri.encode(words[i]);
              else {
                str = str + "%20" + Uri.encode(words[i]);
              }
          }

          if (str.equals("")) {
            return;
          }
          AskFragment.this.fetchTask = new JsonSectionLoader("https://mars.jpl.nasa.gov/drc/index.cfm?action=answerquestion&getName=Me&debug=No&question=" + String.valueOf(str), "", AskFragment.this);

          AskFragment.this.fetchTask.execute(new Void[0]);

          InputMethodManager imm = (InputMethodManager)AskFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

          imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

          str = "<br/><font color=\"#FF0000\">Me: </font>" + TextUtils.htmlEncode(inputField.getText().toString());
          askResponse.append(Html.fromHtml(str));
          AskFragment.this.chatHistory = (AskFragment.this.chatHistory + str);
          final ScrollView askTextScrollView = (ScrollView)AskFragment.this.getActivity().findViewById(R.id.askTextScrollView);

          askTextScrollView.post(new Runnable() {
            public final void run() {
              askTextScrollView.smoothScrollTo(0, askResponse.getBottom());
            }
          });
          ImageView drCImage = (ImageView)AskFragment.this.getActivity().findViewById(R.id.drCImage);
          drCImage.setImageResource(R.drawable.dr_c_thinking);

          AskFragment.this.busy = true;
        }
        inputField.setText("");
      }
    });
    final ScrollView askTextScrollView = (ScrollView)rootView.findViewById(R.id.askTextScrollView);

    // Restores the offset computed above once the text has been laid out.
    askTextScrollView.post(new Runnable() {
      public final void run() {
        askTextScrollView.smoothScrollTo(0, AskFragment.this.scrollPosition);
        Log.e("dr c", "should have scrolled to " + AskFragment.this.scrollPosition);
      }
    });
    // The instance, with its transcript and pending request, outlives activity re-creation, so a
    // late reply still reaches it.
    setRetainInstance(true);
    return rootView;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Reads the saved transcript. It may be null here, and view creation then replaces it with
    // the greeting.
    this.chatHistory = this.getArguments().getString("chatHistory");
  }

  @Override
  public final void onStringLoaded(String result)
  {
    // Results that arrive after onDestroy() are ignored, since the views may already be gone.
    if (this.destroyed)
      return;
    // A reply containing "DrCMain.css" is replaced with a fixed apology instead of being shown.
    if (result.contains("DrCMain.css")) {
      result = "I am sorry, I am not sure what you are asking. You might want to try rephrasing your question, searchingfor it on the Internet, or visiting https://mars.jpl.nasa.gov.";
    }
    final TextView nasaResponse = (TextView)getActivity().findViewById(R.id.askResponse);

    // Unlike the question path, which appends, this rebuilds the whole view from the transcript
    // plus the reply.
    nasaResponse.setText(Html.fromHtml(this.chatHistory + "<br/><font color=\"#0000FF\">Dr. C: </font>" + result));

    this.chatHistory = (this.chatHistory + "<br/><font color=\"#0000FF\">Dr. C: </font>" + result);

    ImageView drCImage = (ImageView)getActivity().findViewById(R.id.drCImage);
    drCImage.setImageResource(R.drawable.dr_c);

    // Clearing busy lets the next question through.
    this.busy = false;

    final ScrollView askTextScrollView = (ScrollView)getActivity().findViewById(R.id.askTextScrollView);

    askTextScrollView.post(new Runnable() {
      public final void run() {
        askTextScrollView.smoothScrollTo(0, nasaResponse.getBottom());
      }
    });
  }

  @Override
  public final void onFailure()
  {
    // Appends a red error line to the view and the transcript and clears busy so the user can ask
    // again.
    final TextView nasaResponse = (TextView)getActivity().findViewById(R.id.askResponse);
    String errorString = "<br/><font color=\"#FF0000\">Data connectivity error. Please check your data connection, then try again.</font>";
    nasaResponse.append(Html.fromHtml(errorString));
    this.chatHistory = (this.chatHistory + errorString);
    this.busy = false;

    final ScrollView askTextScrollView = (ScrollView)getActivity().findViewById(R.id.askTextScrollView);

    askTextScrollView.post(new Runnable() {
      public final void run() {
        askTextScrollView.smoothScrollTo(0, nasaResponse.getBottom());
      }
    });
  }

  @Override
  public final boolean onBackPressed()
  {
    this.viewActive = false;
    return false;
  }

  @Override
  public final void onStop()
  {
    Bundle bundle = this.getArguments();

    ScrollView scroller = (ScrollView)getActivity().findViewById(R.id.askTextScrollView);
    // The offset is read from the live view through the activity.
    this.scrollPosition = scroller.getScrollY();

    // Stored as the view restores it: halved in portrait (orientation 1).
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      this.scrollPosition = ((int)(this.scrollPosition / scaleFactor));
    }
    bundle.putInt("verticalScrollPosition", this.scrollPosition);

    super.onStop();
  }

  /**
   * Cancels any pending request and sets destroyed, so a reply that still arrives is dropped by
   * onStringLoaded.
   */
  @Override
  public final void onDestroy() {
    if (this.fetchTask != null) {
      this.fetchTask.cancel(true);
      this.fetchTask = null;
    }
    this.destroyed = true;
    super.onDestroy();
  }
}
