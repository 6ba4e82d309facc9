package com.music.cue.org.ui.theme

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

/**
 * An audio file of the device's media store.
 */
data class Song(val title: String, val uri: Uri)

/**
 * Asks for the permission to read audio while it is missing, then lists the device's songs;
 * tapping one hands the whole list and its index to [onSongClick].
 */
@Composable
fun SongListScreen(onSongClick: (List<Song>, Int) -> Unit) {
    val context = LocalContext.current
    val permission = if (Build.VERSION.SDK_INT >= 33) {
        Manifest.permission.READ_MEDIA_AUDIO
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    var granted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        )
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        granted = it
    }
    if (!granted) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("The app needs to read your audio files.")
            Button(
                onClick = { launcher.launch(permission) },
                content = ComposableSingletonsSongListScreenKt.grantPermissionButton
            )
        }
        return
    }
    val songs = remember { loadSongs(context) }
    LazyColumn(Modifier.fillMaxSize()) {
        itemsIndexed(songs) { index, song ->
            Text(
                song.title,
                Modifier.fillMaxWidth().clickable { onSongClick(songs, index) }.padding(16.dp)
            )
        }
    }
}

/**
 * Reads the id and title of each audio file; a null cursor gives no songs.
 */
private fun loadSongs(context: Context): List<Song> {
    val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    val projection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE)
    return context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
        generateSequence {
            if (cursor.moveToNext()) {
                Song(cursor.getString(1), ContentUris.withAppendedId(uri, cursor.getLong(0)))
            } else null
        }.toList()
    } ?: emptyList()
}
