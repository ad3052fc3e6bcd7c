/*
 * Three yes-or-no settings that callers query, one per key suffix.
 */
package api;

public interface ConfigFlags {
    boolean useFirstKeySuffix();

    boolean useSecondKeySuffix();

    boolean useThirdKeySuffix();
}
