/*
 * Handles session traffic on the events' executor. send posts an empty JSON body to a URL. run
 * re-sends each saved session file whose name begins with "sd", reading the whole file and passing
 * its bytes and name to TrySendSessionData.
 */
package com.evrovel.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class SessionDataSender implements Runnable {
    public SessionDataSender(EvrovelEvents evrovelEvents) {
        this.evrovelEvents = evrovelEvents;
    }
    public final EvrovelEvents evrovelEvents;

    /** Posts to a creative's tracking URL (show, complete) on the events' thread. */
    public final void send(String url) {
        evrovelEvents.executor.execute(new HttpPostTask(evrovelEvents.connectionConfig, url, new JSONObject(), null, null));
    }

    @Override
    public final void run() {
        File sessionPath = evrovelEvents.GetSessionPath();
        if (!sessionPath.exists()){
            return;
        }

        File[] files = sessionPath.listFiles();
        // listFiles gives null when the path is not a readable directory, and then nothing is
        // sent.
        if (files == null){
            return;
        }

        for (File file : files) {
            String fileName = file.getName();
            if (fileName.startsWith("sd"))
            {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    byte[] dataBytes = new byte[(int) file.length()];
                    fileInputStream.read(dataBytes);

                    evrovelEvents.TrySendSessionData(-1, dataBytes, fileName);
                } catch (IOException e) {
                    // An unreadable file is rethrown unchecked, which ends the loop and leaves
                    // later files for another run.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
