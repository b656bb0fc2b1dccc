/*
 * One step of the automated test; ADTestManager calls startCase with the stored activity when that
 * step's turn comes.
 */
package com.sp.sdk.aotutest.minterface;

import android.app.Activity;

public interface ICase {
    public void startCase(Activity activity);
}
