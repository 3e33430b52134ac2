/*
 * Sends at most one stored event batch per run: it scans the events directory, takes the first
 * file whose name parses as an integer, reads the whole file and hands its bytes and name to
 * SendBatch. Any file that fails the parse or the read is skipped.
 */
package com.evrovel.sdk;

import java.io.File;
import java.io.FileInputStream;

public final class EventFileSender implements Runnable {
    public EventFileSender(EvrovelEvents evrovel) {
        evrovelEvents = evrovel;
    }
    public final EvrovelEvents evrovelEvents;

    @Override
    public final void run() {
        File eventsFilePath = evrovelEvents.GetEventsFilePath();
        if (!eventsFilePath.exists()){
            return;
        }

        for (File file : eventsFilePath.listFiles()) {
            try {
                String fileName = file.getName();

                // only files with numeric names are event batches
                Integer.parseInt(fileName);

                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    byte[] dataBytes = new byte[(int) file.length()];
                    fileInputStream.read(dataBytes);

                    evrovelEvents.SendBatch(-1, dataBytes, fileName);
                }

                // Returning here ends the run after one batch, so other numeric files wait for a
                // later run.
                return;
            } catch (Exception e) {
                // skip files that are not event batches or can't be read
            }
        }
    }
}
