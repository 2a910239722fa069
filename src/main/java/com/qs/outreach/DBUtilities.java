/*
 * Seeds the app's database from a bundled asset on first run and looks up localized strings by
 * resource name. copyDatabase creates the database folder if needed. Only when no "outreach" file
 * exists there does it stream the "outreachdb" asset into that file through copyDB; an existing
 * file is left as is. getTranslatedString falls back to a given default when no string resource
 * has the requested name.
 */
package com.qs.outreach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtilities {


    @SuppressLint("SdCardPath")
    public static Boolean copyDatabase(Context context)
    {

        Log.d("QSDB", "STARTING DB");
        String package_name = context.getPackageName();
        // The folder where the helpers open "outreach", which differs between hosts.
        String _db = context.getDatabasePath("outreach").getParent();

        Log.d("QSDB", _db);


        File dbPath = new File(_db);
        Log.d("QSDB", "Starting db");
        if(!dbPath.exists()) {
            Log.d("QSDB", "creating folder");
            dbPath.mkdirs();
        }

        // If mkdirs failed, the folder is still missing and the method returns false without
        // copying.
        if(dbPath.exists()==true) {
            Log.d("QSDB", "folder exists");

            _db += "/outreach";

            File file = new File(_db);
            // The copy happens only once; later calls find the file and return true.
            if (!file.exists()) {
                Log.d("QSDB", "NOT EXISTS");
                InputStream asset_db = null;
                OutputStream db_file = null;
                try {
                    asset_db = context.getAssets().open("outreachdb");
                    db_file = new FileOutputStream(_db);

                    copyDB(asset_db, db_file);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("QSDB", e.getMessage());
                    // Close what is still open and drop a partial copy, so the next run copies again.
                    try {
                        if (asset_db != null) asset_db.close();
                        if (db_file != null) db_file.close();
                    } catch (IOException closeError) {
                        Log.d("QSDB", String.valueOf(closeError.getMessage()));
                    }
                    file.delete();
                    return false;
                }
                return true;
            } else {
                Log.d("QSDB", "EXISTS");
            }
        } else {
            return false;
        }
        return true;
    }


    private static void copyDB(InputStream in, OutputStream out) throws IOException {
        // Transfer bytes from in to out
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 at end of stream, which ends the loop; len may be under 1024 on the last
        // chunk, so only len bytes are written.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }

        // Both streams are closed here on success; the caller closes them itself only on failure.
        in.close();
        out.close();
    }


    static String getTranslatedString(String resourceName, String defaultString, View parentView){
        int resourceId = parentView.getResources().getIdentifier(resourceName, "string", parentView.getContext().getPackageName());
        String translatedString = defaultString;
        // getIdentifier returns 0 when no resource has that name, e.g. an unknown name returns
        // defaultString unchanged.
        if(resourceId != 0){

            try{
                translatedString = parentView.getResources().getString(resourceId);
            } catch(Exception e){

            }
        }
        return translatedString;
    }
}
