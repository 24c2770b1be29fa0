package com.torsaren.hpc.hpcb;

/**
 * Class representing the compile-time permissions from the manifest.
 */
public final class Manifest {
    /** Permissions from the manifest file. */
    public static final class permission {
        /** Permission to use GCM. */
        public static final String C2D_MESSAGE = "com.torsaren.hpc.hpcb.permission" +
            ".C2D_MESSAGE";
    }

}
