/*
 * Thin static wrappers around LockService. They start it at once, or after five seconds under a
 * single task tag, and they can cancel that pending start. They also refresh ads and the app list
 * when the service is already running.
 */
package app.lock.guide;

import com.prisario.lock.module.service.LockService;

import app.lock.core.AppLaunchHelper;
import app.lock.core.AppListManager;
import task.DelayedTaskHelper;
import util.AppContext;

/**
 * 锁屏服务启动辅助类
 * 
 * 功能说明：
 * - 封装 LockService 相关的调用
 */
public class LockServiceStarter {

    /**
     * 取消开机启动任务
     */
    public static void cancelBootTask() {
        // Same tag as postBootTask, so this withdraws that pending delayed start.
        DelayedTaskHelper.cancel("BootCompletedTag");
    }

    /**
     * 启动锁屏服务
     */
    public static void startLockService() {
        LockService.start();
    }

    /**
     * 延迟 5 秒启动服务
     */
    public static void postBootTask() {
        // Runs 5000 ms later; the tag lets cancelBootTask withdraw it before it fires.
        DelayedTaskHelper.postDelayed("BootCompletedTag", new Runnable() {
            @Override
            public void run() {
                LockService.start();
            }
        }, 5000L);
    }

    /**
     * 刷新服务（如果正在运行）
     */
    public static void refreshIfRunning() {
        // Nothing is refreshed while the service is stopped.
        if (LockService.isRunning()) {
            AppLaunchHelper.initAdsForStartup(AppContext.getInstance().getContext());
            
            AppListManager.getInstance().reload(false);
        }
    }
}
