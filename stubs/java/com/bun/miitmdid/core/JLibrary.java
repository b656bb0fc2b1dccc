// Stand-in for the OAID library's native loader (an outside SDK that no registry serves): there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
