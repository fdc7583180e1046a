package app.menu;

import android.view.Menu;

import androidx.annotation.RestrictTo;

/**
 * Extension to the default {@link Menu} interface.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface ExtendedMenu extends Menu {
    /** A user value and a category can be encoded in one int with the following masks and shifts: */
    int CATEGORY_SHIFT = 16;
    /**
     * The user value occupies the low 16 bits, 0 to 65535.
     */
    int USER_MASK = 0xffff;
    int USER_SHIFT = 0;
    /**
     * Category 2 with user value 5 packs as (2 << 16) | 5 = 0x20005.
     */
    int CATEGORY_MASK = 0xffff0000;
    /** Bit mask of the supported modifiers. */
    int SUPPORTED_MODIFIERS = 0x1100f;
    int FLAG_DIVIDER = 0x00000004;

    /**
     * Enables or disables dividers between groups.
     */
    @Override
    void setGroupDividerEnabled(boolean groupDividerEnabled);
}
