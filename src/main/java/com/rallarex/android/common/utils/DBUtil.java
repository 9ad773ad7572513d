/*
 * Lazily creates one shared FinalDb database handle for the whole app, using double-checked
 * locking on a volatile field so concurrent first calls still create it only once.
 */
package com.rallarex.android.common.utils;

import com.rallarex.android.common.Application;

import net.tsz.afinal.FinalDb;

public class DBUtil {

    private static volatile FinalDb finalDb;

    public static FinalDb getDb() {
        if (finalDb == null) {
            synchronized (FinalDb.class) {
                if (finalDb == null) {
                    finalDb = FinalDb.create(Application.getContext(),"MiMiSiChu", true);
                }
            }
        }
        return finalDb;
    }
}
