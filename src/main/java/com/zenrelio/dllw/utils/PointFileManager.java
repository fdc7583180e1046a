/*
 * Appends text lines and step data to files under POINTS_DIR during a run, and later packages,
 * measures or deletes those files. Five static writer sets (raw points, points, steps, steps
 * backup, record) and two instance sets (restore, friend) share one pattern: the first write opens
 * the file in append mode, every write flushes, and the matching close method nulls the writers so
 * the next write reopens. Step data from writeStep is summed by readStepCount and merged into a
 * per-run text file by archiveSteps, which then zips it. Restore file names come from the
 * "route_service_data" preferences and are cached in restoreFileName; write and close methods
 * print I/O errors instead of throwing.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;

import com.zenrelio.dllw.App;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class PointFileManager {
    /**
     * Computed once at class load from AppDirs; every file this class reads, writes or deletes is
     * resolved inside it.
     */
    public static final String POINTS_DIR = AppDirs.getInstance().getRootPath() + "/Points";
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final String FIELD_SEPARATOR = ";";
    public static final String STEPS_FILE_NAME = "steps.txt";
    public static final String STEPS_BACKUP_FILE_NAME = "steps_backup.txt";
    private static final int BUFFER_SIZE = 1024;
    /**
     * These static File, FileWriter and BufferedWriter sets are shared by all callers; each set is
     * opened by its write method and released only by its close method.
     */
    private static File rawPointsFile = null;
    private static File pointsFile = null;
    private static File stepsFile = null;
    private static File recordFile = null;
    private static File stepsBackupFile = null;
    private static FileWriter rawPointsFileWriter = null;
    private static FileWriter pointsFileWriter = null;
    private static FileWriter stepsFileWriter = null;
    private static FileWriter recordFileWriter = null;
    private static FileWriter stepsBackupFileWriter = null;
    private static BufferedWriter rawPointsBufferedWriter = null;
    private static BufferedWriter pointsBufferedWriter = null;
    private static BufferedWriter stepsBufferedWriter = null;
    private static BufferedWriter recordBufferedWriter = null;
    private static BufferedWriter stepsBackupBufferedWriter = null;
    /**
     * Name of the file writeRecord appends to inside POINTS_DIR.
     */
    private static String RECORD_FILE_NAME = "r.txt";
    private Context context = null;
    private File restoreFile = null;
    private File friendAdjustFile = null;
    private FileWriter restoreFileWriter = null;
    private FileWriter friendFileWriter = null;
    private BufferedWriter restoreBufferedWriter = null;
    private BufferedWriter friendBufferedWriter = null;
    /**
     * Cached preference value shared by clearRestoreFile, checkFileSize and appendRestoreLine;
     * checkFileSize stores the name for whatever key it gets, and appendRestoreLine reuses any
     * non-empty cached name without reading preferences again.
     */
    private String restoreFileName = null;

    static {
        // Runs once when the class loads, so the directory exists before any writer opens a file;
        // the mkdirs result is not checked.
        File dir = new File(POINTS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The context is used only for PreferenceHelper lookups by the restore-file methods.
     */
    public PointFileManager(Context context) {
        this.context = context;
    }

    /**
     * 关闭执行记录写入器
     */
    public static void closeRecordWriter() {
        try {
            // Closing the FileWriter before the BufferedWriter loses nothing because every write
            // method flushes first. If the first close throws, the second is skipped, but the
            // fields below are still nulled so the next writeRecord reopens in append mode.
            if (recordFileWriter != null) {
                recordFileWriter.close();
            }
            if (recordBufferedWriter != null) {
                recordBufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordFile = null;
        recordFileWriter = null;
        recordBufferedWriter = null;
    }

    /**
     * 关闭执行过程位置写入器
     */
    public static void closePointsWriter() {
        try {
            if (pointsFileWriter != null) {
                pointsFileWriter.close();
            }
            if (pointsBufferedWriter != null) {
                pointsBufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing pointsFile lets the next appendPoint take a new file name from its options
        // argument.
        pointsFile = null;
        pointsFileWriter = null;
        pointsBufferedWriter = null;
    }

    /**
     * 关闭执行过程原始位置写入器
     */
    public static void closeRawPointsWriter() {
        try {
            if (rawPointsFileWriter != null) {
                rawPointsFileWriter.close();
            }
            if (rawPointsBufferedWriter != null) {
                rawPointsBufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // rawPointsFile stays set; writeRawPoint always uses the same file name anyway.
        rawPointsFileWriter = null;
        rawPointsBufferedWriter = null;
    }

    /**
     * 关闭执行过程步频写入器
     */
    public static void closeStepsWriters() {
        try {
            if (stepsFileWriter != null) {
                stepsFileWriter.close();
            }
            if (stepsBufferedWriter != null) {
                stepsBufferedWriter.close();
            }
            if (stepsBackupFileWriter != null) {
                stepsBackupFileWriter.close();
            }
            if (stepsBackupBufferedWriter != null) {
                stepsBackupBufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both steps writers are released together; stepsFile and stepsBackupFile stay set because
        // their names are fixed.
        stepsFileWriter = null;
        stepsBufferedWriter = null;
        stepsBackupFileWriter = null;
        stepsBackupBufferedWriter = null;
    }

    /**
     * 打包步频，返回zip文件的路径
     */
    public static String archiveSteps(int runStatus, String timeStartRun) {
        // The run id is the user id plus the start time, parsed from "yyyy-MM-dd HH:mm:ss" and
        // reformatted as yyyyMMddHHmmss, so the zip is named
        // <userId>-<yyyyMMddHHmmss>-0-<runStatus>.zip.
        String nResId = App.getUserId() + "-" + DateUtils.formatDate(
                DateUtils.parseDate(timeStartRun, "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss");

        String pointsFilePath = nResId + "-0-" + runStatus + ".zip";

        String newPointsFilePath = PointFileManager.POINTS_DIR + File.separator + pointsFilePath;

        nResId = nResId + ".txt";
        File sF = new File(PointFileManager.POINTS_DIR, PointFileManager.STEPS_FILE_NAME);
        // Only a non-empty steps.txt is passed to FileUtils.appendFileContent with <runId>.txt as
        // the second file; steps.txt is then deleted whatever that call did.
        if (sF.exists() && sF.length() > 0) {//有步频
            FileUtils
                    .appendFileContent(sF, new File(PointFileManager.POINTS_DIR, nResId));
            sF.delete();
        }
        // An existing zip of the same name is kept rather than rebuilt, and its path is returned
        // either way.
        if (!new File(newPointsFilePath).exists()) {
            FileUtils.zipFileTo(PointFileManager.POINTS_DIR + File.separator + nResId, newPointsFilePath);
        }
        return newPointsFilePath;
    }

    /**
     * 是否有运动过程位置数据原始文件
     */
    public static boolean hasRawPoints() {
        // Checks the fixed file that writeRawPoint appends to, and also requires a non-blank user
        // id from App.
        File f = new File(PointFileManager.POINTS_DIR, "my_raw_points.txt");
        return f.exists() && StringUtils.isNotBlank(App.getUserId());
    }

    /**
     * 读取第一条步频记录中的运动步数，返回一个包含两个元素的数组，两个元素均为步数
     */
    public static int[] readStepCount() {
        BufferedReader br = null;
        int stepCount = 0;
        try {
            File file = new File(PointFileManager.POINTS_DIR, PointFileManager.STEPS_FILE_NAME);
            if (!file.exists()) {
                return new int[]{0, 0};
            }
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // Only the first line starting with "stepFrequency" counts; the loop breaks after
                // it.
                if (!line.startsWith("stepFrequency")) {
                    continue;
                }

                // 14 is the length of "stepFrequency=" as written by writeStep, so valueStr holds
                // the ;-separated entries.
                String valueStr = line.substring(14);
                String[] arr1 = valueStr.split(FIELD_SEPARATOR);
                String[] arr2;
                // 累加步数
                for (String frequencyStr : arr1) {
                    // Each entry adds the number after its colon, so "stepFrequency=a:10;b:5;"
                    // gives 15; entries without exactly one colon are skipped, and a non-numeric
                    // value throws, leaving the sum so far.
                    arr2 = frequencyStr.split(":");
                    if (arr2.length == 2) {
                        stepCount += Integer.valueOf(arr2[1]);
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
        // Both elements hold the same total; a missing file gives {0, 0}.
        return new int[]{stepCount, stepCount};
    }

    /**
     * @param position
     * @param options  POINTS_DIR目录下的文件名
     */
    public static void appendPoint(String position, String options) {
        // options names the file only while pointsFile is null; later calls with another name
        // still write to the first file until closePointsWriter clears it.
        if (pointsFile == null) {
            pointsFile = new File(POINTS_DIR, options);
        }
        try {
            if (pointsFileWriter == null) {
                pointsFileWriter = new FileWriter(pointsFile, true);
            }
            if (pointsBufferedWriter == null) {
                pointsBufferedWriter = new BufferedWriter(pointsFileWriter);
            }
            pointsBufferedWriter.write(position);
            pointsBufferedWriter.newLine();
            // Flushing after each line leaves the buffer empty between calls, which the close
            // methods rely on.
            pointsBufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeRecord(String record) {
        // Same open-once, append and flush pattern as appendPoint, using RECORD_FILE_NAME.
        if (recordFile == null) {
            recordFile = new File(POINTS_DIR, RECORD_FILE_NAME);
        }
        try {
            if (recordFileWriter == null) {
                recordFileWriter = new FileWriter(recordFile, true);
            }
            if (recordBufferedWriter == null) {
                recordBufferedWriter = new BufferedWriter(recordFileWriter);
            }
            recordBufferedWriter.write(record);
            recordBufferedWriter.newLine();
            recordBufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入运动过程的位置数据原始文件
     *
     * @param position
     */
    public static void writeRawPoint(String position) {
        if (rawPointsFile == null) {
            // This is the file whose existence hasRawPoints checks.
            rawPointsFile = new File(POINTS_DIR, "my_raw_points.txt");
        }
        try {
            if (rawPointsFileWriter == null) {
                rawPointsFileWriter = new FileWriter(rawPointsFile, true);
            }
            if (rawPointsBufferedWriter == null) {
                rawPointsBufferedWriter = new BufferedWriter(rawPointsFileWriter);
            }
            rawPointsBufferedWriter.write(position);
            rawPointsBufferedWriter.newLine();
            rawPointsBufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 顺序记录步频
     *
     * @param stepFrequency
     */
    public static void writeStep(String stepFrequency) {
        if (stepsFile == null) {
            stepsFile = new File(POINTS_DIR, STEPS_FILE_NAME);
        }
        try {
            if (stepsFileWriter == null) {
                stepsFileWriter = new FileWriter(stepsFile, true);
            }
            if (stepsBufferedWriter == null) {
                stepsBufferedWriter = new BufferedWriter(stepsFileWriter);
            }
            // "start" writes the "stepFrequency=" header that readStepCount looks for; any other
            // value is written followed by ";". No newline is written, so a header and its entries
            // form one line.
            if (stepFrequency.equals("start")) {
                stepsBufferedWriter.write("stepFrequency" + KEY_VALUE_SEPARATOR);
            } else {
                stepsBufferedWriter.write(stepFrequency);
                stepsBufferedWriter.write(FIELD_SEPARATOR);
            }
            stepsBufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 顺序记录步频到备份文件
     *
     * @param stepFrequency
     */
    public static void writeStepBackup(String stepFrequency) {
        if (stepsBackupFile == null) {
            stepsBackupFile = new File(POINTS_DIR, STEPS_BACKUP_FILE_NAME);
        }
        try {
            if (stepsBackupFileWriter == null) {
                stepsBackupFileWriter = new FileWriter(stepsBackupFile, true);
            }
            if (stepsBackupBufferedWriter == null) {
                stepsBackupBufferedWriter = new BufferedWriter(stepsBackupFileWriter);
            }
            // Mirrors writeStep for steps_backup.txt, which archiveSteps does not touch.
            if (stepFrequency.equals("start")) {
                stepsBackupBufferedWriter.write("stepFrequency" + KEY_VALUE_SEPARATOR);
            } else {
                stepsBackupBufferedWriter.write(stepFrequency);
                stepsBackupBufferedWriter.write(FIELD_SEPARATOR);
            }
            stepsBackupBufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭路线保持路线文件writer
     */
    public void closeRestoreWriter() {
        try {
            // Same close order and nulling as closeRecordWriter; restoreFile stays set, so
            // appendRestoreLine with an unchanged name reopens the same file.
            if (restoreFileWriter != null) {
                restoreFileWriter.close();
            }
            if (restoreBufferedWriter != null) {
                restoreBufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        restoreFileWriter = null;
        restoreBufferedWriter = null;
    }

    /**
     * 关闭好友路线记录writer
     */
    public void closeFriendWriter() {
        try {
            // friendAdjustFile stays set, so the next appendFriendAdjustPoint reopens the same
            // file in append mode.
            if (friendFileWriter != null) {
                friendFileWriter.close();
            }
            if (friendBufferedWriter != null) {
                friendBufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        friendFileWriter = null;
        friendBufferedWriter = null;
    }

    /**
     * 删除路线保持文件
     */
    public void clearRestoreFile() {
        // Reads the "restore_file" entry and caches it in restoreFileName; an empty or missing
        // name deletes nothing, and the restore writer is not closed here.
        restoreFileName = (String) PreferenceHelper.getValue(context,
                "route_service_data", "restore_file", "");
        if (restoreFileName == null || "".equals(restoreFileName)) {
            return;
        }
        File f = new File(POINTS_DIR, restoreFileName);
        f.delete();
    }

    public void deleteFile(String fileName) {
        // Blank names are ignored; the name is resolved inside POINTS_DIR.
        if (StringUtils.isBlank(fileName)) {
            return;
        }
        File f = new File(POINTS_DIR, fileName);
        f.delete();
    }

    /**
     * 删除当前好友路线记录文件
     */
    public void deleteFriendAdjustFile() {
        if (friendAdjustFile == null) {
            // The same fixed path appendFriendAdjustPoint writes to; an open friend writer is left
            // as is.
            friendAdjustFile = new File(POINTS_DIR, "friend_adjust_points.txt");
        }
        if (friendAdjustFile != null) {
            friendAdjustFile.delete();
        }
    }

    /**
     * 检查路线保持文件大小
     *
     * @param checkFile 待检查文件
     */
    public boolean checkRestoreFile(File checkFile) {
        // Uses rate 1.5 with the "restore_file" preference key.
        return checkFileSize(checkFile, 1.5f, "restore_file");
    }

    /**
     * 检查推荐路线、路线保持等文件大小
     *
     * @param checkFile 待检查文件
     * @param rate      差距系数
     * @param key       文件类型关键字
     */
    public boolean checkFileSize(File checkFile, float rate, String key) {
        // Overwrites the cached restoreFileName with the name stored for key, which later
        // appendRestoreLine calls then reuse.
        restoreFileName = (String) PreferenceHelper.getValue(context,
                "route_service_data", key, "");
        if (restoreFileName == null || "".equals(restoreFileName)) {
            // With no stored name there is nothing to compare against, so the check passes.
            return true;
        }
        File f = new File(POINTS_DIR, restoreFileName);
        if (checkFile == null) {
            return false;
        }
        // True when the candidate is at least rate times the stored file's size: a stored 1000
        // bytes with rate 1.5 needs 1500 or more. A missing stored file has length 0, so any
        // candidate passes.
        return ((f.length() * rate) <= checkFile.length()) ? true : false;
    }

    /**
     * 写入当前轨迹到保持路线文件中
     *
     * @param position
     */
    public void appendRestoreLine(String position) {
        // The preference is read only when no name is cached, so a name set by appendRestoreLineTo
        // or checkFileSize stays in use.
        if (restoreFileName == null || "".equals(restoreFileName)) {
            restoreFileName = (String) PreferenceHelper.getValue(context,
                    "route_service_data", "restore_file", "");
        }
        if (restoreFileName == null || "".equals(restoreFileName)) {
            return;
        }
        // When the name no longer matches the current restoreFile, the open writer is closed
        // and the output moves to the named file.
        File target = new File(POINTS_DIR, restoreFileName);
        // On the first call restoreFile is null, so the comparison fails, closeRestoreWriter does
        // nothing and the target is set. File.equals compares paths, so an unchanged name keeps
        // the open writer.
        if (!target.equals(restoreFile)) {
            closeRestoreWriter();
            restoreFile = target;
        }
        try {
            if (restoreFileWriter == null) {
                restoreFileWriter = new FileWriter(restoreFile, true);
            }
            if (restoreBufferedWriter == null) {
                restoreBufferedWriter = new BufferedWriter(restoreFileWriter);
            }
            restoreBufferedWriter.write(position);
            restoreBufferedWriter.newLine();
            restoreBufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入当前轨迹到指定的保持路线文件中
     *
     * @param position
     */
    public void appendRestoreLineTo(String position, String fileName) {
        // The given name stays cached, so later appendRestoreLine calls keep writing to it instead
        // of the preference value.
        restoreFileName = fileName;
        appendRestoreLine(position);
    }

    /**
     * 存入当前好友路线
     *
     * @param position
     */
    public void appendFriendAdjustPoint(String position) {
        // The same fixed path that deleteFriendAdjustFile removes.
        if (friendAdjustFile == null) {
            friendAdjustFile = new File(POINTS_DIR, "friend_adjust_points.txt");
        }
        try {
            // The append-mode writer is created on the first call and reused until
            // closeFriendWriter nulls it.
            if (friendFileWriter == null) {
                friendFileWriter = new FileWriter(friendAdjustFile, true);
            }
            if (friendBufferedWriter == null) {
                friendBufferedWriter = new BufferedWriter(friendFileWriter);
            }
            friendBufferedWriter.write(position);
            friendBufferedWriter.newLine();
            friendBufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
