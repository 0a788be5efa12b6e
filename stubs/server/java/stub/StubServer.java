// Stand-in for the outside servers the app calls (see the class comment); not part of the app.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers the app calls by fixed https URLs, which can't be had here: the
 * home feed and its documents (mars.nasa.gov), Dr. C and the slideshow host (mars.jpl.nasa.gov).
 * It listens on 127.0.0.1:443 with the self-signed certificate build/Prepare.java makes; the JVM
 * reaches it through -Djdk.net.hosts.file=stubs/server/hosts and trusts it through
 * -Djavax.net.ssl.trustStore. A request path (plus its query, if any) names a file under data/;
 * every image path gets data/placeholder.png; Dr. C answers from data/drc.properties.
 */
public final class StubServer {
    static final Path DATA = Path.of("stubs/server/data");

    /**
     * Starts the server in a process of its own, unless one already listens. Inside Robolectric's
     * sandbox, Android's Conscrypt provider serves the JDK's TLS server code, which then drops
     * connections; a plain JVM doesn't. The server ends when the starting JVM does.
     */
    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        Path java = Path.of(System.getProperty("java.home"), "bin", "java");
        new ProcessBuilder(java.toString(), "-cp", "target/test-classes", StubServer.class.getName())
                .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        for (long end = System.currentTimeMillis() + 20000; !listening(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the stand-in server did not start");
            }
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Serves until standard input closes, which happens when the starting JVM ends. */
    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("target/stub-tls/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/drc/")) {
            body = answer(uri.getQuery()).getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            body = Files.readAllBytes(DATA.resolve("placeholder.png"));
            type = "image/png";
        } else {
            Path file = DATA.resolve((path + (uri.getRawQuery() == null ? "" : uri.getRawQuery())).substring(1));
            body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Dr. C: the answer of the first word of the question that the keyword table knows, or the
     * site's "not understood" page, which names its stylesheet DrCMain.css.
     */
    static String answer(String query) throws IOException {
        Properties table = new Properties();
        try (InputStream in = Files.newInputStream(DATA.resolve("drc.properties"))) {
            table.load(in);
        }
        String question = "";
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("question=")) {
                question = parameter.substring("question=".length());
            }
        }
        for (String word : question.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (table.containsKey(word)) {
                return table.getProperty(word);
            }
        }
        return "<html><head><link rel=\"stylesheet\" href=\"/drc/DrCMain.css\"></head><body>Dr. C</body></html>";
    }
}
