/*
 * Stand-in for Cloud Firestore (see FirebaseFirestore): a collection's folder.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {
	private final Path folder;

	CollectionReference(Path folder) {
		this.folder = folder;
	}

	/** Stores the document under a new id; listeners hear of it on the main thread. */
	public Task<DocumentReference> add(Map<String, Object> data) {
		TaskCompletionSource<DocumentReference> source = new TaskCompletionSource<>();
		try {
			String id = UUID.randomUUID().toString().replace("-", "");
			Files.createDirectories(folder);
			Files.writeString(folder.resolve(id + ".json"), new JSONObject(data).toString());
			source.setResult(new DocumentReference(id));
		} catch (IOException e) {
			source.setException(e);
		}
		return source.getTask();
	}
}
