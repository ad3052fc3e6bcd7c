/*
 * Stand-in for the security SDK's token source (not served): one token per app id, made once and kept for the run.
 */
package token;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TokenProvider {
    private static final Map<String, TokenProvider> PROVIDERS = new ConcurrentHashMap<>();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private TokenProvider() {
    }

    public static TokenProvider getInstance(String appId) {
        return PROVIDERS.computeIfAbsent(appId, id -> new TokenProvider());
    }

    public String getToken() {
        return token;
    }
}
