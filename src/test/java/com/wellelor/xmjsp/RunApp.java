/*
 * Draws every window the app has attached into one bitmap the size of the activity's decor view,
 * once a second window, such as a dialog over the first screen, is up. roots() reads the window
 * manager's private list of root views by reflection. The loop paints the activity's decor first
 * and each other root shifted to its on-screen position, printing the visible texts of each as it
 * goes.
 */
package com.wellelor.xmjsp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command (not part of the test run): starts the back-end stand-in and the app
 * from its manifest, waits for the first screen the user meets, writes it to target/screen.png and
 * prints the texts on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        OverSeaFaceActivity activity = startApp();
        // More than one root means some window besides the activity's own is attached.
        waitFor(() -> roots().size() > 1);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // roots() returns the window manager's own list, so it is copied before the reorder below.
        // Removing and re-adding on the original would change the list the window manager keeps.
        List<View> windows = new java.util.ArrayList<>(roots());
        // the activity's window first, the dialogs above it
        windows.remove(decor);
        windows.add(0, decor);
        for (View root : windows) {
            int[] at = new int[2];
            // Each root draws from its own origin, so the canvas is moved to where the window
            // sits. For example, a dialog at (40, 600) is painted 40 pixels right and 600 down,
            // and anything past the bitmap's edges is cut off. save and restore undo the shift
            // before the next root.
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
            printTexts(root);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return (List<View>) views.get(instance);
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as the field being absent, fails the run instead of
            // yielding an empty list.
            throw new AssertionError(e);
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + ((TextView) view).getText());
        }
        // Depth first, so a parent's text is printed before its children's, and the children in
        // their order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
