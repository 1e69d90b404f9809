/*
 * Wraps Class.forName so a class that cannot be found raises NoClassDefFoundError with the same
 * message, and holds three shared counters and a cached Class.
 */
package unnamed;

public final class ClassUtil {

    public static int pendingCount;

    public static int retryCount;

    public static int maxCount;

    static Class cachedClass;

    private ClassUtil() {
    }

    static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
