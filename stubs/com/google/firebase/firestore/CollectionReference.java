// Replacement for Cloud Firestore: one collection of the JSON file that FirebaseFirestore names.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /** Reads the collection's documents; the listeners run on the main thread, as Firestore's do. */
    public Task<QuerySnapshot> get() {
        try {
            String file = System.getProperty("firestore.file");
            if (file == null) {
                throw new IllegalStateException("firestore.file is not set");
            }
            // Reads the file on the calling thread before returning, unlike Firestore, which
            // returns at once and fetches in the background.
            JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
            JSONObject collection = root.optJSONObject(path);
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            if (collection != null) {
                // Documents come in the key order the JSON library gives, not sorted by ID as
                // Firestore's are.
                for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject fields = collection.getJSONObject(id);
                    Map<String, Object> data = new LinkedHashMap<>();
                    for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                        String name = names.next();
                        // Nested values stay JSONObject or JSONArray and whole numbers may be
                        // Integer, where Firestore gives Map, List and Long.
                        data.put(name, fields.get(name));
                    }
                    documents.add(new QueryDocumentSnapshot(id, data));
                }
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
