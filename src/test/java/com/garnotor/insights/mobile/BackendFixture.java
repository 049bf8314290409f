package com.garnotor.insights.mobile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubs.server.BackendStandIn;

/**
 * Starts the backend stand-in in-process on the port the app's settings name (8089), from its own
 * data or from a copy of it with one data file edited. The caller stops it.
 */
public final class BackendFixture {

    private BackendFixture() {
    }

    public static BackendStandIn start() {
        BackendStandIn backend = BackendStandIn.start(8089);
        backend.reset();
        return backend;
    }

    /** Copies stubs/server/data, lets edit change the JSON of file, and starts the stand-in on the copy. */
    public static BackendStandIn startEdited(String file, Consumer<JsonObject> edit) throws IOException {
        Path dir = Files.createTempDirectory("backend-data");
        dir.toFile().deleteOnExit();
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), dir.resolve(f.getName()));
            dir.resolve(f.getName()).toFile().deleteOnExit();
        }
        Path target = dir.resolve(file);
        JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(target), StandardCharsets.UTF_8))
                .getAsJsonObject();
        edit.accept(json);
        Files.write(target, json.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", dir.toString());
        try {
            return start();
        } finally {
            System.clearProperty("backend.data");
        }
    }

    /** The calls made so far as "METHOD /path", a run of the same call (index pages) counted once. */
    public static List<String> calls(BackendStandIn backend) {
        List<String> calls = new ArrayList<>();
        for (String request : backend.requests()) {
            String call = request.split("[? ]")[0] + " " + request.split("[? ]")[1];
            if (calls.isEmpty() || !calls.get(calls.size() - 1).equals(call)) calls.add(call);
        }
        return calls;
    }
}
