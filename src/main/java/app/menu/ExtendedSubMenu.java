package app.menu;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

/**
 * Extension to the default {@link SubMenu} interface.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface ExtendedSubMenu extends ExtendedMenu, SubMenu {
}
