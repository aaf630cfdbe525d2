package com.ms.engage.communication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts stubs/server/Server.java (the company server's stand-in) on free loopback ports with the
 * seed file beside it, and makes the test JVM trust the certificate it generates, the way a device
 * would trust its company server.
 */
public final class StandInServer {
    public final int port;
    public final int pushPort;
    private final Process process;

    public StandInServer() throws Exception {
        File root = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (!new File(root, "stubs/server/Server.java").exists()) {
            root = root.getParentFile();
        }
        port = freePort();
        pushPort = freePort();
        File trust = File.createTempFile("stand-in-trust", ".p12");
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, "stubs/server/Server.java", String.valueOf(port), "stubs/server/seed.json",
                String.valueOf(pushPort), "--truststore", trust.getPath())
                .directory(root).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("stand-in server")) {
            process.destroy();
            throw new IOException("stand-in server did not start: " + line);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** The app's API base for a company domain and a server setting: https://domain.server/api/. */
    String apiBase() {
        // domain "127" with the server setting "0.0.1:port" gives the loopback address
        return "https://" + "127" + "." + "0.0.1:" + port + "/api/";
    }

    /** Signs a user in directly, for tests that need a session before the app's own request. */
    public String session(String user, String password) throws IOException {
        String body = "{\"ms_request\":{\"user\":{\"username\":\"" + user + "\",\"password\":\""
                + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)) + "\"}}}";
        String answer = call("POST", "login.json", null, body);
        int start = answer.indexOf("\"session_id\":\"") + 14;
        return answer.substring(start, answer.indexOf('"', start));
    }

    public String call(String method, String path, String session, String body) throws IOException {
        HttpsURLConnection c = (HttpsURLConnection) new URL(apiBase() + path).openConnection();
        c.setRequestMethod(method);
        if (session != null) {
            c.setRequestProperty("Cookie", "_felix_session_id=" + session);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public void stop() {
        process.destroy();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
