// Stand-in for what an Android device gives every app and Robolectric (the host here) lacks: the
// runtime's default crash handler and the AndroidKeyStore key store. The start and the tests install it.
package stubs.device;

import java.security.Security;

public final class Device {

    private Device() {
    }

    public static void install() {
        // Android's runtime installs a default handler before any app code runs; App chains to it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Prints only; Android's own handler also kills the process.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
