/*
 * Reads and writes the text files a recorded outdoor activity leaves under the Points folder, and
 * packs and unpacks zip archives. Track files hold one comma-separated point per line, which
 * readLatLngs, readTrackPoints and readRecordPoints turn into LatLng, TrackPoint or RecordPoint
 * lists by field count; readTrackPoints also fills the shared static markerPoints from a
 * stepFrequency line. A restore file holds KEY=value lines named by the MARK_ constants, up to the
 * #points# marker, and readRestoreData maps them into a RestoreData. packPointsZip appends
 * steps.txt to the session's point file, deletes it, and zips the result through zipFileTo and
 * addToZip; extractZipStream writes archives back out, checking entry paths with resolveZipEntry.
 * The point readers, readRestoreData and zipFileTo catch and print exceptions, while
 * listZipEntries, extractZipStream, extractZipFile and openZipEntry pass them to the caller.
 */
package com.zenrelio.dllw.utils;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.outdoorsport.RestoreData;
import com.zenrelio.dllw.info.AppConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具类。
 *
 */
public final class FileUtils {

    /**
     * Keys of the KEY=value header lines that readRestoreData reads; each sets one RestoreData
     * field, e.g. "MARK_DURATION=95" sets duration to 95.
     */
    public static final String RUNNING_TYPE_KEY = "MARK_RUNNING_TYPE";
    public static final String ACTION_TYPE_KEY = "MARK_ACTION_TYPE";
    public static final String START_TIME_KEY = "MARK_START_TIME";
    public static final String DURATION_KEY = "MARK_DURATION";
    public static final String HD_ID_KEY = "MARK_HD_ID";
    public static final String HD_PK_ID_KEY = "MARK_HD_PK_ID";
    public static final String HD_SIGN_ID_KEY = "MARK_HD_SIGN_ID";
    public static final String POINT_FILE_NAME_KEY = "MARK_POINT_FILE_NAME";
    public static final String RUNNING_AR_TYPE_KEY = "MARK_RUNNING_AR_TYPE";
    /**
     * Ends the header of a restore file; readRestoreData stops at the first line equal to it, so
     * nothing after it is parsed as a key.
     */
    public static final String POINTS_SECTION_MARKER = "#points#";

    /**
     * Step-frequency pairs from the last readTrackPoints call; each call clears or creates this
     * list before reading, so it holds only the latest file's pairs and stays empty if that file
     * has no stepFrequency line.
     */
    public static List<IntPoint> markerPoints;

    private FileUtils() {
    }

