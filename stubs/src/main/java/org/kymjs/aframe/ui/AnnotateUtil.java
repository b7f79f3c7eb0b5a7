/*
 * Part of the KJFrame stand-in (not served by any registry): fills the @BindView fields of an
 * activity or fragment, for BaseActivity and BaseFragment.
 */
package org.kymjs.aframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public final class AnnotateUtil {
    private AnnotateUtil() {
    }

    /** Binds the fields declared by target's class and its superclasses up to stopAt. */
    public static void initBindView(Object target, View root, View.OnClickListener clicks, Class<?> stopAt) {
        for (Class<?> c = target.getClass(); c != null && c != stopAt; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                if (view == null) {
                    throw new IllegalStateException("No view for " + c.getSimpleName() + "." + field.getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (bind.click()) {
                    view.setOnClickListener(clicks);
                }
            }
        }
    }
}
