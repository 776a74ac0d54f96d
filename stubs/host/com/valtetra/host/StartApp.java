// The start command of the README: under Robolectric (the stand-in host) it launches the app from
// its manifest, passes the splash and first-run guide, lets the news feed load from the
// content-server stand-in and leaves a picture of the screen in target/screen.png.
package com.valtetra.host;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity main = AppHost.start();
        AppHost.idle(4000);
        // A relative path: the picture lands under the JVM's working directory.
        File picture = new File("target/screen.png");
        AppHost.screenshot(main, picture);
        System.out.println("screen: " + picture.getAbsolutePath());
    }
}
