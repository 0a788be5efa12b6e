// Stand-in for a device's launcher, used by the README's start command; not part of the app.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import gov.nasa.jpl.beam.MainActivity;
import gov.nasa.jpl.beam.R;
import gov.nasa.jpl.beam.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for a device's launcher (Robolectric is the app's host here): starts the stand-in
 * server, launches MainActivity and prints what its screen shows: the title and the home list.
 * Run by the README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.collectionList);
            if (list != null && list.getAdapter() != null) {
                break;
            }
        }
        System.out.println("== " + activity.getTitle() + " ==");
        for (int k = 0; list != null && list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
            Category section = (Category) list.getAdapter().getItem(k);
            System.out.println("  " + section.title + ": " + section.description);
        }
        if (list == null || list.getAdapter() == null) {
            System.out.println("  (no sections loaded)");
        }
    }
}
