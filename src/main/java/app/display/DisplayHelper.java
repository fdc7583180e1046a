/*
 * Caches one helper per Context and answers display queries through the system DisplayManager.
 * getInstance looks up or creates the helper under a lock on the shared WeakHashMap. Each query
 * method fetches DisplayManager from the stored context on every call and returns its answer
 * unchanged.
 */
package app.display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.WeakHashMap;

/**
 * 显示设备工具类，封装DisplayManager的显示设备查询
 */
public final class DisplayHelper {

    // 呈现屏幕的分类标识
    public static final String PRESENTATION_CATEGORY = DisplayManager.DISPLAY_CATEGORY_PRESENTATION;  // 常量：标识呈现屏幕，用于分类筛选

    // 按Context缓存DisplayHelper实例，键为弱引用
    private static final WeakHashMap<Context, DisplayHelper> INSTANCES = new WeakHashMap<>();  // 缓存：存储Context-DisplayHelper的映射

    // 上下文，用于获取系统DisplayManager服务
    private final Context context;

    /**
     * 私有构造方法，仅通过getInstance()获取实例
     *
     * @param context 上下文实例，用于获取DisplayManager系统服务
     */
    private DisplayHelper(Context context){
        // Prefers the application context and falls back to the given context only when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 获取DisplayHelper实例，同一Context返回同一缓存实例
     *
     * @param context 上下文实例（非空）
     * @return DisplayHelper 实例
     */
    @NonNull
    public static DisplayHelper getInstance(@NonNull Context context){
        // The lock makes the lookup and insert one step, so two threads passing the same Context
        // cannot each create a helper and have one overwrite the other.
        synchronized (INSTANCES){  // 1.加同步锁，保证多线程环境下缓存操作的原子性
            // 2.从缓存中根据Context获取实例，未获取到则新建并放入缓存
            DisplayHelper displayHelper = INSTANCES.get(context);
            // A miss creates and caches a helper. Keys are weak, so once a Context is no longer
            // strongly reachable its entry can be dropped, and a later call builds a new instance.
            if (displayHelper == null){
                displayHelper = new DisplayHelper(context);
                INSTANCES.put(context, displayHelper);
            }
            // 3.返回获取/新建的实例
            return displayHelper;
        }
    }

    /**
     * 根据显示设备ID获取对应Display实例
     *
     * @param displayId 显示设备ID
     * @return Display 显示设备实例，可能为null
     */
    @Nullable
    public Display getDisplay(int displayId){
        // 1.获取系统显示管理器服务
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // 2.按ID获取显示设备并返回
        return dm.getDisplay(displayId);
    }

    /**
     * 获取当前设备所有显示设备
     *
     * @return Display[] 所有显示设备数组
     */
    @NonNull
    public Display[] getDisplays(){
        // 1.获取系统显示管理器服务
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // 2.返回所有显示设备
        return dm.getDisplays();
    }

    /**
     * 按分类获取显示设备
     *
     * @param category 分类标识（可null），如PRESENTATION_CATEGORY
     * @return Display[] 符合分类的显示设备数组
     */
    @NonNull
    public Display[] getDisplaysByCategory(@Nullable String category){
        // 获取显示管理器服务，按分类查询显示设备
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // A null category is passed straight through, and DisplayManager then returns every
        // display.
        return dm.getDisplays(category);
    }
}
