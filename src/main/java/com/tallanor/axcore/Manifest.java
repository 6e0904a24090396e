/*
 * Holds a permission name as a compile-time string constant.
 */
package com.tallanor.axcore;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.tallanor.tikikartfree.permission.C2D_MESSAGE";
    }
}
