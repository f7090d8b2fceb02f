package cip.http;

/**
 * Commonly used helpers of the http package.
 */
final class PackageConstants {

    private PackageConstants() {
    }

    static void traceWarn(String message) {
        // Every warning is traced under component "cip.http" with method "?".
        TraceDefaults.warn("cip.http", "?", message);
    }
}
