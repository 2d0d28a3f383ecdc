/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package cre.ecuastreaming.ei;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "cre.ecuastreaming.ei.permission.C2D_MESSAGE";
    }
}
