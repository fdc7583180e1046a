package app.config;

import android.text.TextUtils;
import com.zenrelio.dllw.utils.NumberFormatUtil;

import java.io.File;

/**
 * 系统配置读取类，读取配置文件内容
 */
public final class SystemConfigReader {

    /**
     * 读取配置文件内容
     *
     * @param fileName 配置文件名
     * @return 配置内容字符串；直接读取结果为空时返回.SystemConfig目录下的读取结果
     *
     * <b>业务流程：</b>
     * <ol>
     *   <li>通过底层 {@code readFile} 方法读取配置文件</li>
     *   <li>若读取内容为空，则拼接.SystemConfig目录路径后重新读取</li>
     *   <li>返回最终读取到的配置内容</li>
     * </ol>
     */
    public static String readSystemConfig(final String fileName) {
        String info = "";  // 1.初始化返回内容为空串

        try {
            info = NumberFormatUtil.readFile(fileName);  // 2.读取配置内容
        } catch (Throwable ignored) {  // 3.捕获异常并忽略
        }

        // The fallback runs both when the first read returned empty and when it threw.
        if (TextUtils.isEmpty(info)) {  // 4.若内容为空，则尝试拼接完整路径读取
            // For example, "a.cfg" becomes ".SystemConfig/a.cfg" where the separator is '/'.
            String filePath = ".SystemConfig" + File.separator + fileName;
            info = ConfigPaths.resolve(filePath);
        }

        return info;  // 5.返回最终配置内容
    }

}
