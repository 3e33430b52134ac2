/*
 * Stand-in for the valtator ad SDK core (com.valtator.internal): components, the SDK's coroutine scope, the
 * application and the current Activity, and logging to logcat.
 */
package com.valtator.internal

import android.app.Activity
import android.app.Application
import android.util.Log
import com.valtator.Nimbus
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

public interface Component {
    public fun install()
}

public object Components {
    public val nimbusScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}

public val nimbusScope: CoroutineScope get() = Components.nimbusScope

public lateinit var application: Application

public val Nimbus.application: Application get() = com.valtator.internal.application

public object Platform {
    @JvmField
    public var currentActivity: WeakReference<Activity> = WeakReference(null)
}

public object Logger {
    public fun log(level: Int, message: String) {
        Log.println(level, "Nimbus", message)
    }

    public inline fun <reified T> debug(message: String): Unit = log(Log.DEBUG, "${T::class.java.simpleName}: $message")
    public inline fun <reified T> warn(message: String): Unit = log(Log.WARN, "${T::class.java.simpleName}: $message")
    public inline fun <reified T> error(message: String): Unit = log(Log.ERROR, "${T::class.java.simpleName}: $message")
}
