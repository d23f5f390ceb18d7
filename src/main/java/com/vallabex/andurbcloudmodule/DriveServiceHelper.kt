/*
 * Runs Google Drive file calls off the calling thread and returns Play services Tasks.
 * createFileAsync makes a file in the Drive root from metadata only and returns its ID.
 * updateFileAsync then renames that file and uploads its content, so it expects an ID from
 * createFileAsync.
 */
package com.vallabex.andurbcloudmodule

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.api.client.http.ByteArrayContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class DriveServiceHelper(private val mDriveService: Drive) {

    private val mExecutor: Executor


    init {
        // A single worker thread runs the queued calls in submission order, so an update queued
        // after a create starts only once the create has finished.
        mExecutor = Executors.newSingleThreadExecutor()
    }


    /**
     * Creates a file with the given name in the root of the user's Drive and returns its file ID.
     */
    fun createFileAsync(fileName: String?): Task<String> {
        return Tasks.call(mExecutor, Callable<String> {
            val metadata = File()
                .setParents(listOf("root"))
                .setMimeType("application/db")
                .setName(fileName)

            val googleFile = mDriveService.files().create(metadata).execute()
                    ?: throw IOException("Null result when requesting file creation.")

            googleFile.id
        })
    }

    fun updateFileAsync(fileId: String?, name: String?, contentStream: ByteArrayContent?): Task<Void> {
        return Tasks.call(mExecutor, Callable<Void> {
            val metaData = File()
                .setName(name)

            mDriveService.files().update(fileId, metaData, contentStream).execute()
            null
        })
    }
}
