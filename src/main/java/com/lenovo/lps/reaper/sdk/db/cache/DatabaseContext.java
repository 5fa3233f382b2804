package com.lenovo.lps.reaper.sdk.db.cache;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/** A context that keeps the database in a given folder, or in the app's own when none is given. */
class DatabaseContext extends ContextWrapper {
    private String databaseDir;

    DatabaseContext(Context base) {
        super(base);
    }

    void setDatabaseDir(String databaseDir) {
        this.databaseDir = databaseDir;
    }

    @Override
    public File getDatabasePath(String name) {
        // With no folder given, the app's own database folder is used.
        if (databaseDir == null) {
            return super.getDatabasePath(name);
        }
        File dir = new File(databaseDir);
        // Missing folders, parents included, are created before the path is returned.
        dir.mkdirs();
        return new File(dir, name);
    }
}
