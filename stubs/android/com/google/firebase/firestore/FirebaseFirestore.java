/*
 * Stand-in for Cloud Firestore, which is not served here. Documents are kept as files in a folder
 * on this machine: the system property firebase.firestore.dir names it (target/firestore by
 * default), with a folder per collection and a JSON file per document.
 */
package com.google.firebase.firestore;

import java.nio.file.Path;

public class FirebaseFirestore {
	private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

	public static FirebaseFirestore getInstance() {
		return INSTANCE;
	}

	public CollectionReference collection(String name) {
		return new CollectionReference(Path.of(System.getProperty("firebase.firestore.dir", "target/firestore"), name));
	}
}
