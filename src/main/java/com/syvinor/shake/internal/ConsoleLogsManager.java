/*
 * Collects this process's logcat output into ConsoleLogEvents on demand and hands out copies of
 * the last collection. Both methods are synchronized on the instance, so a read never sees the
 * list while a collection is replacing it.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This app's logcat lines, each kept whole with its "yyyy-MM-dd " date first and stamped with its
 * own time.
 */
public final class ConsoleLogsManager {

    private List<ConsoleLogEvent> consoleLogs = new ArrayList<>();

    public synchronized void collectConsoleLogs() {
        List<ConsoleLogEvent> logs = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        try {
            // -d dumps the buffered log and exits, -v year puts the four-digit year at the front
            // of each line, and --pid keeps only this process's lines.
            Process process = Runtime.getRuntime().exec(new String[]{
                    "logcat", "-d", "-v", "year", "--pid=" + android.os.Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines without a date, such as "--------- beginning of main", are left out.
                Date date = format.parse(line, new ParsePosition(0));
                if (date != null) {
                    ConsoleLogEvent event = new ConsoleLogEvent(line);
                    // The time comes from the line's own date, converted from epoch milliseconds
                    // by TimeUtils.
                    event.setTimestamp(TimeUtils.INSTANCE.format(date.getTime()));
                    logs.add(event);
                }
            }
        } catch (IOException e) {
            Logger.error("Failed to read console logs.", e);
        }
        // Also reached after an IOException, so lines read before the error still replace the old
        // list.
        consoleLogs = logs;
    }

    public synchronized List getConsoleLogs() {
        return new ArrayList<>(consoleLogs);
    }
}
