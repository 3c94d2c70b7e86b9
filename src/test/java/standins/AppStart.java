/*
 * Starts the app with the media folder scanned and prints what the shown view tree holds: the page
 * title, the ViewPager tab titles with the current one in brackets, and the texts of each ListView
 * row. It then saves the drawn screen as a PNG. NATIVE graphics mode makes the drawing produce
 * real pixels. The qualifiers fix the screen at 360×640 dp at xhdpi, which is 720×1280 px.
 */
package standins;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.ringtonemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: hosts the app as a device would, with the audio files of the folder given as
 * -Dmedia (subfolders Ringtones, Alarms, Notifications, Music), prints the main screen and saves
 * its screenshot. Run: mvn -q test -Dtest=AppStart -Dmedia=folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Device.install();
        // Without -Dmedia the property is null, and the File constructor throws.
        Device.scan(new File(System.getProperty("media")));
        Activity activity = Device.start();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File(System.getProperty("build.dir", "target"), "appstart.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Prints the page title, the tab titles and the list rows that v shows. */
    static void print(View v) {
        // Views that are not shown, or that have no visible area on screen, are skipped together
        // with everything under them.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v.getId() == R.id.actionbar_title) System.out.println("Page: " + ((TextView) v).getText());
        PagerAdapter tabs = v instanceof ViewPager ? ((ViewPager) v).getAdapter() : null;
        // Titles stop at the first null title. The current tab prints as "Tab: [title]" and the
        // others as "Tab:  title", so the titles line up.
        for (int i = 0; tabs != null && i < tabs.getCount() && tabs.getPageTitle(i) != null; i++) {
            System.out.println((i == ((ViewPager) v).getCurrentItem() ? "Tab: [" : "Tab:  ") + tabs.getPageTitle(i)
                    + (i == ((ViewPager) v).getCurrentItem() ? "]" : ""));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            // A ListView's children are its rows; each row prints as one line of its texts and is
            // not walked any further.
            if (v instanceof ListView) System.out.println("  Row: " + texts(child, new StringBuilder()));
            else print(child);
        }
    }

    /** The texts of the shown text views under v, joined. */
    static StringBuilder texts(View v, StringBuilder out) {
        // Texts are joined with " | ", so a row holding A and B prints "A | B".
        if (v instanceof TextView && v.isShown()) out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
