/*
 * Starts the app once as a device would, with native graphics and a 360 by 720 dp screen, so the
 * picture has real pixels. An optional server property is saved and applied before the launcher
 * starts. The test waits until the splash finishes and the pickup screen shows a ride type. It
 * then prints the text of every visible TextView under the launcher's window and saves that
 * window, drawn into a bitmap, as a PNG. It makes no assertions of its own; its output is the
 * printout and the file.
 */
package passenger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import passenger.app.PassengerApplication;
import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.ui.mvp.view.impl.ViewPickupImpl;
import passenger.ui.mvp.view.impl.ViewSplashImpl;

/**
 * The README's start: the app as a phone starts it, on the backend stand-in; prints the texts of the
 * first screen and writes target/start.png. Run alone: mvn -B test -Dtest=StartApp [-Dserver=URL].
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server");
        if (server != null) {
            // as the hidden preferences choose a server
            prefs().save("pref_server_name", server);
            PassengerApplication.INSTANCE.initApi(server);
        }
        grantLocation();

        ViewLauncherImpl launcher = start(ViewLauncherImpl.class);
        ViewSplashImpl splash = next(ViewSplashImpl.class);
        // The splash finishing marks the end of the start, with the launcher holding the home
        // fragment.
        waitFor(splash::isFinishing);
        ViewPickupImpl home = (ViewPickupImpl) launcher.getFragmentManager().findFragmentById(R.id.content);
        TextView rideType = (TextView) home.getView().findViewById(R.id.pickup_selected_vehicle);
        // An empty ride-type label means the home screen is still loading, so the picture is only
        // taken once the label has text.
        waitFor(() -> rideType.getText().length() > 0);

        View root = launcher.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("First screen (" + home.getClass().getSimpleName() + "):" + texts);

        // The bitmap takes the decor view's laid-out size, so the dp qualifier above sets the size
        // of the picture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the first screen: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order. An invisible or gone view is skipped together
     * with all its children, and every non-empty TextView, buttons included, adds one indented
     * line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
