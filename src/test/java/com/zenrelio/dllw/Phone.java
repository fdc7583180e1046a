package com.zenrelio.dllw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * A phone-size display, for a test's @Config(qualifiers = Phone.SIZE), and what a user sees on it:
 * a view that is shown, has a size, and lies in the window once what holds it is scrolled to it.
 */
public final class Phone {
    public static final String SIZE = "w360dp-h640dp-xxhdpi";

    private Phone() {
    }

    /** The view, once it is scrolled into the window and checked to be seen there. */
    public static <V extends View> V seen(V view) {
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        assertTrue(view + " lies outside the window", view.getGlobalVisibleRect(visible));
        return view;
    }

    /** The text of a view that is seen, checked to be there. */
    public static String read(TextView view) {
        String text = seen(view).getText().toString();
        assertTrue(view + " shows no text", text.length() > 0);
        return text;
    }
}
