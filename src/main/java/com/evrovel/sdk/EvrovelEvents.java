package com.evrovel.sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * Keeps the SDK's events and session data in files until the server has taken them. Events of a
 * session gather in a batch file named by the session number ("events" folder); session data goes
 * in "sd<number>" files ("session" folder). All file and network work runs on the executor.
 */
public final class EvrovelEvents {
    public enum ProgressionStatus { Start, Complete, Fail }

    public enum ProgressionType { Achievement, GameplayUnit, ItemLevel, Unlock, PlayerLevel, Task, Other }

    public final File root;
    public final ExecutorService executor;
    public final ConnectionConfig connectionConfig;
    public int sessionId;

    public EvrovelEvents(Context context, ExecutorService executor, ConnectionConfig connectionConfig) {
        root = new File(context.getFilesDir(), "evrovel");
        this.executor = executor;
        this.connectionConfig = connectionConfig;
    }

    public File GetEventsFilePath() {
        return new File(root, "events");
    }

    public File GetSessionPath() {
        return new File(root, "session");
    }

    /** Starts a session: sends what earlier sessions left, then this session's data. */
    public void StartSession(String appId) {
        long now = System.currentTimeMillis();
        sessionId = (int) (now / 1000);
        executor.execute(new SessionDataSender(this));
        executor.execute(new EventFileSender(this));
        executor.execute(new SessionDataRunnable(this, sessionId, new SessionData(appId, now)));
    }

    /** Adds an event to this session's batch and sends the batch. */
    public void AddEvent(String name, String placementId) {
        long time = System.currentTimeMillis();
        executor.execute(() -> {
            File file = new File(GetEventsFilePath(), String.valueOf(sessionId));
            try {
                JSONObject batch = file.exists()
                        ? new JSONObject(new String(read(file), StandardCharsets.UTF_8))
                        : new JSONObject().put("session_id", sessionId).put("events", new JSONArray());
                batch.getJSONArray("events").put(new JSONObject().put("name", name).put("placement", placementId).put("time", time));
                write(file, batch.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                return;
            }
            new EventFileSender(this).run();
        });
    }

    /** Posts a batch; once taken it is deleted and the next batch is sent. */
    public void SendBatch(int id, byte[] data, String fileName) {
        post("events", data, new File(GetEventsFilePath(), fileName), () -> new EventFileSender(this).run());
    }

    public void SendSessionData(int id, SessionData data) {
        try {
            byte[] bytes = data.toJson(id).toString().getBytes(StandardCharsets.UTF_8);
            File file = new File(GetSessionPath(), "sd" + id);
            write(file, bytes);
            TrySendSessionData(id, bytes, file.getName());
        } catch (IOException | JSONException e) {
            // kept for no later send
        }
    }

    /** Posts session data; the file is deleted once taken and kept for a later session otherwise. */
    public void TrySendSessionData(int id, byte[] data, String fileName) {
        post("session", data, new File(GetSessionPath(), fileName), null);
    }

    private void post(String path, byte[] data, File file, Runnable next) {
        try {
            JSONObject payload = new JSONObject(new String(data, StandardCharsets.UTF_8));
            new HttpPostTask(connectionConfig, ConnectionConfig.url(path), payload, (body, placement, code, message) -> {
                if (body != null && file.delete() && next != null) {
                    next.run();
                }
            }, null).run();
        } catch (JSONException e) {
            // not JSON: it can never be taken, so it is dropped
            file.delete();
        }
    }

    private static byte[] read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            in.read(bytes);
            return bytes;
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
