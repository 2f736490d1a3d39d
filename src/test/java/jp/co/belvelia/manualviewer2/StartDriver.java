/*
 * Launches the app once and reports the first screen it reaches, for looking at the start by hand.
 * start reads the language and shelf from system properties, idles the main looper so pending
 * start work runs, and prints the screen's class. print then walks the view tree depth first,
 * printing each visible non-empty text. Finally the decor view is drawn into a bitmap of its own
 * size and saved as PNG.
 */
package jp.co.belvelia.manualviewer2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as the system does (left out of the normal test run): the manifest's
 * launcher activity, its one-second hand-over, then the screen it opened, whose title and texts
 * are printed and whose picture is written to target/start.png.
 * -Dstart.language=ID starts with that language already chosen (2 English, 8 Japanese), and
 * -Dstart.shelf=2 with the list bookshelf saved instead of the tiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {
    @Test
    public void start() throws Exception {
        String lang = System.getProperty("start.language", "0");
        // Language 0 means none chosen yet and shelf 1 the tile bookshelf, the defaults when no
        // property is given.
        Activity shown = TestSupport.launch(Integer.parseInt(lang), Integer.parseInt(System.getProperty("start.shelf", "1")));
        ShadowLooper.idleMainLooper();
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size, so the view must have been measured
        // before this.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/start.png");
        FileOutputStream stream = new FileOutputStream(out);
        picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children, so only visible text is
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
