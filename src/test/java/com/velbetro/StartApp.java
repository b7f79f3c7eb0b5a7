/*
 * Walks the app's first start from end to end and saves a screenshot. The splash screen leads to
 * the guide, and the guide's start button leads to the home page. Once the home page's data has
 * arrived, its whole window is drawn into a bitmap and written as a PNG. NATIVE graphics mode
 * makes drawing produce real pixels, and the qualifiers fix a 360×640 dp screen at xhdpi, so the
 * picture is 720×1280 pixels.
 */
package com.velbetro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.velbetro.ui.activity.GuideActivity;
import com.velbetro.ui.activity.main.HomeActivity;
import com.velbetro.ui.activity.main.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.taptwo.android.widget.ViewFlow;

/**
 * The start command (README): the stand-in server on loopback, SplashActivity under Robolectric,
 * through the guide to the home page, whose picture is saved as target/home.png. Run it with
 * {@code mvn -B test -Dtest=StartApp}; plain {@code mvn test} leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void startToTheHomePage() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        // A further second of looper time lets timed work posted by the splash run before its next
        // screen is read.
        idle();
        GuideActivity guide = follow(splash, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The guide was moved to its third page before appstart is tapped.
        idle();
        click(guide, R.id.appstart);
        HomeActivity home = follow(guide, HomeActivity.class);
        ListView season = (ListView) home.findViewById(R.id.season_recommend_lv);
        ViewFlow banners = (ViewFlow) home.findViewById(R.id.banner_view_flow);
        // Waits for the seasonal list's adapter and the first banner's loaded image, since both
        // arrive from network work.
        waitUntil(() -> season.getAdapter() != null && banners.getChildCount() > 0
                && ((ImageView) banners.getChildAt(0)).getDrawable() != null);

        View root = home.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at exactly the display size, so the drawing covers the whole
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, which under Maven is the module folder,
        // so the file lands in target.
        File out = new File("target/home.png");
        try (FileOutputStream png = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Home page with " + season.getAdapter().getCount() + " seasonal routes saved to "
                + out.getAbsolutePath());
    }
}
