/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.activity.BaseActivity (not served by any registry).
 * onCreate runs setRootView(), binds the @BindView fields, then initialize(): initData(),
 * initDataFromThread() and initWidget(), all on the main thread.
 */
package org.kymjs.aframe.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.kymjs.aframe.ui.AnnotateUtil;
import org.kymjs.aframe.ui.KJActivityManager;

public abstract class BaseActivity extends Activity implements View.OnClickListener, I_KJActivity {
    /** This activity, for the subclasses' listeners. */
    protected Activity aty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        aty = this;
        super.onCreate(savedInstanceState);
        KJActivityManager.create().addActivity(this);
        setRootView();
        AnnotateUtil.initBindView(this, getWindow().getDecorView(), this, BaseActivity.class);
        initialize();
    }

    @Override
    public void initialize() {
        initData();
        initDataFromThread();
        initWidget();
    }

    protected void initData() {
    }

    /** Runs after initData, before initWidget. */
    protected void initDataFromThread() {
    }

    protected void initWidget() {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public void widgetClick(View v) {
    }

    /** Asks for the frame's own back handling; this stand-in leaves the back key to the platform. */
    public void setBackListener(boolean backListener) {
    }

    @Override
    protected void onDestroy() {
        KJActivityManager.create().removeActivity(this);
        super.onDestroy();
    }
}
