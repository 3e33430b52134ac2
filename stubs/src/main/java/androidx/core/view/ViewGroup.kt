/*
 * Stand-in for androidx.core (core-ktx, served only as an AAR): the children of a ViewGroup as a sequence.
 */
@file:JvmName("ViewGroupKt")

package androidx.core.view

import android.view.View
import android.view.ViewGroup

public val ViewGroup.children: Sequence<View>
    get() = sequence { for (index in 0 until childCount) yield(getChildAt(index)) }
