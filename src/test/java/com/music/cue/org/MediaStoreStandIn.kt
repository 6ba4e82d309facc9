package com.music.cue.org

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Test stand-in for the device's media store, which Robolectric lacks: registered for the
 * authority "media", it answers the audio query with [songs] (title = file name) and opens
 * their files by id.
 */
class MediaStoreStandIn : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("_id", "title")).apply {
            songs.forEachIndexed { id, file -> addRow(arrayOf(id, file.nameWithoutExtension)) }
        }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(songs[ContentUris.parseId(uri).toInt()], ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** The songs that the media store holds. */
        var songs = listOf<File>()
    }
}
