package com.welberex.FlyZeusFly;

/**
 * Automatically-generated helper class for working with the application
 * manifest.
 * 
 * This class uses the contents of the application's AndroidManifest.xml file
 * to provide a set of classes and values with which you can access named
 * elements of the manifest at runtime.
 */
public final class Manifest {
    /** Permissions available in the application package. */
    public static final class permission {
        /** Automatically-generated field. Do not modify. */
        public static final java.lang.String C2D_MESSAGE = "com.welberex.FlyZeusFly.permission.C2D_MESSAGE";
    }
}
