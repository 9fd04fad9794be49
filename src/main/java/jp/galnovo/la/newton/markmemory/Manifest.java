/*
 * Holds the app's C2D_MESSAGE permission name as a single string constant.
 */
package jp.galnovo.la.newton.markmemory;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.galnovo.la.newton.markmemory.permission.C2D_MESSAGE";
    }
}
