package com.gardara.wjlr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.gardara.wjlr.tools.AESEncryptor;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server once for the test JVM (unless one already listens), and helpers to
 * wait on the paused main looper and to store a logged-in user as LoginActivity does.
 */
public final class TestSupport {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    private static Process server;

    private TestSupport() {
    }

    public static synchronized void startServer() throws Exception {
        try (Socket s = new Socket("127.0.0.1", 80)) {
            return;
        } catch (Exception notRunning) {
            // start it below
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/server/StubServer.java").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("up")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("stand-in server did not start");
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** Stops the server this JVM started, so that requests fail; startServer() brings it back, freshly seeded. */
    public static synchronized void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Stores the seeded user as LoginActivity does after a successful login. */
    public static void logIn(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("spn_wjlr", Context.MODE_PRIVATE).edit()
                .putBoolean("spn_is_login", true)
                .putString("user_id", AESEncryptor.encrypt(uid))
                .putString("user_phone", AESEncryptor.encrypt(PHONE))
                .putString("user_passwd", AESEncryptor.encrypt(PASSWORD))
                .commit();
    }
}
