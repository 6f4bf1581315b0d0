/*
 * Navigation shortcuts: animNavigate fades both when opening and when popping, and the Fragment
 * helpers go through the nearest NavHostFragment's controller.
 */
package com.app.youzhuang.extensions

import android.os.Bundle
import android.support.core.functional.Navigable
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

/** Opens destination id with a fade. */
fun Navigable.animNavigate(@IdRes id: Int, args: Bundle? = null) = navigate(
    id, args, NavOptions.Builder()
        .setEnterAnim(android.R.anim.fade_in)
        .setExitAnim(android.R.anim.fade_out)
        .setPopEnterAnim(android.R.anim.fade_in)
        .setPopExitAnim(android.R.anim.fade_out)
        .build()
)

/**
 * Unlike AppFragment.navigate, this works from any fragment, but findNavController throws when no
 * NavController is found above it.
 */
fun Fragment.navigate(@IdRes id: Int, args: Bundle? = null) = NavHostFragment.findNavController(this).navigate(id, args)

/**
 * False when there is nothing to pop.
 */
fun Fragment.navigateUp(): Boolean = NavHostFragment.findNavController(this).navigateUp()
