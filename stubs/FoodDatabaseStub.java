/*
 * Stand-in for the Open Food Facts product API, which this machine cannot reach: a small food
 * database server for runs and tests. GET /api/v2/product/{barcode}.json answers in the API's
 * shape (status, product.product_name, product.nutriments.energy-kcal_100g) from food-products.tsv;
 * a barcode that the file lacks gets 404 with status 0. It binds 127.0.0.1 only.
 *
 * Start it from the project root: java stubs/FoodDatabaseStub.java PORT (0 picks a free port;
 * the first line printed names the address).
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class FoodDatabaseStub {
    private static final String PREFIX = "/api/v2/product/";

    public static void main(String[] args) throws Exception {
        // Each line: barcode, product name, kcal per 100 g (empty when the product has none).
        Map<String, String[]> products = new HashMap<>();
        for (String line : Files.readAllLines(Path.of("stubs/food-products.tsv"))) {
            String[] fields = line.split("\t", -1);
            products.put(fields[0], fields);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext(PREFIX, exchange -> {
            String barcode = exchange.getRequestURI().getPath().substring(PREFIX.length()).replaceFirst("\\.json$", "");
            String[] product = products.get(barcode);
            String body;
            if (product == null) {
                body = "{\"code\":" + quote(barcode) + ",\"status\":0,\"status_verbose\":\"product not found\"}";
            } else {
                String nutriments = product[2].isEmpty() ? "{}" : "{\"energy-kcal_100g\":" + product[2] + "}";
                body = "{\"code\":" + quote(barcode) + ",\"status\":1,\"status_verbose\":\"product found\","
                        + "\"product\":{\"product_name\":" + quote(product[1]) + ",\"nutriments\":" + nutriments + "}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(product == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Food database stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
