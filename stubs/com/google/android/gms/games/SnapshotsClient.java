// Stand-in for Google Play Games' saved games, which work only through the Google Play services
// app: snapshots are kept in memory by name for as long as the process lives; a name not saved yet
// opens empty.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
	public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

	static final Map<String, byte[]> saved = new HashMap<String, byte[]>();

	SnapshotsClient() {
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
		byte[] data;

		synchronized (saved) {
			data = saved.get(name);
		}
		return Tasks.forResult(new DataOrConflict<Snapshot>(new Snapshot(name, data == null ? new byte[0] : data)));
	}

	public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		try {
			byte[] data = snapshot.getSnapshotContents().readFully();

			synchronized (saved) {
				saved.put(snapshot.getName(), data);
			}
			return Tasks.forResult(null);
		} catch (IOException e) {
			return Tasks.forException(e);
		}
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
