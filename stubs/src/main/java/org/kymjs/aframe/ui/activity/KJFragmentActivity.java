/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.activity.KJFragmentActivity (not served by any
 * registry): an activity that shows one BaseFragment at a time in a container.
 */
package org.kymjs.aframe.ui.activity;

import org.kymjs.aframe.ui.fragment.BaseFragment;

public abstract class KJFragmentActivity extends BaseActivity {

    /** Shows targetFragment, the subclass choosing the container. */
    public abstract void changeFragment(BaseFragment targetFragment);

    /** Replaces what the container resView shows with targetFragment. */
    public void changeFragment(int resView, BaseFragment targetFragment) {
        getFragmentManager().beginTransaction()
                .replace(resView, targetFragment, targetFragment.getClass().getName()).commit();
    }
}
