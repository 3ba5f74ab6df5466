// Stand-in for PaperDB, which no registry here serves: init only prepares its storage folder.
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {
    public static void init(Context context) {
        new File(context.getFilesDir(), "io.paperdb").mkdirs();
    }
}
