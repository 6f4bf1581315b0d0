// Small replacement of the unavailable android.support.core library.
package android.support.core.di

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Inject(val singleton: Boolean = false)
