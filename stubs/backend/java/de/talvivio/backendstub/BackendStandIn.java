/*
 * Stand-in for the maker's backend on this machine: one HTTP server on loopback that answers for the
 * Cognito user pool and identity pool, the AppSync GraphQL API, the S3 buckets, the Lambda functions and
 * the API Gateway endpoints (tour optimisation, traffic, volume licences). Nothing of it reaches any
 * other host. Its settings, users and seed data are read from stubs/backend/resources; what it stores
 * (S3 objects, codes, its log) lives in a folder under target/.
 */
package de.talvivio.backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {

    /**
     * Holds the base URL while a stand-in runs in this JVM. System properties are shared by every class
     * loader, so a second Robolectric sandbox finds the server the first one started.
     */
    public static final String BASE_URL_PROPERTY = "backendstub.baseUrl";
    /**
     * Overrides the port of settings.json.
     */
    public static final String PORT_PROPERTY = "backendstub.port";
    /**
     * Overrides the store folder (default target/backend-stand-in under the working directory).
     */
    public static final String STORE_PROPERTY = "backendstub.store";

    private static final String RESOURCE_ROOT = "de/talvivio/backendstub/";
    private static final String SOURCE_RESOURCE_ROOT = "stubs/backend/resources/";
    private static final String PING_PATH = "/__stand-in/ping";
    private static final String PING_ANSWER = "backend stand-in";

    private static BackendStandIn instance;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final File storeFolder;
    private final JsonObject settings;
    private final Tokens tokens;
    private final UserPoolStandIn userPool;
    private final IdentityPoolStandIn identityPool;
    private final GraphQlStandIn graphQl;
    private final S3StandIn s3;
    private final LambdaStandIn lambda;
    private final ApiGatewayStandIn apiGateway;

    private BackendStandIn(HttpServer server, ExecutorService executor, String baseUrl, File storeFolder, JsonObject settings) throws IOException {
        this.server = server;
        this.executor = executor;
        this.baseUrl = baseUrl;
        this.storeFolder = storeFolder;
        this.settings = settings;
        // Codes of an earlier run are void.
        File[] oldCodes = new File(storeFolder, "codes").listFiles();
        for (File oldCode : oldCodes == null ? new File[0] : oldCodes) {
            oldCode.delete();
        }
        tokens = new Tokens(baseUrl + "/" + settings.getAsJsonObject("userPool").get("poolId").getAsString());
        userPool = new UserPoolStandIn(this, settings.getAsJsonObject("userPool"), readJson("users.json").getAsJsonArray());
        identityPool = new IdentityPoolStandIn(this, settings.getAsJsonObject("identityPool"));
        s3 = new S3StandIn(this, settings.getAsJsonObject("s3"));
        JsonObject seed = readJson("seed.json").getAsJsonObject();
        graphQl = new GraphQlStandIn(this, settings.getAsJsonObject("appSync"), seed);
        lambda = new LambdaStandIn(this, settings.getAsJsonObject("lambda"));
        apiGateway = new ApiGatewayStandIn(this, settings.getAsJsonObject("apiGateway"));
        s3.seed(seed.getAsJsonArray("s3Objects"));
    }

    /**
     * Starts the stand-in once per JVM and returns its base URL (http://127.0.0.1:PORT). Later calls,
     * from any class loader, return the URL of the running server. When the port is taken by a
     * stand-in of another JVM, that one is used.
     */
    public static String start() {
        synchronized (PING_ANSWER.intern()) {
            String running = System.getProperty(BASE_URL_PROPERTY);
            if (running != null) {
                return running;
            }
            JsonObject settings = readJson("settings.json").getAsJsonObject();
            int port = Integer.getInteger(PORT_PROPERTY, settings.get("port").getAsInt());
            String baseUrl = "http://127.0.0.1:" + port;
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException exception) {
                if (isStandInAt(baseUrl)) {
                    System.setProperty(BASE_URL_PROPERTY, baseUrl);
                    return baseUrl;
                }
                throw new IllegalStateException("Port " + port + " is taken by something else than the backend stand-in", exception);
            } catch (IOException exception) {
                throw new IllegalStateException("Failed to open the backend stand-in on port " + port, exception);
            }
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend stand-in");
                thread.setDaemon(true);
                return thread;
            });
            File storeFolder = new File(System.getProperty(STORE_PROPERTY, new File(System.getProperty("user.dir"), "target/backend-stand-in").getPath()));
            try {
                instance = new BackendStandIn(server, executor, baseUrl, storeFolder, settings);
            } catch (IOException | RuntimeException exception) {
                server.stop(0);
                executor.shutdownNow();
                throw new IllegalStateException("Failed to set up the backend stand-in", exception);
            }
            server.createContext("/", instance::handle);
            server.setExecutor(executor);
            // The server's dispatcher thread takes the daemon state of the thread that starts it, so a
            // running stand-in does not keep a test JVM alive.
            Thread starter = new Thread(server::start, "backend stand-in start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
            System.setProperty(BASE_URL_PROPERTY, baseUrl);
            instance.log("Started on " + baseUrl + ", store " + storeFolder.getAbsolutePath());
            return baseUrl;
        }
    }

    /**
     * Stops the stand-in this class loader started; a stand-in started elsewhere keeps running.
     */
    public static void stop() {
        synchronized (PING_ANSWER.intern()) {
            if (instance != null) {
                instance.log("Stopped");
                instance.server.stop(0);
                instance.executor.shutdownNow();
                instance = null;
                System.clearProperty(BASE_URL_PROPERTY);
            }
        }
    }

    /**
     * For tests only, never called by the program: the named users (and no others) get traffic and tour
     * optimisation service dates a year ahead in their user information; without names no user has them,
     * as the seed says. The stand-in must run in this class loader.
     */
    public static void payServicesForTest(String... usernames) {
        synchronized (PING_ANSWER.intern()) {
            if (usernames.length > 0) {
                start();
            }
            if (instance != null) {
                instance.graphQl.payServices(Arrays.asList(usernames));
            } else if (usernames.length > 0) {
                throw new IllegalStateException("The backend stand-in runs in another class loader");
            }
        }
    }

    /**
     * The folder with the stand-in's files: s3/ (objects), codes/ (confirmation codes by user name),
     * lambda/ (received invocations) and stand-in.log.
     */
    public static File storeFolder() {
        start();
        return instance != null ? instance.storeFolder
                : new File(System.getProperty(STORE_PROPERTY, new File(System.getProperty("user.dir"), "target/backend-stand-in").getPath()));
    }

    /**
     * The last confirmation code the user pool sent to a user (forgotten password), or null.
     */
    public static String lastConfirmationCode(String username) {
        File file = new File(new File(storeFolder(), "codes"), username + ".txt");
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : null;
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Runs the stand-in until the process ends: the README's start command.
     */
    public static void main(String[] args) throws InterruptedException {
        String baseUrl = start();
        System.out.println("Backend stand-in running on " + baseUrl + " (store " + storeFolder().getAbsolutePath() + "), Ctrl+C stops it");
        Thread.currentThread().join();
    }

//---------------------------------------------------------------------------------------------------------------------

    String baseUrl() {
        return baseUrl;
    }

    File folder(String name) {
        File folder = new File(storeFolder, name);
        folder.mkdirs();
        return folder;
    }

    String region() {
        return settings.get("region").getAsString();
    }

    Tokens tokens() {
        return tokens;
    }

    UserPoolStandIn userPool() {
        return userPool;
    }

    IdentityPoolStandIn identityPool() {
        return identityPool;
    }

    GraphQlStandIn graphQl() {
        return graphQl;
    }

    S3StandIn s3() {
        return s3;
    }

    /**
     * Appends a line to stand-in.log (and prints it when the stand-in runs on its own).
     */
    synchronized void log(String message) {
        String line = Instant.now() + " " + message + System.lineSeparator();
        try {
            storeFolder.mkdirs();
            Files.write(new File(storeFolder, "stand-in.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // The log is a help only; a failed write must not fail the request.
        }
    }

    /**
     * Reads a file of stubs/backend/resources: from the class path, else from the source folder under the
     * working directory.
     */
    static JsonElement readJson(String name) {
        return JsonParser.parseString(readResource(name));
    }

    static String readResource(String name) {
        try (InputStream input = BackendStandIn.class.getClassLoader().getResourceAsStream(RESOURCE_ROOT + name)) {
            if (input != null) {
                return new String(readAll(input), StandardCharsets.UTF_8);
            }
            File file = new File(System.getProperty("user.dir"), SOURCE_RESOURCE_ROOT + RESOURCE_ROOT + name);
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new IllegalStateException("Missing stand-in resource " + name, exception);
        }
    }

    private static boolean isStandInAt(String baseUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + PING_PATH).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream input = connection.getInputStream()) {
                return PING_ANSWER.equals(new String(readAll(input), StandardCharsets.UTF_8));
            } finally {
                connection.disconnect();
            }
        } catch (IOException exception) {
            return false;
        }
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Routes a request: AWS JSON calls by their X-Amz-Target, the GraphQL path, Lambda invocations, the API
     * Gateway stages, and every other path as path-style S3 (/bucket/key).
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String target = request.header("X-Amz-Target");
            if (PING_PATH.equals(request.path)) {
                request.send(200, "text/plain", PING_ANSWER.getBytes(StandardCharsets.UTF_8));
            } else if (target != null && target.startsWith(UserPoolStandIn.TARGET_PREFIX)) {
                userPool.handle(request, target.substring(UserPoolStandIn.TARGET_PREFIX.length()));
            } else if (target != null && target.startsWith(IdentityPoolStandIn.TARGET_PREFIX)) {
                identityPool.handle(request, target.substring(IdentityPoolStandIn.TARGET_PREFIX.length()));
            } else if (target != null) {
                request.sendAwsJsonError(400, "UnknownOperationException", "The stand-in does not serve " + target);
            } else if (graphQl.serves(request.path)) {
                graphQl.handle(request);
            } else if (lambda.serves(request.path)) {
                lambda.handle(request);
            } else if (apiGateway.serves(request.path)) {
                apiGateway.handle(request);
            } else {
                s3.handle(request);
            }
        } catch (RuntimeException exception) {
            StringWriter trace = new StringWriter();
            exception.printStackTrace(new PrintWriter(trace));
            log("Internal error for " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + trace);
            // Every unexpected failure gets this JSON InternalErrorException with status 500 for
            // every service, S3 included, whereas real S3 reports its errors as XML.
            byte[] body = ("{\"__type\":\"InternalErrorException\",\"message\":\"" + exception.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int read;
        while ((read = input.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /**
     * One request: method, decoded path, query parameters, headers and body, and the ways to answer it.
     */
    final class Request {

        final HttpExchange exchange;
        final String method;
        /**
         * The path with percent-escapes decoded ("+" stays "+", as S3 keys need).
         */
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        private byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            path = decode(uri.getRawPath() == null ? "/" : uri.getRawPath(), false);
            String rawQuery = uri.getRawQuery();
            if (rawQuery != null && !rawQuery.isEmpty()) {
                for (String pair : rawQuery.split("&")) {
                    int equals = pair.indexOf('=');
                    String name = decode(equals < 0 ? pair : pair.substring(0, equals), true);
                    query.put(name, equals < 0 ? "" : decode(pair.substring(equals + 1), true));
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        byte[] body() throws IOException {
            if (body == null) {
                body = readAll(exchange.getRequestBody());
            }
            return body;
        }

        String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        JsonObject bodyJson() throws IOException {
            String text = bodyText();
            return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        void setHeader(String name, String value) {
            exchange.getResponseHeaders().set(name, value);
        }

        void send(int status, String contentType, byte[] content) throws IOException {
            if (contentType != null) {
                setHeader("Content-Type", contentType);
            }
            // Every answer carries x-amzn-RequestId, S3 answers too, whereas real S3 names its
            // request id header x-amz-request-id.
            setHeader("x-amzn-RequestId", Tokens.randomId());
            if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
            if (content.length > 0) {
                try (OutputStream output = exchange.getResponseBody()) {
                    output.write(content);
                }
            }
        }

        void sendJson(int status, JsonElement json) throws IOException {
            send(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /**
         * An error of the AWS JSON 1.1 protocol: "__type" and "message" in the body, the type also in the
         * x-amzn-ErrorType header.
         */
        void sendAwsJsonError(int status, String type, String message) throws IOException {
            JsonObject error = new JsonObject();
            error.addProperty("__type", type);
            error.addProperty("message", message);
            setHeader("x-amzn-ErrorType", type);
            send(status, "application/x-amz-json-1.1", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String decode(String text, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? text : text.replace("+", "%2B"), StandardCharsets.UTF_8.name());
        } catch (IOException | IllegalArgumentException exception) {
            return text;
        }
    }
}
