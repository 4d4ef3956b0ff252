package com.melvavik.demo.server;

/*
 * Stand-in for the church app's backend (server_url and server_url_secure, https://localhost:8443/)
 * and for the outside hosts the app names literally: secure.accessacs.com (members directory,
 * https 443), stats.example (playback beacons, http 80), the partner SSO pages and give/init
 * (https 443). It answers from a data file and keeps in memory what the app posts.
 * Start: mvn -q -f stubs/server/pom.xml compile exec:java -Dexec.args="stubs/server/sample-data.json"
 * Ports: -Dserver.port (8443), -Dserver.securePort (443), -Dserver.httpPort (80); 0 turns one off.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public class Server {
    static final String PASSWORD = "changeit";
    static final String HOSTS = "localhost,secure.accessacs.com,stats.example,sso.partner-portal.example,sso.partner.example,videos.example";

    static class Req {
        String method, path, body, host, base;
        Map<String, String> p = new LinkedHashMap<>();
        com.sun.net.httpserver.Headers headers;
    }

    static class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        static Resp of(int status, String type, byte[] body) {
            Resp r = new Resp();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        static Resp json(Object o) {
            return json(200, o);
        }

        static Resp json(int status, Object o) {
            return of(status, "application/json; charset=utf-8", String.valueOf(o).getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(int status, String s) {
            return of(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/server/sample-data.json");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        File target = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        File keystore = certificates(target);
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);

        Backend backend = new Backend(data);
        int port = Integer.getInteger("server.port", 8443);
        int securePort = Integer.getInteger("server.securePort", 443);
        int httpPort = Integer.getInteger("server.httpPort", 80);
        for (int p : new int[]{port, securePort}) {
            if (p <= 0) continue;
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", p), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            start(s, backend, "https");
        }
        if (httpPort > 0) {
            start(HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50), backend, "http");
        }
        System.out.println("Server ready: https://localhost:" + port + "/ (also https " + securePort + ", http " + httpPort
                + "); truststore " + new File(target, "truststore.jks") + " password " + PASSWORD);
        Thread.currentThread().join();
    }

    /** Makes the server key pair (SAN for localhost, 127.0.0.1 and the literal hosts) and a truststore holding its certificate. */
    static File certificates(File target) throws Exception {
        target.mkdirs();
        File ks = new File(target, "server.p12"), ts = new File(target, "truststore.jks"), cer = new File(target, "server.cer");
        if (ks.exists() && ts.exists()) return ks;
        ks.delete();
        ts.delete();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : HOSTS.split(",")) san.append(",dns:").append(h);
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "server", "-keystore", ks.getPath(), "-storepass", PASSWORD, "-file", cer.getPath());
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", cer.getPath(), "-storetype", "JKS",
                "-keystore", ts.getPath(), "-storepass", PASSWORD);
        return ks;
    }

    static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + String.join(" ", args));
    }

    static void start(HttpServer s, Backend backend, String scheme) {
        s.createContext("/", ex -> serve(ex, backend, scheme));
        s.setExecutor(Executors.newFixedThreadPool(8));
        s.start();
    }

    static void serve(HttpExchange ex, Backend backend, String scheme) {
        Resp resp;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            String host = r.headers.getFirst("Host");
            r.host = host == null ? "localhost" : host;
            r.base = scheme + "://" + r.host + "/";
            String raw = ex.getRequestURI().getRawPath();
            r.path = URLDecoder.decode(raw.startsWith("/") ? raw.substring(1) : raw, StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery(), r.p);
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = r.headers.getFirst("Content-Type");
            if (!r.body.isEmpty() && (ct == null || ct.startsWith("application/x-www-form-urlencoded"))) {
                parse(r.body, r.p);
            }
            resp = backend.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, new JSONObject().put("result", "error").put("message", String.valueOf(e)));
        }
        System.out.println(r.method + " " + r.host + "/" + r.path + " -> " + resp.status);
        try {
            byte[] body = resp.body;
            if (resp.type.startsWith("application/json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", r.base).getBytes(StandardCharsets.UTF_8);
            }
            int status = resp.status;
            String range = r.headers == null ? null : r.headers.getFirst("Range");
            if (status == 200 && range != null && range.matches("bytes=\\d+-")) {
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                if (from > 0 && from < body.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    body = java.util.Arrays.copyOfRange(body, from, body.length);
                    status = 206;
                }
            }
            ex.getResponseHeaders().set("Content-Type", resp.type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }
}
