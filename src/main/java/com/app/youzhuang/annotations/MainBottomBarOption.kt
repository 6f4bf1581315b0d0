package com.app.youzhuang.annotations

/** Whether MainActivity's bottom menu and release button show with the annotated fragment; hidden when absent. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class MainBottomBarOption(val visible: Boolean = false)
