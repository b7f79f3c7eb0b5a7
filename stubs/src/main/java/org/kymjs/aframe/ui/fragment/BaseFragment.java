/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.fragment.BaseFragment (not served by any registry).
 * onCreateView runs inflaterView(), binds the @BindView fields on the inflated view, then
 * initData() and initWidget(view).
 */
package org.kymjs.aframe.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.kymjs.aframe.ui.AnnotateUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        AnnotateUtil.initBindView(this, view, this, BaseFragment.class);
        initData();
        initWidget(view);
        return view;
    }

    protected void initData() {
    }

    protected void initWidget(View parentView) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    protected void widgetClick(View v) {
    }
}
