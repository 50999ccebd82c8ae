/*
 * Empty class marked deprecated, with no fields or methods.
 */
package com.valnedex.android.ui.activities.sourcedata;

@Deprecated
public class InitialSetupSQL {
}
