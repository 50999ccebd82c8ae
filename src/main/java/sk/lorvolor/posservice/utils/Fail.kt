/*
 * Throws IllegalStateException when the calling thread's looper is the main looper.
 */
package sk.lorvolor.posservice.utils

import android.os.Looper

object Fail {
    fun ifMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("This method can not be called from the main thread")
        }
    }
}
