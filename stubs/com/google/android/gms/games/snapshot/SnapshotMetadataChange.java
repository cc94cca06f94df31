// Stand-in for Google Play Games' saved games, which work only through the Google Play services
// app: the stand-in keeps no metadata, so a change is built and dropped.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
	SnapshotMetadataChange() {
	}

	public static final class Builder {
		public Builder setCoverImage(Bitmap coverImage) {
			return this;
		}

		public Builder setDescription(String description) {
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange();
		}
	}
}