    /**
     * Appends source's text to dest by opening dest in append mode. readLine strips line
     * terminators and write adds none back, so all of source's lines land as one run of text after
     * dest's existing content. Errors are printed; both streams are closed in finally, writer
     * first, with close errors ignored.
     */
    public static void appendFileContent(File source, File dest) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new FileReader(source));
            String line;
            writer = new BufferedWriter(new FileWriter(dest, true));

            while ((line = reader.readLine()) != null) {
                writer.write(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Closes the raw-points writer before deleting my_raw_points.txt so no open writer holds the
     * file, then closes the steps writers; the result of delete is ignored.
     */
    public static void deleteRawPoints() {
        PointFileManager.closeRawPointsWriter();
        String root = AppDirs.getInstance().getRootPath() + "/Points";
        new File(root, "my_raw_points.txt").delete();
        PointFileManager.closeStepsWriters();
    }

    /**
     * Deletes steps.txt in PointFileManager's points folder; nothing happens if it is absent.
     */
    public static void deleteStepsFile() {
        new File(PointFileManager.POINTS_DIR, "steps.txt").delete();
    }

    /**
     * Walks the archive's entries in stream order and returns them as relative File objects,
     * filtered by the two flags. Directory entry names end in "/", which is cut off, so "maps/"
     * becomes File("maps"). Entry data is not read out or written anywhere.
     */
    public static List<File> listZipEntries(String archive, boolean includeFolders, boolean includeFiles)
            throws Exception {
        List<File> entries = new ArrayList<File>();
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(archive));
        ZipEntry zipEntry;
        String name;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            File file;
            name = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                name = name.substring(0, name.length() - 1);
                file = new File(name);
                if (includeFolders) {
                    entries.add(file);
                }
            } else {
                file = new File(name);
                if (includeFiles) {
                    entries.add(file);
                }
            }
        }
        zipInputStream.close();
        return entries;
    }

    /**
     * Builds the point file path as <userId>-<stamp>.txt under the Points folder, where the stamp
     * reformats startTime from yyyy-MM-dd HH:mm:ss to yyyyMMddHHmmss; if that parse or format
     * throws, the caller's returnPF is returned instead.
     */
    public static File getPointFile(String userId, File returnPF, String startTime) {
        File pf;
        String root = AppDirs.getInstance().getRootPath() + "/Points";
        try {
            pf = new File(root, userId + "-" + DateUtils.formatDate(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss") + ".txt");
        } catch (Exception e) {
            e.printStackTrace();
            return returnPF;
        }
        return pf;
    }

    /**
     * Uses the same stamp as getPointFile for both names, so for sportType 2 the text file
     * <userId>-<stamp>.txt is zipped into <userId>-<stamp>-0-2.zip in the same folder.
     */
    public static String packPointsZip(int sportType, String startTime) {
        String root = AppDirs.getInstance().getRootPath() + "/Points";
        String zipFileName = App.getUserId() + "-" + DateUtils.formatDate(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss") + "-0-" + sportType + ".zip";
        String ptFileName = App.getUserId() + "-" + DateUtils.formatDate(DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss") + ".txt";
        File stepsFile = new File(root, "steps.txt");
        // Only a non-empty steps.txt is merged, and it is deleted afterwards so a later call
        // cannot append the same steps again.
        if (stepsFile.exists() && stepsFile.length() > 0) {
            FileUtils.appendFileContent(stepsFile, new File(root, ptFileName));
            // 追加了之后就删掉
            stepsFile.delete();
        }
        // zipFileTo returns false when the point file is missing or empty or zipping fails, and
        // this method then returns null instead of the zip path.
        if (zipFileTo(root + File.separator + ptFileName, root + File.separator + zipFileName)) {
            return root + File.separator + zipFileName;
        }
        return null;
    }

    /**
     * Reads "lat,lng[,...]" lines into LatLng values, skipping lines containing 系统. The try wraps
     * the whole loop, so a line with one field or an unparsable number ends reading and the points
     * read so far are returned.
     */
    public static List<LatLng> readLatLngs(File pointsFile) {
        BufferedReader br;
        List<LatLng> points = new ArrayList<LatLng>();
        try {
            br = new BufferedReader(new FileReader(pointsFile));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("系统")) {
                    continue;
                }
                String[] tk = line.split(",");
                LatLng point;
                point = new LatLng(Double.parseDouble(tk[0]), Double.parseDouble(tk[1]));
                points.add(point);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    public static List<TrackPoint> readTrackPoints(File pointsFile) {
        BufferedReader br;
        List<TrackPoint> points = new ArrayList<TrackPoint>();
        TrackPoint point;
        try {
            // Reset before reading so pairs from an earlier file never mix with this one.
            if (markerPoints == null) {
                markerPoints = new ArrayList<IntPoint>();
            } else {
                markerPoints.clear();
            }
            br = new BufferedReader(new FileReader(pointsFile));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("系统")) {
                    continue;
                }
                point = null;
                // "stepFrequency" is 13 characters, so substring(14) also drops one separator;
                // "stepFrequency:3:120;5:98" leaves "3:120;5:98", which yields IntPoint(3,120) and
                // IntPoint(5,98). Parts lacking two non-blank halves are skipped, and the break
                // means no line after this one is read.
                if (line.startsWith("stepFrequency")) {
                    line = line.substring(14);
                    String[] tk = line.split(";");
                    int i = 0;
                    while (i < tk.length) {
                        String[] markerLine = tk[i].split(":");
                        if (markerLine.length >= 2) {
                            if (StringUtils.isNotBlank(markerLine[0]) && StringUtils.isNotBlank(markerLine[1])) {
                                FileUtils.IntPoint markerPoint = new FileUtils.IntPoint(Integer.valueOf(markerLine[0]), Integer.valueOf(markerLine[1]));
                                markerPoints.add(markerPoint);
                            }
                        }
                        i++;
                    }
                    break;
                } else {
                    // Field count picks the constructor: 2 gives position only, 3 adds
                    // stepFrequency, 4 adds speed, 5 to 7 add stepCount with fields 5 and 6
                    // ignored, and 8 or more also take altitude from field 7. Only the
                    // five-field-and-up forms set valid; a single-field line yields null and is
                    // dropped.
                    String[] s = line.split(",");
                    if (s.length == 2) {
                        point = new TrackPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), 0, 0);
                    } else if (s.length == 3) {
                        point = new TrackPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), 0);
                    } else if (s.length == 4) {
                        point = new TrackPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3]));
                    } else if (s.length >= 5 && s.length < 8) {
                        point = new TrackPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3]), Integer.valueOf(s[4]));
                    } else if (s.length >= 8) {
                        point = new TrackPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3]), Integer.valueOf(s[4]), Double.valueOf(s[7]));
                    }
                    if (point != null) {
                        points.add(point);
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * Unlike the other readers, no line is skipped for 系统; a line is kept only when its comma
     * field count is 4, 5, 6, 8 or 9, and 8 or 9 fields read field 3 as a long and add label and
     * speed, with heading only at 9. A parse error stops reading and returns the points so far,
     * and finally still closes the reader.
     */
    public static List<RecordPoint> readRecordPoints(File pointsFile) {
        BufferedReader br = null;
        List<RecordPoint> points = new ArrayList<RecordPoint>();
        try {
            br = new BufferedReader(new FileReader(pointsFile));
            String line;
            while ((line = br.readLine()) != null) {
                String[] s = line.split(",");
                RecordPoint point;
                if (s.length == 4) {
                    point = new RecordPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), Integer.valueOf(s[3]));
                } else if (s.length == 5) {
                    point = new RecordPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), Integer.valueOf(s[3]), Integer.valueOf(s[4]));
                } else if (s.length == 6) {
                    point = new RecordPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), Integer.valueOf(s[3]), Integer.valueOf(s[4]), Double.parseDouble(s[5]));
                } else if (s.length == 8) {
                    point = new RecordPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), Long.valueOf(s[3]), Integer.valueOf(s[4]), Double.parseDouble(s[5]), s[6], Float.valueOf(s[7]));
                } else if (s.length == 9) {
                    point = new RecordPoint(Double.parseDouble(s[0]), Double.parseDouble(s[1]), Float.parseFloat(s[2]), Long.valueOf(s[3]), Integer.valueOf(s[4]), Double.parseDouble(s[5]), s[6], Float.valueOf(s[7]), Float.valueOf(s[8]));
                } else {
                    continue;
                }
                points.add(point);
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
        return points;
    }

    /** Deletes the signed-in user's own files: recorded routes and steps, and camera shots. */
    public static void clearUserFiles() {
        deleteRecursive(new File(AppStorage.getInstance().getRootPath() + AppConstants.PathConstants.pointsPath));
        deleteRecursive(new File(AppStorage.getInstance().getRootPath() + AppConstants.PathConstants.cameraPath));
    }

    /** Deletes the image cache and the downloaded files. */
    public static void clearCacheFiles() {
        deleteRecursive(new File(AppStorage.getInstance().getRootPath() + AppConstants.PathConstants.cachePath));
        deleteRecursive(new File(AppStorage.getInstance().getRootPath() + AppConstants.PathConstants.downloadPath));
    }

    /**
     * Deletes depth-first so each folder is emptied before its own delete; listFiles gives null
     * for a plain file or an unreadable folder, in which case only delete runs. Failed deletes are
     * not reported.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * A missing file gives a RestoreData with its default values. Lines are split on "=", so a
     * value containing "=" keeps only the text before its first "=", and "KEY=" with no value has
     * one part and is skipped. Unknown keys are ignored; a number that does not parse ends reading
     * with the fields set so far.
     */
    public static RestoreData readRestoreData(File file) {
        RestoreData restoreData = new RestoreData();
        if (file.exists()) {
            BufferedReader br = null;
            String line;
            try {
                br = new BufferedReader(new FileReader(file));
                while ((line = br.readLine()) != null) {
                    if (line.equals(FileUtils.POINTS_SECTION_MARKER)) {
                        break;
                    }
                    String[] tk = line.split("=");
                    if (tk.length < 2) {
                        continue;
                    }
                    String key = tk[0];
                    switch (key) {
                        case RUNNING_TYPE_KEY:
                            restoreData.sportType = Integer.valueOf(tk[1]);
                            break;
                        case ACTION_TYPE_KEY:
                            restoreData.actionType = Integer.valueOf(tk[1]);
                            break;
                        case START_TIME_KEY:
                            restoreData.startTime = tk[1];
                            break;
                        case DURATION_KEY:
                            restoreData.duration = Integer.valueOf(tk[1]);
                            break;
                        case HD_ID_KEY:
                            restoreData.hdId = Integer.valueOf(tk[1]);
                            break;
                        case HD_PK_ID_KEY:
                            restoreData.hdPKId = Integer.valueOf(tk[1]);
                            break;
                        case HD_SIGN_ID_KEY:
                            restoreData.hdSignId = Integer.valueOf(tk[1]);
                            break;
                        case POINT_FILE_NAME_KEY:
                            restoreData.pointFileName = tk[1];
                            break;
                        case RUNNING_AR_TYPE_KEY:
                            restoreData.arType = Integer.valueOf(tk[1]);
                            break;
                    }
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
        }
        return restoreData;
    }

    /**
     * Directory entries are created with mkdirs after their trailing "/" is cut. For file entries,
     * a dest ending in ".txt" is itself the target, so every file entry goes to that one path and,
     * since FileOutputStream truncates, the last such entry's bytes remain; otherwise the entry is
     * resolved under dest. Each entry is copied 1024 bytes at a time until read returns -1 at that
     * entry's end.
     */
    public static void extractZipStream(InputStream input, String dest) throws Exception {
        ZipInputStream zipInputStream = new ZipInputStream(input);
        ZipEntry zipEntry;
        String name;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            name = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                name = name.substring(0, name.length() - 1);
                File folder = resolveZipEntry(dest, name);
                folder.mkdirs();
            } else {
                File file;
                if (dest.endsWith(".txt")) {
                    file = new File(dest);
                } else {
                    file = resolveZipEntry(dest, name);
                }
                file.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                int num;
                byte[] buf = new byte[1024];
                while ((num = zipInputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, num);
                    fileOutputStream.flush();
                }
                fileOutputStream.close();
            }
        }
        zipInputStream.close();
    }

    /**
     * Compares canonical paths so "." and ".." in the entry name are resolved first: with dest
     * /data/x, "a/../b" becomes /data/x/b and passes, while "../y" becomes /data/y, lacks the
     * /data/x/ prefix and throws. Matching against base plus a separator keeps a sibling such as
     * /data/xy from passing for /data/x.
     */
    private static File resolveZipEntry(String dest, String name) throws IOException {
        File file = new File(dest + File.separator + name);
        String base = new File(dest + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String path = file.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry outside of target folder: " + name);
        }
        return file;
    }

    /**
     * The input stream is closed by extractZipStream when it closes the ZipInputStream wrapping it
     * after the last entry.
     */
    public static void extractZipFile(String file, String dest) throws Exception {
        InputStream input = new FileInputStream(file);
        extractZipStream(input, dest);
    }

    /**
     * Looks up entryName exactly as stored in the archive; the returned stream reads from the
     * ZipFile opened here.
     */
    public static InputStream openZipEntry(String file, String entryName) throws Exception {
        ZipFile zipFile = new ZipFile(file);
        ZipEntry entry = zipFile.getEntry(entryName);
        return zipFile.getInputStream(entry);
    }

    /**
     * source is the folder prefix ending in a separator and filePath the path below it, which also
     * becomes the entry name; for /r/Points/a.txt the call gets "/r/Points/" and "a.txt", so the
     * archive holds "a.txt". Folders recurse with filePath extended by each child name, and an
     * empty folder is stored as an entry ending in the separator so it survives extraction. A
     * missing path or null stream adds nothing.
     */
    private static void addToZip(String source, String filePath,
                                 ZipOutputStream zipOutputStream) throws Exception {
        if (zipOutputStream == null)
            return;
        File file = new File(source + filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputStream.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];

            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, len);
            }
            inputStream.close();

            zipOutputStream.closeEntry();
        } else if (file.isDirectory()) {
            String fileList[] = file.list();

            if (fileList != null) {
                if (fileList.length <= 0) {
                    ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                    zipOutputStream.putNextEntry(zipEntry);
                    zipOutputStream.closeEntry();
                }

                for (String child : fileList) {
                    addToZip(source, filePath + File.separator + child, zipOutputStream);
                }
            }
        }
    }

    public static boolean zipFileTo(String fromPath, String toPath) {
        File file = new File(fromPath);
        // A folder is zipped even when empty, but a missing path or a zero-length file returns
        // false before any archive is created.
        if (!file.exists() || (!file.isDirectory() && file.length() == 0)) {
            return false;
        }
        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(toPath));
            // Passing the parent folder as the prefix and only the name as the path keeps entry
            // names relative, e.g. "a.txt" rather than a full path.
            addToZip(file.getParent() + File.separator, file.getName(), zipOutputStream);
            zipOutputStream.finish();
            zipOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception while zipping is printed and returns false, so callers can tell a
        // failed archive from a good one by this value.
        return false;
    }


    /**
     * One point of a record file; the constructor used depends on how many fields readRecordPoints
     * found on the line, and fields not passed keep Java defaults (0, 0.0 or null).
     */
    public static class RecordPoint {
        public LatLng latLng;
        public float accuracy;
        public long timeMillis;
        public int pointType;
        public double distance;
        public String label;
        public float speed;
        public float heading;

        public RecordPoint(double latitude, double longitude, float accuracy, int type) {
            this.latLng = new LatLng(latitude, longitude);
            this.accuracy = accuracy;
            this.timeMillis = type;
        }

        public RecordPoint(double latitude, double longitude, float accuracy, int timeMillis, int pointType) {
            this.latLng = new LatLng(latitude, longitude);
            this.accuracy = accuracy;
            this.timeMillis = timeMillis;
            this.pointType = pointType;
        }

        public RecordPoint(double latitude, double longitude, float accuracy, int timeMillis, int pointType, double distance) {
            this.latLng = new LatLng(latitude, longitude);
            this.accuracy = accuracy;
            this.timeMillis = timeMillis;
            this.pointType = pointType;
            this.distance = distance;
        }

        public RecordPoint(double latitude, double longitude, float accuracy, long timeMillis, int pointType, double distance, String label, float speed) {
            this.latLng = new LatLng(latitude, longitude);
            this.accuracy = accuracy;
            this.timeMillis = timeMillis;
            this.pointType = pointType;
            this.distance = distance;
            this.label = label;
            this.speed = speed;
        }

        public RecordPoint(double latitude, double longitude, float accuracy, long timeMillis, int pointType, double distance, String label, float speed, float heading) {
            this.latLng = new LatLng(latitude, longitude);
            this.accuracy = accuracy;
            this.timeMillis = timeMillis;
            this.pointType = pointType;
            this.distance = distance;
            this.label = label;
            this.speed = speed;
            this.heading = heading;
        }
    }

    /**
     * One point of a track file; fields not passed keep their defaults, so valid is false and
     * stepCount and altitude are 0 for points read from lines with fewer than five fields.
     */
    public static class TrackPoint {
        public LatLng latLng; // 点
        public float stepFrequency; // 步频
        public float speed; // 配速
        public int stepCount;// 步数
        public boolean valid;
        public double altitude;

        public TrackPoint(double latitude, double longitude, float stepFrequency, float speed) {
            this.latLng = new LatLng(latitude, longitude); // 点
            this.stepFrequency = stepFrequency; // 步频
            this.speed = speed; // 配速
        }

        public TrackPoint(double latitude, double longitude, float stepFrequency, float speed, int stepCount) {
            this.latLng = new LatLng(latitude, longitude); // 点
            this.stepFrequency = stepFrequency; // 步频
            this.speed = speed; // 配速
            this.stepCount = stepCount; // 步数
            this.valid = true;
        }

        public TrackPoint(double latitude, double longitude, float stepFrequency, float speed, int stepCount, double altitude) {
            this.latLng = new LatLng(latitude, longitude); // 点
            this.stepFrequency = stepFrequency; // 步频
            this.speed = speed; // 配速
            this.stepCount = stepCount; // 步数
            this.valid = true;
            this.altitude = altitude;
        }

    }

    /**
     * One pair from a stepFrequency line, x from the text before the colon and y from the text
     * after it.
     */
    public static class IntPoint {
        public int x;
        public int y;

        public IntPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
