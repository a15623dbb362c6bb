/*
 * Stand-in for the movie web API (its v2 list_movies.json and movie_details.json), which can't be
 * reached from here. It listens on 127.0.0.1 and answers from movies.json, a data file of invented
 * movies beside it: filters, sorting and paging are computed from each request. Every image address
 * that the data names answers a small PNG of one colour.
 */
package movieapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class MovieApiServer {

    // The list answer leaves these out; the details answer brings them.
    private static final List<String> DETAILS_ONLY =
            Arrays.asList("download_count", "like_count", "medium_screenshot_image2", "cast");

    private final HttpServer server;
    private final List<JsonObject> movies = new ArrayList<>();

    /**
     * Starts serving on 127.0.0.1 at the port, or at a free one when it is 0.
     */
    public MovieApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String data;
        try (InputStream in = MovieApiServer.class.getResourceAsStream("/movies.json")) {
            data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The data names its addresses on "{base}", which is this server.
        data = data.replace("{base}", "http://127.0.0.1:" + getPort());
        for (JsonElement movie : JsonParser.parseString(data).getAsJsonArray()) {
            movies.add(movie.getAsJsonObject());
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/api/v2/list_movies.json")) {
                body = toJson(listMovies(query));
            } else if (path.equals("/api/v2/movie_details.json")) {
                body = toJson(movieDetails(query));
            } else if (path.startsWith("/images/")) {
                body = png(path);
                type = "image/png";
            } else {
                body = toJson(status("error", "Not found: " + path, null));
            }
        } catch (RuntimeException e) {
            body = toJson(status("error", "Bad request: " + e, null));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A query part with no "=" (the app puts the time there) is left out.
     */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                int equals = part.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(part.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(part.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private JsonObject listMovies(Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        // The real list_movies.json keeps limit between 1 and 50; this stub takes any integer as
        // given. A limit of 0 or below therefore returns no movies, and a limit above 50 returns
        // pages larger than the real service would.
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        double minimumRating = Double.parseDouble(query.getOrDefault("minimum_rating", "0"));
        String genre = query.get("genre");
        String term = query.getOrDefault("query_term", "").toLowerCase(Locale.ROOT);

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject movie : movies) {
            if (movie.get("rating").getAsDouble() >= minimumRating
                    && (genre == null || genre.equalsIgnoreCase("all") || hasGenre(movie, genre))
                    && movie.get("title").getAsString().toLowerCase(Locale.ROOT).contains(term)) {
                found.add(movie);
            }
        }
        Comparator<JsonObject> order = comparator(query.getOrDefault("sort_by", "date_added"));
        found.sort("asc".equals(query.get("order_by")) ? order : order.reversed());

        JsonArray pageMovies = new JsonArray();
        for (int i = Math.max(0, (page - 1) * limit); i < Math.min(found.size(), page * limit); i++) {
            JsonObject movie = found.get(i).deepCopy();
            DETAILS_ONLY.forEach(movie::remove);
            pageMovies.add(movie);
        }
        JsonObject data = new JsonObject();
        data.addProperty("movie_count", found.size());
        data.addProperty("limit", limit);
        data.addProperty("page_number", page);
        // Like the real API, a page past the matches carries no "movies" at all.
        if (pageMovies.size() > 0) {
            data.add("movies", pageMovies);
        }
        return status("ok", "Query was successful", data);
    }

    private JsonObject movieDetails(Map<String, String> query) {
        for (JsonObject movie : movies) {
            // Only movie_id is matched here, whereas the real movie_details.json also finds a
            // movie by imdb_id. A request that names only imdb_id gets the error answer from this
            // stub.
            if (movie.get("id").getAsString().equals(query.get("movie_id"))) {
                JsonObject details = movie.deepCopy();
                if (!"true".equals(query.get("with_images"))) {
                    details.remove("medium_screenshot_image2");
                }
                if (!"true".equals(query.get("with_cast"))) {
                    details.remove("cast");
                }
                JsonObject data = new JsonObject();
                data.add("movie", details);
                return status("ok", "Query was successful", data);
            }
        }
        return status("error", "No movie with id " + query.get("movie_id"), null);
    }

    private static boolean hasGenre(JsonObject movie, String genre) {
        for (JsonElement movieGenre : movie.getAsJsonArray("genres")) {
            if (movieGenre.getAsString().equalsIgnoreCase(genre)) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<JsonObject> comparator(String sortBy) {
        switch (sortBy) {
            case "title":
                return Comparator.comparing(movie -> movie.get("title").getAsString().toLowerCase(Locale.ROOT));
            case "year":
            case "rating":
            case "download_count":
            case "like_count":
                return Comparator.comparingDouble(movie -> movie.get(sortBy).getAsDouble());
            case "peers":
            case "seeds":
                return Comparator.comparingInt(movie -> mostOfTorrents(movie, sortBy));
            case "date_added":
                return Comparator.comparingLong(movie -> movie.get("date_added_unix").getAsLong());
            default:
                throw new IllegalArgumentException("sort_by " + sortBy);
        }
    }

    private static int mostOfTorrents(JsonObject movie, String key) {
        int most = 0;
        for (JsonElement torrent : movie.getAsJsonArray("torrents")) {
            most = Math.max(most, torrent.getAsJsonObject().get(key).getAsInt());
        }
        return most;
    }

    private static JsonObject status(String status, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("status_message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static byte[] toJson(JsonObject answer) {
        return new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A poster-shaped picture whose colour follows from its address, so pictures tell apart.
     */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.55f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
