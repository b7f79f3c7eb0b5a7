/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.activity.BaseSplash (not served by any registry): a
 * full-screen image for a moment, then redirectTo().
 */
package org.kymjs.aframe.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

public abstract class BaseSplash extends BaseActivity {
    /** How long the splash shows, in milliseconds. */
    public static final long SHOW_TIME = 2000;

    @Override
    public void setRootView() {
        ImageView image = new ImageView(this);
        setRootBackground(image);
        setContentView(image);
        image.postDelayed(() -> {
            if (!isFinishing()) {
                redirectTo();
            }
        }, SHOW_TIME);
    }

    /** Dresses the splash image. */
    protected abstract void setRootBackground(ImageView view);

    /** Opens the next screen once the splash has shown. */
    protected abstract void redirectTo();

    /** Starts cls and finishes aty. */
    public void skipActivity(Activity aty, Class<?> cls) {
        aty.startActivity(new Intent(aty, cls));
        aty.finish();
    }
}
