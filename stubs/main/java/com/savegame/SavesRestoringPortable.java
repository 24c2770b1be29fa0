// Small replacement for the outside save-restoring library: it restores the game's saves from a
// portable copy, the folder named after the package on external storage, into getFilesDir().
package com.savegame;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
        File portable = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        File[] saves = portable.listFiles();
        if (saves == null) return;
        for (File save : saves) {
            File target = new File(context.getFilesDir(), save.getName());
            if (!save.isFile() || target.exists()) continue;
            try (InputStream in = new FileInputStream(save);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
