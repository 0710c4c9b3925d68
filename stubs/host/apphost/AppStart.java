/*
 * Starts the program as its host would (stubs/host, not part of the app): the server stand-in on a
 * free port as the HTTP proxy, then, in Robolectric with the manifest's application, the launcher
 * opening the app; the main looper runs for -Dapp.seconds (5), then the texts on screen are
 * printed and the window is written to target/app-screen.png (where Robolectric's native renderer
 * runs: x86-64 Linux and Windows, macOS). -Dapp.uid=30001 starts as a user who signed in before.
 *   mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.uid=30001]
 */
package apphost;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppStart.Runner.class)
public class AppStart {

    /** Robolectric, with its native renderer where it ships one. */
    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch"), os = System.getProperty("os.name");
            if (os.startsWith("Mac") || arch.equals("amd64") || arch.equals("x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        Host host = new Host();
        String uid = System.getProperty("app.uid", "");
        if (!uid.isEmpty()) {
            host.storedUser(uid);
        }
        host.launch().run(1000L * Integer.getInteger("app.seconds", 5));
        Activity top = host.top();
        System.out.println("[host] on screen: " + top.getClass().getName());
        for (String text : host.texts()) {
            System.out.println("[host]   " + text.replace('\n', ' '));
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            View root = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/app-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[host] window: " + png.getAbsolutePath());
        }
        host.close();
    }
}
