/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.BindView (not served by any registry): marks a field
 * that BaseActivity or BaseFragment fills with the view of the given id.
 */
package org.kymjs.aframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id();

    /** true: the view's clicks go to the activity's or fragment's onClick, hence widgetClick. */
    boolean click() default false;
}
