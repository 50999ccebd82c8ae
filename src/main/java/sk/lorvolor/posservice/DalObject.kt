/*
 * Guards subclass setup with a flag so that later initiateIfNecessary calls skip it.
 */
package sk.lorvolor.posservice

import android.content.Context
import com.pax.dal.IDAL

abstract class DalObject(val dal: IDAL, val context: Context) {
    private var initiated: Boolean = false

    fun initiateIfNecessary() {
        if (!initiated) {
            // The flag is set before setup runs, so a throwing initiateInternal is not retried.
            initiated = true
            initiateInternal()
        }
    }

    abstract fun initiateInternal()
}
