// Stand-in for Google Play Games' saved games, which work only through the Google Play services
// app: the bytes of an opened snapshot.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
	private byte[] data;

	SnapshotContents(byte[] data) {
		this.data = data;
	}

	public boolean writeBytes(byte[] content) {
		data = content.clone();
		return true;
	}

	public byte[] readFully() throws IOException {
		return data.clone();
	}
}
