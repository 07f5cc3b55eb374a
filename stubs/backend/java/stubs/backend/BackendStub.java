// Stand-in for the fleet backend (https://mobile-api.fleet.example/), which can't be reached here:
// a small HTTP server on 127.0.0.1 that answers the app's ApiService calls from in-memory state
// seeded from the class-path resource stubs/backend/data.json.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Start with {@link #start(int)}, point the app's Retrofit base URL at {@link #baseUrl()}, and
 * {@link #stop()} when done. Each start has fresh state. Endpoint groups register their handlers
 * in {@link #routes(Router, State)}.
 */
public final class BackendStub {

    static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    private BackendStub(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port). */
    public static BackendStub start(int port) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        State state = State.load(gson);
        Router router = new Router(state, gson);
        routes(router, state);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-stub");
                thread.setDaemon(true);
                return thread;
            });
            server.createContext("/", router::dispatch);
            server.setExecutor(executor);
            BackendStub stub = new BackendStub(server, executor);
            router.setBaseUrl(stub.baseUrl);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the backend stand-in on port " + port, e);
        }
    }

    /** Every endpoint group of API.md that the stand-in serves. */
    private static void routes(Router router, State state) {
        ConfigApi.register(router, state);
        SessionApi.register(router, state);
        AreaApi.register(router, state);
        ShapeApi.register(router, state);
        TrackingApi.register(router, state);
        FenceApi.register(router, state);
        WorkApi.register(router, state);
        ReportApi.register(router, state);
    }

    /** e.g. "http://127.0.0.1:8089/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs until killed: {@code java stubs.backend.BackendStub [port]} (default 8089). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendStub stub = start(port);
        System.out.println(stub.baseUrl());
    }
}
