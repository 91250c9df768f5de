/*
 * Checks that ReportSerializer writes a report into a directory as a file named report.object and
 * reads it back equal. The round trip covers a nested activity history with touch events and
 * network requests, and a list of remote files. It also checks that reading gives null instead of
 * throwing for a missing file, for bytes that are not an object stream, and for a serialized
 * object of another type. TemporaryFolder gives each test fresh directories.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.RemoteShakeFile;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.report.ReportType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportSerializerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ReportSerializer serializer = new ReportSerializer();

    @Test
    public void writtenReportReadsBackEqual() throws Exception {
        ShakeReport report = new ShakeReport();
        report.setReportType(ReportType.FATAL);
        report.setStackTrace("java.lang.IllegalStateException");
        report.setBatteryLevel(40);
        ActivityHistory history = new ActivityHistory();
        history.getTouchEvents().add(new TouchEvent("Button", "SUBMITTED"));
        // The request carries a header map, two nulls and a body, so equality after the round trip
        // covers map and null fields too.
        history.getNetworkRequests().add(new NetworkRequest("http://127.0.0.1/x", "GET", "200",
                Map.of("Accept", "*/*"), null, null, "{}", 12L));
        report.setActivityHistory(history);
        report.getRemoteFiles().add(new RemoteShakeFile("http://127.0.0.1/files/1"));

        File dir = folder.newFolder();
        File file = serializer.write(report, dir);

        assertEquals(new File(dir, "report.object"), file);
        // read returns a new object, so this passes only if ShakeReport's equals compares nested
        // values rather than identity.
        assertEquals(report, serializer.read(file));
    }

    @Test
    public void missingOrCorruptFileReadsAsNull() throws Exception {
        assertNull(serializer.read(new File(folder.getRoot(), "report.object")));

        File corrupt = folder.newFile();
        // Three bytes do not form an object stream header, so read has to absorb that failure and
        // return null.
        Files.write(corrupt.toPath(), new byte[] {1, 2, 3});
        assertNull(serializer.read(corrupt));

        File other = folder.newFile();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
            // A valid stream holding a String checks the type check made after deserializing.
            out.writeObject("not a report");
        }
        assertNull(serializer.read(other));
    }
}
