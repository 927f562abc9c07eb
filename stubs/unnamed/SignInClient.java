/*
 * Stand-in for the sign-in service: signing in and out only changes a flag kept in this device's
 * preferences; no account or server is involved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SignInClient {

    private static final String SIGNED_IN = "signed_in";

    private final SharedPreferences preferences;

    public SignInClient(Context context) {
        preferences = context.getSharedPreferences("sign_in", Context.MODE_PRIVATE);
    }

    public boolean isSignedIn() {
        return preferences.getBoolean(SIGNED_IN, false);
    }

    public void signIn() {
        preferences.edit().putBoolean(SIGNED_IN, true).apply();
    }

    public void signOut() {
        preferences.edit().putBoolean(SIGNED_IN, false).apply();
    }
}
