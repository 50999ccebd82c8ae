package cz.jalrato.ekasalibrary;

/** Automatically generated class. Do not modify code. */
public final class BuildConfig {

    /** true for debug builds */
    public static final boolean DEBUG = false;

    /** package name of this library */
    public static final String LIBRARY_PACKAGE_NAME = "cz.jalrato.ekasalibrary";

    /** selected build type */
    public static final String BUILD_TYPE = "release";

    /** used to identify each build, even different builds with same version code */
    public static final long BUILD_TIMESTAMP = 1622542739076L;

}
