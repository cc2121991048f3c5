package passenger.util.validation;

/**
 * Provides static methods for validating arguments.
 */
public class Preconditions {

    /**
     * Static methods only; no instances.
     */
    private Preconditions() {
    }

    /**
     * Throws {@link NullPointerException} if an object is {@code null}.
     *
     * @param object the object to check
     * @param name the name used in the exception message
     */
    public static void checkNotNull(Object object, String name) {
        if (object == null) {
            throw new NullPointerException("Precondition: " + name + " should not be null.");
        }
    }

    /**
     * Throws {@link IllegalArgumentException} if an argument is {@code null}.
     *
     * @param object the object to check
     * @param name the name used in the exception message
     */
    public static void checkArgument(Object object, String name) {
        // Same null check as checkNotNull, but reported as IllegalArgumentException, e.g.
        // "Precondition: id argument should not be null."
        if (object == null) {
            throw new IllegalArgumentException("Precondition: " + name + " argument should not be null.");
        }
    }
}
