/*
 * Walks the main window's view tree depth first and writes one line for each visible button or
 * non-empty text, then the last notice if there is one.
 */
package br.com.draberex.pocketreceiver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part: starts Main under Robolectric and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("PocketReceiver - main screen");
        print(main.getWindow().getDecorView());
        String aviso = App.ultimoAviso();
        if (aviso != null) System.out.println("Aviso: " + aviso);
    }

    private static void print(View v) {
        // An invisible view is skipped along with its whole subtree, since the return comes before
        // any recursion.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons are tested before TextView because Button is a TextView subclass. In the other
        // order, buttons would print as plain text, without brackets or the disabled mark.
        if (v instanceof Button) {
            System.out.println("[" + ((Button) v).getText() + "]" + (v.isEnabled() ? "" : " (desabilitado)"));
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            // Children are visited in index order, so lines come out in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
