/*
 * Gets the audio permission, then reads every song from the media store once and lists the titles.
 * A tap passes the whole list with the tapped position, so the player can step to the songs next
 * to it.
 */
package com.music.cue.org.ui.theme

import android.Manifest.permission.*
import android.content.ContentUris
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.provider.MediaStore.Audio.Media
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

/** An audio file of the device's media store. */
data class Song(val title: String, val uri: Uri)

/** Asks for the audio permission while it is missing, then lists the songs; a tap calls [onSongClick]. */
@Composable
fun SongListScreen(onSongClick: (List<Song>, Int) -> Unit) {
    val context = LocalContext.current
    val permission = if (Build.VERSION.SDK_INT >= 33) READ_MEDIA_AUDIO else READ_EXTERNAL_STORAGE
    /**
     * Starts from the current grant; the launcher's result overwrites it, which recomposes this
     * screen into the list.
     */
    var granted by remember { mutableStateOf(context.checkSelfPermission(permission) == PERMISSION_GRANTED) }
    val launcher = rememberLauncherForActivityResult(RequestPermission()) { granted = it }
    if (!granted) {
        Button({ launcher.launch(permission) }, content = ComposableSingletonsSongListScreenKt.grantPermissionButton)
        return
    }
    /**
     * Remembered, so the query runs once per time the list enters composition.
     */
    val songs = remember {
        buildList {
            // The projection order fixes the cursor columns: 0 is the id and 1 the title. A null
            // cursor leaves the list empty, and use closes the cursor.
            context.contentResolver.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media._ID, Media.TITLE), null, null, null)?.use {
                while (it.moveToNext()) add(Song(it.getString(1), ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, it.getLong(0))))
            }
        }
    }
    LazyColumn {
        itemsIndexed(songs) { index, song ->
            Text(song.title, Modifier.clickable { onSongClick(songs, index) })
        }
    }
}
