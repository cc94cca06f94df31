// Stand-in for Google Play Games' saved games, which work only through the Google Play services
// app: snapshots are kept in memory by name for as long as the process lives; a name not saved yet
// opens empty. A name must be 1 to 100 of a-z, A-Z, 0-9 and "-._~", and a snapshot stays open, so
// that it can't be opened again, until it is committed or discarded.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {
	public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

	static final Map<String, byte[]> saved = new HashMap<String, byte[]>();
	static final Set<String> opened = new HashSet<String>();

	SnapshotsClient() {
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
		byte[] data;

		if (!name.matches("[a-zA-Z0-9._~-]{1,100}"))
			return Tasks.forException(new IllegalArgumentException("Not a snapshot name: " + name));
		synchronized (saved) {
			if (!opened.add(name))
				return Tasks.forException(new IllegalStateException(name + " is already open"));
			data = saved.get(name);
		}
		// createIfNotFound and conflictPolicy are ignored, and no conflict ever comes back, unlike
		// Play Games.
		return Tasks.forResult(new DataOrConflict<Snapshot>(new Snapshot(name, data == null ? new byte[0] : data)));
	}

	public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		try {
			byte[] data = snapshot.getSnapshotContents().readFully();

			synchronized (saved) {
				saved.put(snapshot.getName(), data);
				opened.remove(snapshot.getName());
			}
			return Tasks.forResult(null);
		} catch (IOException e) {
			return Tasks.forException(e);
		}
	}

	public Task<Void> discardAndClose(Snapshot snapshot) {
		synchronized (saved) {
			opened.remove(snapshot.getName());
		}
		return Tasks.forResult(null);
	}

	public static class DataOrConflict<T> {
		private final T data;

		DataOrConflict(T data) {
			this.data = data;
		}

		public T getData() {
			return data;
		}
	}
}
