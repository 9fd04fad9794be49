/*
 * Stand-in for Firebase Cloud Storage, which is not served here. A folder on this machine stands
 * for the bucket: the system property firebase.storage.dir names it (stubs/bucket by default).
 */
package com.google.firebase.storage;

public class FirebaseStorage {
	private static final FirebaseStorage INSTANCE = new FirebaseStorage();

	public static FirebaseStorage getInstance() {
		return INSTANCE;
	}

	public StorageReference getReference() {
		return new StorageReference("");
	}
}
