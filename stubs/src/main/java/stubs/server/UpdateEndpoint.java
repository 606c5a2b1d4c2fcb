/*
 * Stand-in of the update endpoint that the plug-in asks for its latest version, which can't be reached from here: an
 * HTTPS server on 127.0.0.1:443 that answers GET /legacy/update.php?resource=N with the version it was given for N,
 * and 404 for any other resource. Its key is the one in -Djavax.net.ssl.keyStore (made by keytool in the build).
 * Run: java -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=... stubs.server.UpdateEndpoint 52460=1.1
 */
package stubs.server;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class UpdateEndpoint {
  /** Starts answering; a change to versions takes effect at the next request. */
  public static HttpsServer start(Map<String, String> versions) throws Exception {
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
    server.createContext("/legacy/update.php", exchange -> {
      String query = exchange.getRequestURI().getQuery();
      String version = query != null && query.startsWith("resource=") ? versions.get(query.substring(9)) : null;
      byte[] body = (version == null ? "Not found" : version).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    Map<String, String> versions = new HashMap<>();
    for (String arg : args) {
      String[] pair = arg.split("=", 2);
      versions.put(pair[0], pair[1]);
    }
    start(versions);
    System.out.println("Update endpoint stand-in answering " + versions);
  }
}
