/*
 * Static helpers shared by the job tests: reading texts off views and dialogs, typing into forms
 * and tapping their buttons, and changing how the server answers. broken and unreachable change
 * shared state, the server's broken field and the http.proxyPort system property, and restore it
 * in finally even when the steps throw. The login helpers rely on AppHost.open to get the activity
 * the app started, and they treat a positive PublicVariable.USER_ID as a finished login.
 */
package com.valtetra.Genius;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetra.Genius.activities.LoginActivity;
import com.valtetra.Genius.activities.SetActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.host.AppHost;

import org.robolectric.shadows.ShadowDialog;

/** What the job tests read off the app's screens, and the ways a user fills them in. */
final class Screen {
    private Screen() {
    }

    /** The text of the TextView with this id below the view, or null if there is none. */
    static String text(View root, int id) {
        TextView t = root.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the app's last hint dialog (layout hint), or null. */
    static String hint() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads R.id.text from the latest dialog ShadowDialog recorded, so a hint is still found
        // after its dialog has closed.
        return d == null ? null : text(d.getWindow().getDecorView(), R.id.text);
    }

    static void expectHint(String text) {
        AppHost.waitUntil("hint " + text, () -> text.equals(hint()));
    }

    /** Runs the steps while the server answers the act with a page that is not JSON. */
    static void broken(String act, Runnable steps) {
        AppHost.server().broken = act;
        try {
            steps.run();
        } finally {
            AppHost.server().broken = null;
        }
    }

    /** Runs the steps while no request reaches the server. */
    static void unreachable(Runnable steps) {
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            // The port is set back to the server's, not to whatever was set before the call.
            System.setProperty("http.proxyPort", String.valueOf(AppHost.server().port()));
        }
    }

    /** The colour in the middle of the image's picture (the server stand-in serves solid ones); 0 without one. */
    static int centre(ImageView v) {
        // Any other drawable, or none at all, gives 0.
        if (!(v.getDrawable() instanceof BitmapDrawable))
            return 0;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // The pixel is taken at half the width and half the height, for example (50, 50) in a 100
        // by 100 bitmap.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The settings tab, after a tap on its button in the main screen's bottom bar. */
    static SetActivity settings(Activity main) {
        AppHost.tap(main.findViewById(R.id.set));
        return (SetActivity) ((TabActivity) main).getCurrentActivity();
    }

    /** Types the name and password into the settings tab's login form and taps 登录. */
    static void typeLogin(SetActivity set, String name, String password) {
        type(set, R.id.unlogin_username, name);
        type(set, R.id.unlogin_psw, password);
        AppHost.tap(set.findViewById(R.id.unlogin_login));
    }

    /** Logs in on the LoginActivity that the app started from this screen and waits for it to close. */
    static void login(Activity from, String name, String password) {
        LoginActivity login = AppHost.open(from, LoginActivity.class);
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        AppHost.tap(login.findViewById(R.id.top_right));
        // The wait ends only when a user id above 0 is set and the login screen is finishing.
        AppHost.waitUntil("the login", () -> PublicVariable.USER_ID > 0 && login.isFinishing());
    }
}
