/*
 * Launches the login activity under Robolectric with native graphics, draws its window's root view
 * onto a bitmap of the same size and saves that as a PNG image in the target folder.
 */
package com.alverex.thawmawkon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app under Robolectric and writes its first screen to target/login-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void startApp() throws Exception {
        View screen = Robolectric.setupActivity(LoginActivity.class).getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs the decor view to have been
        // laid out by setupActivity.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "login-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
