// Stand-in for Cloud Firestore, which the package registry here does not serve. Documents are kept
// in this process's memory; merge writes keep the other fields, serverTimestamp becomes the time of
// the write, and snapshot listeners hear the current state when added and each later write.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.Date

class FirebaseFirestore private constructor() {
    internal val documents = mutableMapOf<String, MutableMap<String, Any?>>()
    internal val listeners = mutableMapOf<String, MutableList<EventListener<DocumentSnapshot>>>()
    internal val mainHandler = Handler(Looper.getMainLooper())

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun document(documentPath: String): DocumentReference = DocumentReference(db, "$path/$documentPath")
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {

    /** Merges data into the document; SetOptions.merge() is the only option there is here. */
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void?> {
        val now = Date()
        // putAll replaces a nested map whole, unlike Firestore, whose merge writes also merge the
        // fields inside nested maps.
        db.documents.getOrPut(path) { mutableMapOf() }
            .putAll(data.mapValues { (_, value) -> if (value === FieldValue.SERVER_TIMESTAMP) now else value })
        db.listeners[path].orEmpty().toList().forEach { deliver(it) }
        return Tasks.forResult(null)
    }

    /**
     * The task comes back already complete, unlike Firestore, where get can wait on the server.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        db.listeners.getOrPut(path) { mutableListOf() } += listener
        deliver(listener)
        return ListenerRegistration { db.listeners[path]?.remove(listener) }
    }

    private fun snapshot() = DocumentSnapshot(db.documents[path]?.toMap())

    private fun deliver(listener: EventListener<DocumentSnapshot>) {
        val snapshot = snapshot()
        db.mainHandler.post {
            // The error argument is null on every event here, while Firestore can pass a
            // FirebaseFirestoreException instead.
            if (db.listeners[path]?.contains(listener) == true) listener.onEvent(snapshot, null)
        }
    }
}

class DocumentSnapshot internal constructor(private val data: Map<String, Any?>?) {
    fun exists(): Boolean = data != null

    fun getString(field: String): String? = data?.get(field) as String?

    fun getLong(field: String): Long? = (data?.get(field) as Number?)?.toLong()

    fun getBoolean(field: String): Boolean? = data?.get(field) as Boolean?
}

class FieldValue private constructor() {
    companion object {
        internal val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions()
    }
}

fun interface ListenerRegistration {
    fun remove()
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseException?)
}
