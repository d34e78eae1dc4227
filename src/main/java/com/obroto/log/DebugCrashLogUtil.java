package com.obroto.log;

import android.text.TextUtils;

import com.obroto.DollyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class DebugCrashLogUtil {
    private static DebugCrashLogUtil instance;

    private DebugCrashLogUtil() {
    }

    public static DebugCrashLogUtil getInstance() {
        if (instance == null) {
            synchronized (DebugCrashLogUtil.class) {
                if (instance == null) {
                    instance = new DebugCrashLogUtil();
                }
            }
        }
        return instance;
    }

    public void writeLog(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        File file = getCrashFile();
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            out.write(log, 0, log.length());
            out.write("\n");
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

    private File getCrashFile() {
        File root = new File(DollyApplication.getContext().getCacheDir(), "CrashLogs");
        File newDir = this.createNewDir(root);
        File crashDir = new File(newDir.getAbsolutePath());
        if (crashDir.exists()) {
            File[] files = crashDir.listFiles();
            File[] candidates = files;
            int count = files.length;
            for (int i = 0; i < count; ++i) {
                File file = candidates[i];
                if (file.getName().endsWith(".crash")) {
                    return file;
                }
            }
        }

        return new File(newDir.getAbsolutePath(), "CrashLog.crash");
    }


    public File createNewDir(File newDir) {
        if (newDir == null) {
            return null;
        } else {
            try {
                if (newDir.exists()) {
                    return newDir;
                } else {
                    newDir.mkdirs();
                    return newDir;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }
}
