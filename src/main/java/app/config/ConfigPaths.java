package app.config;

import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.NumberFormatUtil;

import java.io.File;

/**
 * Reads config files kept under the app's storage root.
 */
final class ConfigPaths {

    /** The text of the file at the given path under the storage root, or "" when unreadable. */
    static String resolve(String relativePath) {
        try {
            return NumberFormatUtil.readFile(AppStorage.getInstance().getRootPath() + File.separator + relativePath);
        } catch (Exception e) {
            return "";
        }
    }
}
