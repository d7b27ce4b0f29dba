/*
 * Launches the sign-in activity under Robolectric and saves a picture and a view listing of it.
 * When an email system property is given, it also signs in through the form, waits for an access
 * token, marks the tutorial as shown, opens the main activity once it holds a screen, and saves
 * that too. save draws the window's decor view into a bitmap, writes it as PNG, and hands the same
 * root to tree, which lists the visible views depth first.
 */
package com.velvavex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velvavex.android.activity.MainActivity;
import com.velvavex.android.activity.SignInActivity;
import com.velvavex.android.core.Prefs_;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the launcher activity in Robolectric against the stubs/ backend; with
 * -Demail and -Dpassword it signs in as a user would and shows the first screen. Each screen is
 * saved as target/NAME.png and target/NAME.txt (the visible view tree).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        save(signIn, "signin");
        String email = System.getProperty("email");
        // An absent, empty or "$"-prefixed email property ends the run after the sign-in screen is
        // saved.
        if (email != null && !email.isEmpty() && !email.startsWith("$")) {
            ((EditText) signIn.findViewById(R.id.email_field)).setText(email);
            ((EditText) signIn.findViewById(R.id.password_field)).setText(System.getProperty("password"));
            // The click only starts the sign-in request, so the token is polled for below rather
            // than read at once.
            signIn.findViewById(R.id.sign_in_button).performClick();
            final Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
            AppHost.waitFor(() -> !prefs.accessToken().get().isEmpty());
            // Set before MainActivity is built, so its startup already sees the tutorial as shown.
            prefs.hasShownTutorialSlideshow().put(true);
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polls until some fragment sits in the content container, which means the first
            // screen has been added.
            AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
            // Gives the first screen a second of wall-clock time before it is drawn.
            Thread.sleep(1000);
            AppHost.waitFor(() -> true);
            save(main, "main");
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured root still yields a
        // 1x1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/" + name + ".txt")) {
            tree(root, "", out);
        }
    }

    private static void tree(View v, String indent, PrintWriter out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only positive ids are named, since View.NO_ID is -1; a sign-in button would print as
        // Button #sign_in_button "Sign in".
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), indent + "  ", out);
        }
    }
}
