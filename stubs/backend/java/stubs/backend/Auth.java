// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// bearer tokens and the password form the app sends.
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Auth {

    private static final String BEARER = "Bearer ";

    private Auth() {
    }

    /** The session named by "Authorization: Bearer <token>"; 401 when missing or unknown. */
    static State.Session session(Router.Call call, State state) {
        String header = call.header("Authorization");
        if (header == null || !header.regionMatches(true, 0, BEARER, 0, BEARER.length())) {
            throw new Router.ApiError(401, "Missing bearer token");
        }
        State.Session session = state.sessions.get(header.substring(BEARER.length()).trim());
        if (session == null) {
            throw new Router.ApiError(401, "Invalid or expired token");
        }
        return session;
    }

    /** The user the request's token belongs to; 401 when there is none. */
    static State.User user(Router.Call call, State state) {
        State.User user = state.userById(session(call, state).userId);
        if (user == null) {
            throw new Router.ApiError(401, "Invalid or expired token");
        }
        return user;
    }

    /**
     * The password as the app's login sends it: encodeHash() + encodeSalt() of the typed text,
     * i.e. the SHA-256 hex digest followed by the MD5 hex digest (both lower case).
     */
    static String passwordAsSent(String plain) {
        return hex("SHA-256", plain) + hex("MD5", plain);
    }

    /**
     * Whether the password as sent is the user's current one. After users/change-password only the
     * SHA-256 part of the new password is known (the app sends the new one as that alone).
     */
    static boolean passwordMatches(State state, State.User user, String sent) {
        String changed = state.changedPasswords.get(user.userId);
        if (changed == null) return passwordAsSent(user.password).equals(sent);
        return sent.length() == changed.length() + 32 && sent.startsWith(changed);
    }

    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
