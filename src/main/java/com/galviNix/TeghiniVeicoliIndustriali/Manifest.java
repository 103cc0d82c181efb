/*
 * Exposes one permission name, scoped to this app's package, as a string constant.
 */
package com.galviNix.TeghiniVeicoliIndustriali;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galviNix.TeghiniVeicoliIndustriali.permission.C2D_MESSAGE";
    }
}
