package com.melvavik.demo.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts the replacement server of stubs/server in its own JVM, once, with the tests' data. */
public final class TestServer {
    private TestServer() {
    }

    /**
     * synchronized so two callers cannot both pass the probe and start two servers.
     */
    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        // server.dir must be set; new File(null) throws NullPointerException.
        File dir = new File(System.getProperty("server.dir"));
        String classpath = new File(dir, "target/classes") + File.pathSeparator
                + new String(Files.readAllBytes(new File(dir, "target/classpath.txt").toPath()), StandardCharsets.UTF_8).trim();
        // The resource must be a plain file on disk for its URI to become a File path.
        String data = new File(TestServer.class.getResource("/server-data.json").toURI()).getPath();
        final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classpath, "com.melvavik.demo.server.Server", data).redirectErrorStream(true).start();
        // The hook kills the child when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // If the child exits before readiness, readLine returns null, the loop ends and start
        // returns without a ready server.
        while ((line = out.readLine()) != null && !line.startsWith("Server ready")) {
            System.out.println("server: " + line);
        }
        // Reading the rest of the output keeps the pipe from filling and stalling the server; the
        // lines are dropped.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        });
        // Daemon, so this thread never keeps the test JVM alive.
        drain.setDaemon(true);
        drain.start();
    }

    private static boolean listening() {
        // Any failure to connect counts as not listening; a successful connection is closed at
        // once.
        try (Socket ignored = new Socket("127.0.0.1", 8443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
