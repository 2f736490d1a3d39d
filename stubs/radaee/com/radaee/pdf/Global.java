/*
 * Stand-in for the PDF engine's global set-up (com.radaee.pdf.Global), which no registry serves.
 * The viewer only starts and cleans up the engine; this stand-in has nothing to prepare.
 */
package com.radaee.pdf;

import android.app.Activity;

public class Global {
    /** Prepares the engine for the activity: nothing is needed by the stand-in. */
    public static boolean Init(Activity act) {
        return true;
    }

    /** Removes the engine's temporary files: the stand-in writes none. */
    public static void RemoveTmp() {
    }
}
