// Small replacement of the unavailable android.support.core library.
package android.support.core.di

import android.app.Application

/**
 * Builds a class from its widest public constructor, resolving each parameter by type.
 * A Context parameter gets the application; classes marked @Inject(singleton = true) are kept.
 */
object Injector {
    private lateinit var mApplication: Application
    private val mSingletons = hashMapOf<Class<*>, Any>()

    fun init(application: Application) = synchronized(this) {
        mApplication = application
        mSingletons.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(clazz: Class<T>): T = synchronized(this) {
        if (clazz.isInstance(mApplication)) return mApplication as T
        mSingletons[clazz]?.let { return it as T }
        val constructor = clazz.constructors.filter { !it.isSynthetic }.maxByOrNull { it.parameterCount }
            ?: throw IllegalArgumentException("No public constructor: ${clazz.name}")
        val instance = constructor.newInstance(*constructor.parameterTypes.map { get(it) }.toTypedArray()) as T
        if (clazz.getAnnotation(Inject::class.java)?.singleton == true) mSingletons[clazz] = instance as Any
        instance
    }
}
