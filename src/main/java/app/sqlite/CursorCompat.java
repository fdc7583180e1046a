package app.sqlite;

import androidx.annotation.NonNull;

import android.database.sqlite.SQLiteCursor;
import android.os.Build;

/**
 * SQLite游标兼容工具
 *
 * @description 仅在系统支持时调用SQLiteCursor的setFillWindowForwardOnly方法，低版本不做处理
 */
public final class CursorCompat {

    /**
     * 私有构造方法，防止工具类被实例化
     */
    private CursorCompat() {}

    /**
     * 设置SQLite游标的仅向前填充模式
     * @param cursor SQLite游标实例
     * @param forwardOnly 是否启用仅向前填充模式
     */
    public static void setFillWindowForwardOnly(@NonNull SQLiteCursor cursor, boolean forwardOnly) {
        // 该方法自Android 9.0（API 28）起可用，低版本直接跳过无操作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 调用系统原生方法设置仅向前填充模式
            cursor.setFillWindowForwardOnly(forwardOnly);
        }
    }

}
