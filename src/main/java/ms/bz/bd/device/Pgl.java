package ms.bz.bd.device;

public final class Pgl {

    private Pgl() {
    }

    public static final class StringMatcher {

        private StringMatcher() {
        }

        /** Whether the value names the brand, ignoring case. */
        public static boolean matches(String value, String brand) {
            return value != null && value.equalsIgnoreCase(brand);
        }
    }
}
