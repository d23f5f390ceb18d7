/*
 * Restores a database from content picked through an Intent, backs a database file up to a storage
 * folder in the background, and reads files into upload content. backupDatabase calls
 * exportDatabase, which calls copyUriToFile to stream the intent's Uri over the app's database
 * file and reports an IOException as false. exportDatabaseAsync starts ExportDatabaseFileTask,
 * which copies the file off the main thread into the storage root it is given and, on failure,
 * retries once under the external storage directory. toByteArrayContent turns a whole file into
 * plain-text content, which is empty on any read error.
 */
package com.vallabex.andurbcloudmodule

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.google.api.client.http.ByteArrayContent
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException

class DataSecurityService(private var TAG: String) {

    // For Backup and Restore
    private fun exportDatabase(context: Context, databaseName: String, packageName: String, appName: String, data: Intent): Boolean {
        // The restore writes over the app's own database file (copyUriToFile asks the context for it).
        val inFileName = "//data//" + packageName + "//databases//" + databaseName
        val dbPath = Environment.getExternalStorageDirectory().path + "/" + appName + "Backup/" + databaseName + "Backup.AS"

        var backupSuccess = false

        // Only an IOException becomes false here; any other exception from copyUriToFile, such as
        // one from a missing Uri extra, reaches the caller.
        try {
            backupSuccess = copyUriToFile(context, inFileName, dbPath, databaseName, data)
        } catch (e: IOException) {
            backupSuccess = false
        }

        return backupSuccess
    }

    // Copies the content behind the intent's "Uri" extra to the given path under the data directory.
    @Throws(IOException::class)
    private fun copyUriToFile(context: Context, inFileName: String, dbPath: String, databaseName: String, data: Intent): Boolean {
        val cr = context.contentResolver
        // The extra must be present and hold a Uri, otherwise this cast throws before any file is
        // opened.
        val uri = data.extras?.get("Uri") as Uri // the returned data
        cr.openInputStream(uri).use({ inputStream ->
            val input = inputStream!!
            // Opening this stream empties the existing database file, so it is opened only once the input is available.
            FileOutputStream(context.getDatabasePath(databaseName)).use { out ->
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // len bytes just read, so a short last chunk carries no stale buffer bytes.
                while (input.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
                out.flush()
                out.close()
                input.close()
            }
        })

        // This is reached only when the copy finished without throwing, so true means the stream
        // was read to its end.
        return true
    }

    // For Backup and Restore
    private inner class ExportDatabaseFileTask(private val context: Context?, private val sourcePath: String?, private val appName: String?, private val backupFolderName: String) : AsyncTask<String, Void, Boolean>() {

        // For Backup and Restore
        override fun doInBackground(vararg args: String?): Boolean {
            val dbFile = args[0]!!
            return copyBackupFile(dbFile, false, sourcePath, appName, backupFolderName)
        }

        // For Backup and Restore
        private fun copyBackupFile(dbFile: String, failed: Boolean, sourcePath: String?, appName: String?, backupFolderName: String): Boolean {
            // failed only adds a toast, and it is true only on the retry from onPostExecute, which
            // runs on the main thread.
            var success = true
            if (failed) {
                Toast.makeText(context,
                        "Retrying backup to internal storage",
                        Toast.LENGTH_LONG).show()
            }
            val toSave = File(sourcePath)
            val sd = File(dbFile, backupFolderName + "Backup")

            isExternalStorageMounted()
            if (!sd.exists()) {
                sd.mkdirs()
            }
            // create backup file
            val backup = File(sd, toSave.name + "Backup.AS")
            // create backup
            try {
                if (!backup.exists()) {
                    backup.createNewFile()
                }
                // An IOException from creating or copying the file becomes false, which triggers
                // the retry in onPostExecute.
                copyFile(toSave, backup)
            } catch (e: IOException) {
                success = false
            }

            return success
        }

        @Throws(IOException::class)
        fun copyFile(fromFile: File?, toFile: File?) {
            val fromChannel = FileInputStream(fromFile).channel
            val toChannel = FileOutputStream(toFile).channel
            try {
                // One transferTo call copies the whole source, and opening the output stream above
                // has already emptied any earlier backup at that path.
                fromChannel!!.transferTo(0, fromChannel.size(), toChannel)
            } finally {
                if (fromChannel != null) {
                    fromChannel.close()
                }
                if (toChannel != null) {
                    toChannel.close()
                }
            }
        }

        // For Backup and Restore
        protected fun isExternalStorageMounted(): Boolean {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state
        }

        // For Backup and Restore
        override fun onPreExecute() {
            super.onPreExecute()
        }

        // For Backup and Restore
        override fun onPostExecute(result: Boolean) {
            // On failure the copy is retried once with the external storage directory as root, and
            // only if that also fails are the completion hook and success toast skipped.
            if (!result) {
                val dbFile = Environment.getExternalStorageDirectory()
                        .path //get the path to sdcard
                val success = copyBackupFile(dbFile, true, sourcePath, appName, backupFolderName)
                if (!success) return
            }
            onBackupComplete(context)
            Toast.makeText(context, "Backup successful!", Toast.LENGTH_SHORT).show()
        }

        fun onBackupComplete(context: Context?) {}
    }

    // For Backup and Restore
    fun exportDatabaseAsync(context: Context?, databaseName: String?, packageName: String?, backupFolderName: String) {
        // databaseName and packageName fill the task's sourcePath and appName slots, so
        // databaseName must be a path the task can open as its source file.
        val backupTask = ExportDatabaseFileTask(context, databaseName, packageName, backupFolderName)
        // The execute argument is the storage root the backup folder is created in.
        try {
            backupTask.execute("/mnt/extSdCard/")
        } catch (e: Exception) {
            e.message
        }

    }

    // For Backup and Restore
    fun backupDatabase(ctx: Context, dbName: String, applicationId: String, backupFolderName: String, intent: Intent): Boolean {
        // The copy runs synchronously on the calling thread, unlike exportDatabaseAsync.
        return exportDatabase(ctx, dbName, applicationId, backupFolderName, intent)
    }

    fun toByteArrayContent(file: File): ByteArrayContent{

        val size = file.length().toInt()
        val bytes = ByteArray(size)

        try {
            // Opening and closing a reader first makes a missing or unreadable file throw here, so
            // the catch returns empty content for it.
            FileReader(file).close()
            val buf = BufferedInputStream(FileInputStream(file))
            buf.use { it.read(bytes, 0, size) }
        } catch (e: Exception) {
            Log.d(TAG, "Reading file failed", e)
            // Any failure gives zero-byte text/plain content instead of an exception, so callers
            // cannot tell an unreadable file from an empty one.
            return ByteArrayContent("text/plain", ByteArray(0))
        }
        return ByteArrayContent("text/plain", bytes)
    }
}
