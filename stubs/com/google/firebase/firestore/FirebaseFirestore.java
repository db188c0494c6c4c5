// Replacement for Cloud Firestore, which no registry here serves: it reads the collections from a
// local JSON file named by the system property "firestore.file", shaped as
// {"collection": {"documentId": {"field": value, ...}, ...}, ...}.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
