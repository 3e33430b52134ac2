/*
 * Prints debug text to standard output and passes each message and each exception report to an
 * optional delegate. Nothing is logged when the shared utility's environment type is "LIVE". One
 * instance, created lazily, holds the delegate, so SetLoggingDelegate only affects calls made
 * through GetInstance. Exception reports become a JSON object with "message" and "stackTrace" keys
 * and go only to the delegate; they are never printed and skip the "LIVE" check.
 */
package com.cybetix.almadaplugin.Utility;

import com.google.gson.Gson;
import com.cybetix.almadaplugin.Callbacks.IAlmadaLoggerDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlmadaLogger {
    public static AlmadaLogger s_instance;
    private IAlmadaLoggerDelegate m_almadaLoggerDelegate;

    /**
     * @param almadaLoggerDelegate delegate that will receive almada logs
     */
    public void SetLoggingDelegate(IAlmadaLoggerDelegate almadaLoggerDelegate) {
        m_almadaLoggerDelegate = almadaLoggerDelegate;
    }

    /**
     * @return the instance of Almada logger
     */
    public static AlmadaLogger GetInstance() {
        // The instance is created on the first call and reused after that, so a delegate set on it
        // stays for later callers.
        if (s_instance == null) {
            s_instance = new AlmadaLogger();
        }
        return s_instance;
    }

    /**
     * Almada Logging method (for debugging purposes, skipped in the LIVE environment)
     * Big log messages get split into chunks of 4000 characters
     *
     * @param logMessage  message to be logged
     */
    public void Log(String logMessage) {
        // The return comes before the delegate call, so in "LIVE" the delegate receives nothing
        // either.
        if(UtilityClass.GetInstance().m_environmentType.equals("LIVE")) return;

        if(m_almadaLoggerDelegate != null){
            m_almadaLoggerDelegate.OnLogReceived(logMessage);
        }

        String[] chunks;

        // A message of 4000 characters or fewer prints whole, newlines included; only longer ones
        // are split by line and by size.
        if (logMessage.length() > 4000) {
            chunks = SplitLogByCharacterCount(logMessage, 4000);
        } else {
            chunks = new String[]{logMessage};
        }

        for (String chunk : chunks)
        {
            System.out.println(chunk);
        }
    }

    /**
     * Methods that logs exception
     * @param reportedMessage message reported in the exception
     * @param reported stack trace of the exception
     */
    public void LogException(String reportedMessage, StackTraceElement[] reported){
        StringBuilder keyStackTrace = new StringBuilder();
        for (StackTraceElement element : reported) {
            keyStackTrace.append(element.toString()).append("\n");
        }

        Map<String, String> exceptionData = new HashMap<String, String>();
        // A null message is stored as "Unknown Exception", so the "message" key is always present.
        if (reportedMessage != null) exceptionData.put("message", reportedMessage);
        else exceptionData.put("message", "Unknown Exception");
        exceptionData.put("stackTrace", keyStackTrace.toString());

        Gson gson = new Gson();
        String exceptionJson = gson.toJson(exceptionData);

        if(m_almadaLoggerDelegate != null){
            m_almadaLoggerDelegate.OnExceptionLogged(exceptionJson);
        }
    }

    /**
     * Starts a new chunk at each newline, dropping the newline, and whenever the current chunk
     * already holds size characters. For example, "a\n\nb" gives "a", "" and "b".
     */
    private String[] SplitLogByCharacterCount(String message, int size) {
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        boolean isAlmadaPrint = message.contains("[ALMADA]");

        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);

            // The flush check runs before the append, so a full chunk holds exactly size
            // characters. A newline flushes even an empty chunk.
            if (c == '\n' || chunk.length() >= size) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();

                if(c == '\n'){
                    continue;
                }
            }

            chunk.append(c);

            // If "[ALMADA]" appears anywhere in the message, every non-empty chunk gets that
            // prefix. The prefix counts toward size.
            if(isAlmadaPrint){
                if(!chunk.toString().contains("[ALMADA]")){
                    chunk.insert(0,"[ALMADA]");
                }
            }
        }

        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        return chunks.toArray(new String[0]);
    }

}
