package ms.bz.bd.device;

public final class SpNameResolver {

    private SpNameResolver() {
    }

    /** The name of the install store for the given name; no name gives an empty one. */
    public static String resolve(String name, s4.InstallConfig config) {
        return name == null ? "" : name;
    }
}
