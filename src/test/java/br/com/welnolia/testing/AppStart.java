package br.com.welnolia.testing;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The command that starts the app (see README): starts the web service replacement with the
 * account given as -Daccount=user:password, lets Robolectric create the Application from the
 * manifest, grants the manifest's permissions, starts the manifest's launcher activity as Android
 * does, and prints the screen that shows with its visible texts. Not a test: surefire runs it only
 * when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String account = System.getProperty("account", "demo@acme.example:demo1234");
        String url = Host.startWebService(account).serviceUrl();
        System.out.println("web service replacement on " + url + ", account " + account);
        Host.grantPermissions();

        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        Activity screen = Host.launch(launcher);
        for (Activity next = Host.follow(screen); next != screen; next = Host.follow(screen)) {
            screen = next;
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  field:    " + ((TextInputLayout) view).getHint());
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            if (field.getHint() != null) {
                System.out.println("  field:    " + field.getHint());
            }
        } else if (view instanceof CheckBox) {
            System.out.println("  checkbox: " + ((CheckBox) view).getText());
        } else if (view instanceof Button) {
            System.out.println("  button:   " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text:     " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof TextInputLayout)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }
}
