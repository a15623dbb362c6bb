package ag.yts.app.syne;

import static org.robolectric.Shadows.shadowOf;

import ag.yts.app.syne.activities.HomeActivity;
import ag.yts.app.syne.models.Movie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: with the movie API stand-in up on 127.0.0.1 and the app pointed at it, it
 * starts HomeActivity under Robolectric (SYNE is the application, from the manifest), waits until
 * the posters have loaded, prints what the home screen shows and writes a PNG of it to
 * target/home.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends StandInTest {

    @Test
    public void start() throws IOException {
        HomeActivity activity = startHome();
        ViewPager pager = activity.findViewById(R.id.home_movies);
        // Picasso's drawable replaces the placeholder, a plain BitmapDrawable, once a poster is in.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.poster_image)).getDrawable().getClass() == BitmapDrawable.class) {
                    return false;
                }
            }
            return true;
        });
        // Then lets Picasso's fade from the placeholder finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Home screen, fed by the API stand-in on port " + server.getPort());
        System.out.println("  shows: " + String.join(" | ", texts));
        List<String> posters = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            posters.add(((Movie) pager.getChildAt(i).getTag()).getTitle());
        }
        System.out.println("  posters laid out: " + String.join(" | ", posters)
                + " (page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ")");

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen written to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
