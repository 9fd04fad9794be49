/*
 * Stand-in for Firebase Cloud Storage (see FirebaseStorage): a path to an object in the bucket
 * folder.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class StorageReference {
	private final String path;

	StorageReference(String path) {
		this.path = path;
	}

	public StorageReference child(String child) {
		return new StorageReference(path.isEmpty() ? child : path + "/" + child);
	}

	/** Copies the object into the file; listeners hear of it on the main thread. */
	public FileDownloadTask getFile(File destination) {
		TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
		try {
			Path bucket = Path.of(System.getProperty("firebase.storage.dir", "stubs/bucket"));
			Files.copy(bucket.resolve(path), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			source.setResult(new FileDownloadTask.TaskSnapshot());
		} catch (IOException e) {
			source.setException(e);
		}
		return new FileDownloadTask(source.getTask());
	}
}
