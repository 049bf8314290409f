/*
 * Saves a string as a named file in an Insights folder at the root of external storage.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

public class FileUtil {


        /** Writes text to a file in a folder on external storage. Errors are printed, not thrown. */

        public static void writeFileOnExternalStorage(Context context,String sFileName, String response){

            File file = new File(Environment.getExternalStorageDirectory(), "Insights");

            if (!file.exists()) {
                // mkdir creates only this one level, so the storage root must already exist.
                file.mkdir();
            }

            try {
                File outputFile = new File(file, sFileName);
                // FileWriter without append mode truncates, so append here still replaces any
                // earlier content of the file.
                try (FileWriter writer = new FileWriter(outputFile)) {
                    writer.append(response);
                    writer.flush();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

}
