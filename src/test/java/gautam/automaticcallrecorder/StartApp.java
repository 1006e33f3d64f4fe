/*
 * Launches MainActivity the way the launcher would, then renders its window and each dialog still
 * showing to PNG files and prints the visible texts of each. show draws a view tree into a bitmap,
 * writes it out, and hands the same tree to printTexts.
 */
package gautam.automaticcallrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of starting the app (README: mvn -B test -Dtest=StartApp): launches MainActivity
 * as the launcher would, writes target/start-main.png and target/start-dialog-N.png for each
 * dialog it opened, and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // NATIVE graphics mode lets draw produce real pixels, and the fixed w360dp-h640dp-xhdpi
        // qualifiers give every run the same screen size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("main", activity.getWindow().getDecorView());
        // n counts only dialogs still showing, so the files are numbered from 1 without gaps even
        // when earlier dialogs were dismissed.
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                show("dialog-" + (++n), dialog.getWindow().getDecorView());
            }
        }
    }

    private static void show(String name, View root) throws Exception {
        // The bitmap takes the view's laid-out size, and a view of zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property picks the output folder, which is target by default.
        File out = new File(System.getProperty("screenshot.dir", "target"), "start-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== " + name + ": " + out);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden text is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
