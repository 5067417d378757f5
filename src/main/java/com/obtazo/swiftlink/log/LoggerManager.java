/*
 * Sets up file logging for the app and manages the log files in the app's cache directory. Log,
 * crash and temp file paths all share one folder, and each file name starts with a 14-digit
 * timestamp taken when the path is built. getLoggerInstance configures a log4j file appender once
 * and also writes a one-time device info file beside the logs. ClearCacheFile later parses those
 * timestamp prefixes to delete files older than seven days. GetLogContent concatenates the
 * folder's files into one string, capped by a total line count.
 */
package com.obtazo.swiftlink.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.obtazo.swiftlink.util.AppUtil;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggerManager {
    private static final String logFolderName = "log";
    private static final String logFileName = "_debug.txt";
    private static final String crashLogFileName = "_crash.txt";
    private static final String tempLogFileName = "_temp.txt";
    private static final String deviceFileName = "deviceInfo.txt";

    private static Logger logger = null;

    static final int defaultLogContentLines = 1000;

    /**
     * Prefers external cache storage and falls back to internal cache storage when external
     * storage is unavailable (null).
     */
    private static File GetCacheFolder(Context context) {
        File logFolder = context.getExternalCacheDir();
        if (logFolder == null)
            logFolder = context.getCacheDir();

        return logFolder;
    }

    /**
     * Returns an empty string when no cache folder exists, which ClearCacheFile checks for;
     * otherwise the path ends with a separator so callers can append a file name directly.
     */
    private static String GetLogFolder(Context context) {
        File logFolder = GetCacheFolder(context);
        if (logFolder == null)
            return "";

        String logFolderStr = logFolder + File.separator + logFolderName + File.separator;
        return logFolderStr;
    }

    /**
     * Each call stamps the current second, so a path built later in the same run can differ from
     * the one the appender was configured with.
     */
    private static String getLogPath(Context context) {
        Date curDate = new Date(System.currentTimeMillis());
        String fileName = logfileNameFormat.format(curDate);
        String logPath = GetLogFolder(context) + fileName + logFileName;
        return logPath;
    }

    public static String getCrashLogPath(Context context) {
        Date curDate = new Date(System.currentTimeMillis());
        String fileName = logfileNameFormat.format(curDate);
        String logPath = GetLogFolder(context) + fileName + crashLogFileName;
        return logPath;
    }

    public static String getTempLogPath(Context context) {
        Date curDate = new Date(System.currentTimeMillis());
        String fileName = logfileNameFormat.format(curDate);
        String logPath = GetLogFolder(context) + fileName + tempLogFileName;
        return logPath;
    }


    /**
     * Shared by the three path builders and by ClearCacheFile, which must parse the same 14-digit
     * prefix that the builders write.
     */
    private static SimpleDateFormat logfileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
    /**
     * Creates the cache and log folders and an empty log file, then points log4j at that file at
     * DEBUG level with a 5 MiB (1024*1024*5) size limit and immediate flushing. Returns false if
     * there is no cache folder or if configuring throws; the exception is swallowed.
     */
    private static boolean initLog(Context context) {
        LogConfigurator configurator = new LogConfigurator();
        File cacheFolder = GetCacheFolder(context);
        if (cacheFolder == null)
            return false;

        String cachePath = cacheFolder.getAbsolutePath();
        if (!cacheFolder.exists())
            cacheFolder.mkdir();

        String logFolderStr = cachePath + File.separator + logFolderName + File.separator;
        File logFolder = new File(logFolderStr);
        if (!logFolder.exists())
            logFolder.mkdir();

        String logPath = getLogPath(context);
        File logFile = new File(logPath);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            configurator.setUseFileAppender(true);
            configurator.setFileName(logFile.getAbsolutePath());
            configurator.setFilePattern("%d %-5p (%c:%L) %m%n");
            configurator.setRootLevel(Level.DEBUG);
            configurator.setMaxFileSize(1024 * 1024 * 5);
            configurator.setImmediateFlush(true);
            configurator.configure();
            // Runs only after configure succeeds, so device info is written only once logging is
            // set up.
            WriteDeviceInfo(context);
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Caches the first successfully created logger, named after the class passed on that call;
     * later calls return it regardless of their argument. If initLog fails, this returns null and
     * the next call tries again.
     */
    public static Logger getLoggerInstance(Class<?> theClass, Context context) {
        if (logger == null) {
            if (initLog(context)) {
                logger = Logger.getLogger(theClass);
            }
        }

        return logger;
    }

    /**
     * Builds one line per stack frame in the form class.method, two spaces, the line number, then
     * "line\r\n"; the exception message itself is not included.
     */
    public static String getExceptionMessage(Exception e) {
        String errorMsg = "";
        StackTraceElement[] stackStaceElement = e.getStackTrace();
        for (int i = 0; i < stackStaceElement.length; ++i) {
            errorMsg += stackStaceElement[i].getClassName() + "."
                    + stackStaceElement[i].getMethodName() + "  "
                    + stackStaceElement[i].getLineNumber() + "line\r\n";
        }
        return errorMsg;
    }

    private static int SDCARD_LOG_FILE_SAVE_DAYS = 7;// 缓存天数
    /**
     * Deletes log files whose timestamp prefix is older than seven days. SimpleDateFormat.parse
     * reads only the leading digits, so a name with a suffix such as _debug.txt still parses.
     * Names that do not start with a timestamp throw ParseException and are skipped, and the
     * device info file is excluded explicitly.
     */
    public static void ClearCacheFile(Context context) {
        Date beforeDate = getDateBefore();
        String logFolderStr = GetLogFolder(context);
        if (logFolderStr.length() == 0)
            return;

        File file = new File(logFolderStr);

        if (!file.exists())
            return;

        File[] files = file.listFiles();
        Date fileDate = null;

        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            if (fileName.equalsIgnoreCase(deviceFileName)) {
                continue;
            }
            try {
                fileDate = logfileNameFormat.parse(fileName);
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            if (fileDate == null) {
                continue;
            }
            if (fileDate.before(beforeDate)) {

                files[i].delete();
            }
        }

    }

    private static Date getDateBefore() {
        Date nowDate = new Date();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowDate);
        // Calendar is lenient by default, so a day-of-month of zero or below rolls back into the
        // previous month; on the 3rd, 3 - 7 = -4 lands seven days earlier in the prior month.
        nowCalendar.set(Calendar.DAY_OF_MONTH, nowCalendar.get(Calendar.DAY_OF_MONTH) - SDCARD_LOG_FILE_SAVE_DAYS);
        return nowCalendar.getTime();
    }

    /**
     * A line count of 0 means the default of 1000. The count runs across all files, not per file,
     * and the line that pushes it past the limit is still appended; with lines=2 and a three-line
     * file, all three lines are written before the "more" marker and the loop stops.
     */
    public static String GetLogContent(int lines, Context context) {
        StringBuilder sb = new StringBuilder();
        if (lines == 0)
            lines = defaultLogContentLines;

        File[] files = GetLogFiles(context);
        if (files == null)
            return sb.toString();

        boolean isMore = false;
        int logCount = 0;
        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            sb.append("\n Log File:" + file.getAbsolutePath());
            sb.append("\r\n---------------------------------------------->\n\n");
            if (file.canRead()) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    try {
                    String tempString;
                    while ((tempString = reader.readLine()) != null) {
                        sb.append(tempString);
                        sb.append("\n");
                        // Every source line is followed by a blank line in the output.
                        sb.append("\n");
                        ++logCount;
                        if (logCount > lines) {
                            isMore = true;
                            sb.append("\nmore .....\n");
                            break;
                        }
                    }
                    } finally {
                        reader.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            sb.append("<----------------------------------------------\n");
            // Stops at the first file that hits the limit, after closing its section with the
            // footer.
            if (isMore) {
                sb.append("\n more .....\n");
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the log folder is missing and otherwise whatever listFiles returns,
     * including the device info file.
     */
    public static File[] GetLogFiles(Context context) {
        String loggFolderStr = GetLogFolder(context);
        File logFolder = new File(loggFolderStr);
        if (!logFolder.exists())
            return null;

        File[] files = logFolder.listFiles();
        return files;
    }

    /**
     * Writes the device info file only if it does not exist yet, so it describes the first run
     * that configured logging and is not refreshed later.
     */
    static void WriteDeviceInfo(Context context) {
        String logFolderStr = GetLogFolder(context);
        String deviceInfoPath = logFolderStr + deviceFileName;
        File deviceInfoFile = new File(deviceInfoPath);
        if (deviceInfoFile.exists())
            return;

        String info = GetDeviceInfo(context);
        byte[] toFile = info.getBytes();
        try {
            RandomAccessFile file = new RandomAccessFile(deviceInfoFile, "rw");
            try {
                file.write(toFile);
            } finally {
                file.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The version and package lines appear only when AppUtil supplies package info; the build
     * fields are always added, each on its own line.
     */
    static String GetDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        PackageInfo pinfo = AppUtil.getPackageInfo(context);
        if (pinfo != null) {
            sb.append("Version : " + pinfo.versionName);
            sb.append("\nPackageName : " + pinfo.packageName);
        }

        sb.append("\nMODEL : " + Build.MODEL);
        sb.append("\nAndroidVersion : " + Build.VERSION.RELEASE);
        sb.append("\nBOARD : " + Build.BOARD);
        sb.append("\nBrand : " + Build.BRAND);
        sb.append("\nDevice : " + Build.DEVICE);
        sb.append("\nDisplay : " + Build.DISPLAY);
        sb.append("\nFingerPrint : " + Build.FINGERPRINT);
        sb.append("\nID : " + Build.ID);
        sb.append("\nProduct : " + Build.PRODUCT);
        sb.append("\nTags : " + Build.TAGS);
        sb.append("\nTime : " + Build.TIME);
        sb.append("\nType : " + Build.TYPE);
        sb.append("\nUser : " + Build.USER);
        String info = sb.toString();
        return info;
    }
}
