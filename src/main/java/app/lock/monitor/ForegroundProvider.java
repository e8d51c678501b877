/*
 * Contract for reading the current foreground app as a package and class pair.
 */
package app.lock.monitor;

/**
 * 独立前台应用信息提供者
 */
public interface ForegroundProvider {

    String[] getForegroundApp();

}
