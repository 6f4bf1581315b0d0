package com.app.youzhuang.annotations;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How MainActivity's action bar looks while the annotated fragment is shown
 * (AppActionBar.setupWithOptions). A fragment without it hides the bar.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionBarOptions {
    boolean visible() default true;

    @StringRes int title() default 0;

    boolean back() default true;

    boolean visibleCancel() default false;

    boolean visibleNoti() default false;

    /** Back icon; 0 keeps the default. */
    @DrawableRes int icon() default 0;

    boolean visibleHome() default true;

    boolean save() default false;

    /** Right button text; 0 means text_complete. */
    @StringRes int rightText() default 0;

    /** Parsed with Color.parseColor; the default is R.color.bittersweet. */
    String backgroundColor() default "#FF6F61";
}
