/*
 * AsyncTask whose background step hands the folder's report.object file to ReportUploader.upload.
 * onPostExecute is not overridden, so nothing runs on the main thread afterwards.
 */
package com.syvinor.shake.internal;

import android.os.AsyncTask;

import java.io.File;

/**
 * Uploads one stored crash folder. ReportUploader deletes the folder once the server has the
 * report, and keeps it with the uploads done so far for the next launch otherwise.
 */
public final class CrashSendTask extends AsyncTask<Void, Void, Void> {

    private final File crashDir;

    public CrashSendTask(File crashDir) {
        this.crashDir = crashDir;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ReportUploader.upload(new File(crashDir, "report.object"));
        return null;
    }
}
