// Stand-in for Google sign-in, which works only through the Google Play services app. The sign-in
// screen is answered with a result intent whose EXTRA_ACCOUNT_ID names the chosen account; that
// account is then the last signed-in one, kept in memory until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	public static final String EXTRA_ACCOUNT_ID = "accountId";

	static GoogleSignInAccount lastAccount;

	/**
	 * Options are ignored here; the real client requests the scopes they name.
	 */
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastAccount;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);

		if (id == null)
			return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
		lastAccount = new GoogleSignInAccount(id);
		return Tasks.forResult(lastAccount);
	}
}
