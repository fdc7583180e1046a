/*
 * Feeds simulated positions into a RoutePointsRecordService and writes device logs to files. A
 * MockLocationSimulator instance either loops over a built-in coordinate route every six seconds
 * or replays a fixed track file one point per second. Both paths run on workerThread and end once
 * the running flag turns false. Each point goes through dispatchLocation, which wraps it in an
 * AMapLocation and hands it to the service stored by startReplay, so that service must be set
 * before any point is pushed. The nested LogcatRecorder captures logcat output into at most about
 * five rotating files, and RoutePlaybackTask reads a comma-separated points file until the static
 * stop flag is set.
 */
package com.zenrelio.dllw.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.zenrelio.dllw.service.RoutePointsRecordService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MockLocationSimulator {

    /**
     * Current simulated position; the simulation loop overwrites it from the route arrays before
     * each push, so these starting values only hold until the first tick.
     */
    private double latitude = 28.116;
    private double longitude = 112.950;
    /**
     * Shared loop condition for both worker threads; startReplay sets it true and stopSimulation
     * sets it false.
     */
    private boolean running = false;
    private Thread workerThread;
    private RoutePointsRecordService recordService;

    public static final String pointsDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.zenrelio.dl/Points/";

    static double getLatitude(MockLocationSimulator simulator) {
        return simulator.latitude;
    }

    static double getLongitude(MockLocationSimulator simulator) {
        return simulator.longitude;
    }

    static boolean isRunning(MockLocationSimulator simulator) {
        return simulator.running;
    }

    static void setLatitude(MockLocationSimulator simulator, double latitude) {
        simulator.latitude = latitude;
    }

    static void setLongitude(MockLocationSimulator simulator, double longitude) {
        simulator.longitude = longitude;
    }

    static void pushLocation(MockLocationSimulator simulator, double longitude, double latitude, float bearing, float speed, float altitude) {
        simulator.dispatchLocation(longitude, latitude, bearing, speed, altitude);
    }

    /**
     * Process-wide flag that LogcatRecorder flips to false once logcat reports a location
     * permission denial, which also ends its watch loop.
     */
    private static boolean locationAllowed = true;
    /**
     * 标志来停止轨迹回放
     */
    private static boolean stopRequested = false;

    static boolean isLocationAllowed() {
        return locationAllowed;
    }

    static boolean isStopRequested(){
        return stopRequested;
    }

    static void setLocationAllowed(boolean bool) {
        locationAllowed = bool;
    }

    /**
     * Returns true only when the GPS provider is enabled; any exception while querying the
     * LocationManager is treated as disabled.
     */
    public static boolean isGpsEnabled(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!gps) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reads the permissions declared by the fixed package name; returns null when that package is
     * not installed.
     */
    public static String[] getRequestedPermissions(Context context) {
        String[] permissions = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.zenrelio.dllw", PackageManager.GET_PERMISSIONS);
            permissions = pi.requestedPermissions;
            for (String permission : permissions) {
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }

    /**
     * Checks the grant state for the fixed package name rather than for the caller's context
     * package.
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission, "com.zenrelio.dllw") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Paired by index with routeLongitudes; both hold 43 entries, and the loop wraps on this
     * array's length, so the two arrays must keep equal lengths.
     */
    double[] routeLatitudes = new double[]{28.1161, 28.1162, 28.1169, 28.1164, 28.1165, 28.1166, 28.1167, 28.1168, 28.1169, 28.1170, 28.1171, 28.1172, 28.1173, 28.1174, 28.1175, 28.1176, 28.1177, 28.1178, 28.1191, 28.1192, 28.1193,
            28.1194, 28.1195, 28.1196, 28.1197, 28.1198, 28.1199, 28.1200, 28.1201, 28.1202, 28.1203, 28.1204, 28.1205, 28.1206, 28.1207, 28.1208, 28.1210,
            28.1211, 28.1212, 28.1213, 28.1214, 28.1215, 28.1216};

    /**
     * Paired by index with demoLongitudes, twelve points each.
     */
    double[] demoLatitudes = new double[]{28.210284, 28.210284, 28.210526, 28.210153, 28.209009, 28.208696, 28.208426, 28.208228, 28.208094, 28.208882, 28.209598, 28.210163};

    double[] demoLongitudes = new double[]{112.889417, 112.889415, 112.890696, 112.891408, 112.891797, 112.891149, 112.890192, 112.889352, 112.888486, 112.888188, 112.888102, 112.888542};

    double[] routeLongitudes = new double[]{112.950, 112.95003, 112.95006, 112.95009, 112.95012, 112.95015, 112.95018, 112.95021, 112.95024,
            112.95027, 112.95030, 112.95033, 112.95036, 112.95039, 112.95042, 112.95045, 112.95048,
            112.95051, 112.95054, 112.95057, 112.95060, 112.95063, 112.95066, 112.95069, 112.95072,
            112.95075, 112.95078, 112.95081, 112.95084, 112.95087, 112.95090, 112.95093, 112.95096,
            112.95099, 112.95102, 112.95105, 112.95108, 112.95111, 112.95114, 112.95117, 112.95120,
            112.95123, 112.95126};

    /**
     * Position in the route arrays for the next simulated point; wraps back to 0 after the last
     * entry.
     */
    int routeIndex = 0;

    @SuppressLint("NewApi")
    private void dispatchLocation(double longitude, double latitude, float bearing, float speed, float altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(System.currentTimeMillis());
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(3);
        location.setBearing(bearing);
        location.setSpeed(speed);
        // This second setTime replaces the wall-clock time set above, so the Location ends up
        // carrying milliseconds since boot.
        location.setTime(SystemClock.elapsedRealtime());

        // The AMapLocation is built from the Location, then given latitude and longitude again
        // before it reaches the service.
        AMapLocation mapLocation = new AMapLocation(location);
        mapLocation.setLatitude(latitude);
        mapLocation.setLongitude(longitude);
        mapLocation.setLocationType(1);//1代表GPS
        recordService.onLocationChanged(mapLocation);
    }


    public static void setStopRequested(boolean requested) {
        stopRequested = requested;
    }

    /**
     * Each tick sleeps six seconds, then pushes the next route point. So 43 points take about 258
     * seconds per lap before restarting at index 0.
     */
    private void startSimulation(final Context context) {
        running = true;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning(MockLocationSimulator.this)) {
                    try {
                        // An interrupt from stopSimulation is caught below, so the rest of the
                        // body still runs once and one more point is pushed before the running
                        // check ends the loop.
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Integer startState = (Integer) SpUtils.getValue(context, "route_service_data", "start_simulate", 0);
                    setLatitude(MockLocationSimulator.this, routeLatitudes[routeIndex]);
                    setLongitude(MockLocationSimulator.this, routeLongitudes[routeIndex]);
                    // Stores the position as strings so other components can read the last
                    // simulated coordinates from the same preferences file.
                    SpUtils.putValue(context, "route_service_data", "simulate_lat", String.valueOf(getLatitude(MockLocationSimulator.this)));
                    SpUtils.putValue(context, "route_service_data", "simulate_lng", String.valueOf(getLongitude(MockLocationSimulator.this)));
                    // Bearing is random in 0 to 360 degrees and altitude random in 0 to 200, with
                    // a fixed speed of 2.0.
                    float bearing = (float) Math.random() * 360f;
                    Math.random();
                    float altitude = (float) Math.random() * 200;
                    pushLocation(MockLocationSimulator.this, getLongitude(MockLocationSimulator.this), getLatitude(MockLocationSimulator.this), bearing, 2.0F, altitude);

                    routeIndex += 1;
                    if (routeIndex >= routeLatitudes.length) {
                        routeIndex = 0;
                    }
                }
            }
        });
        workerThread.start();
    }

    /**
     * Clears the flag first, then interrupts so a sleeping worker wakes without waiting out its
     * full pause.
     */
    public void stopSimulation() {
        running = false;
        workerThread.interrupt();
    }

    /**
     * Does not set running or recordService itself; startReplay sets both before calling this.
     */
    public void replayRouteFile() {
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {

                File file = new File(AppStorage.getInstance().getRootPath() + "/com.zenrelio.dllw/Points/34926-20170428203626.txt");
                List<FileUtils.TrackPoint> trackPoints = FileUtils.readTrackPoints(file);
                // Takes every second point: a file of 10 points pushes indices 0, 2, 4, 6 and 8,
                // about five seconds of playback at one second each.
                for (int i = 0; i < trackPoints.size() && isRunning(MockLocationSimulator.this); i += 2) {
                    FileUtils.TrackPoint trackPoint = trackPoints.get(i);
                    float bearing = (float) 1.0;
                    float altitude = 50;
                    // The track point's stepFrequency is passed in the speed slot, with fixed
                    // bearing 1 and altitude 50.
                    pushLocation(MockLocationSimulator.this, trackPoint.latLng.longitude, trackPoint.latLng.latitude, bearing, trackPoint.stepFrequency, altitude);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        workerThread.start();
    }


    /**
     * Order matters: running must be true before the thread starts, or the loop condition fails at
     * once and nothing is replayed.
     */
    public void startReplay(RoutePointsRecordService simulationService) {
        running = true;
        recordService = simulationService;
        replayRouteFile();
    }

    /**
     * Singleton through getInstance; run lets startLogcat be launched on a separate thread.
     */
    public static class LogcatRecorder implements Runnable {
        private static final String logTag = "LogProcessListenser";
        private static LogcatRecorder instance;
        private Process logProcess;
        private DateFormat dateFormat = DateFormat.getDateTimeInstance();
        private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.zenrelio.dl/logs";

        public LogcatRecorder() {
            ensureLogDir();
        }

        /**
         * Restarts a filtered logcat process each time the previous stream ends without a match.
         * After a permission-denial line it clears locationAllowed, so the outer loop stops. Any
         * exception ends the watch silently.
         */
        private void recordLogcat() {
            try {
                while (isLocationAllowed()) {
                    Process logcatProc = Runtime.getRuntime().exec(
                            new String[]{"logcat", "CheckPermission:E *:S"});
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            logcatProc.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.contains("Permission Denial: can't access location")) {
                            setLocationAllowed(false);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Returns null when external storage is not mounted; otherwise makes sure the log
         * directory exists.
         */
        private File ensureLogDir() {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(logDir);
                if (!f.isDirectory())
                    f.mkdirs();

                return f;
            } else {
                return null;
            }
        }

        public static LogcatRecorder getInstance() {
            if (instance == null)
                instance = new LogcatRecorder();
            return instance;
        }

        /**
         * Returns "/" when storage is unavailable. With five or more existing files it deletes the
         * single file whose name parses to the earliest date, so five files become four before the
         * new name is added.
         */
        public String nextLogFilePath() throws ParseException {
            File logDir = ensureLogDir();
            if (logDir == null)
                return "/";
            File[] logFile = logDir.listFiles();

            int fileCount = logFile != null ? logFile.length : 0;
            if (fileCount >= 5) {
                // The file name up to its last dot must parse with the date-time format used for
                // new files. A name with no dot, or with another format, throws, and startLogcat
                // then starts nothing.
                Date oldest = dateFormat.parse(logFile[0].getName().substring(0, logFile[0].getName().lastIndexOf(".")));
                int oldestFileIndex = 0;
                for (int i = 1; i < logFile.length; i++) {
                    if (dateFormat.parse(logFile[i].getName().substring(0, logFile[i].getName().lastIndexOf("."))).before(oldest)) {
                        oldest = dateFormat.parse(logFile[i].getName().substring(0, logFile[i].getName().lastIndexOf(".")));
                        oldestFileIndex = i;
                    }
                }
                logFile[oldestFileIndex].delete();
            }

            // New names are the current date-time in the same format that rotation parses back.
            String fileName = dateFormat.format(new Date()) + ".log";
            return this.logDir + File.separator + fileName;
        }

        /**
         * Runs logcat writing every priority in time format to the next rotated file; any failure,
         * including a ParseException from rotation, leaves logProcess unchanged.
         */
        public void startLogcat() {
            List<String> progs = new ArrayList<String>();
            try {
                progs.add("logcat");
                progs.add("-f");
                progs.add(this.nextLogFilePath());
                progs.add("-v");
                progs.add("time");
                progs.add("*:V");// V代表全部Log

                logProcess = Runtime.getRuntime().exec(progs.toArray(new String[progs.size()]));
            } catch (Exception e) {
            }
        }

        /**
         * Does nothing if startLogcat never started a process.
         */
        public void stopLogcat() {
            if (logProcess != null)
                logProcess.destroy();
        }

        @Override
        public void run() {
            startLogcat();
        }
    }

    public static class RoutePlaybackTask implements Runnable {
        private String filePath;

        public RoutePlaybackTask(String filePath) {
            // The given name is resolved against pointsDirectory.
            this.filePath = MockLocationSimulator.pointsDirectory + filePath;
        }

        @SuppressLint("NewApi")
        private void buildLocation(double longitude, double latitude, float bearing, float speed, double altitude, float accuracy) {
            AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
            location.setTime(System.currentTimeMillis());
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAltitude(altitude);
            location.setAccuracy(accuracy);
            location.setBearing(bearing);
            location.setSpeed(speed);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }

        @Override
        public void run() {

            FileInputStream inputStream = null;
            BufferedReader reader = null;

            try {
                inputStream = new FileInputStream(filePath);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                /**
                 * 上一条的时间
                 */
                long preTime = 0L;
                // The static stop flag is checked only between lines, so a stop takes effect after
                // the current pause ends.
                while ((line = reader.readLine()) != null && !isStopRequested()) {
                    // Fields 0 to 2 are latitude, longitude and speed; a seven-field line adds
                    // timestamp, altitude, bearing and accuracy in fields 3 to 6. Short or
                    // non-numeric lines throw and end playback through the outer catch.
                    String[] pointInfo = line.split(",");
                    double latitude = Double.valueOf(pointInfo[0].trim());
                    double longitude = Double.valueOf(pointInfo[1].trim());
                    float speed = Float.valueOf(pointInfo[2].trim());
                    double altitude;
                    float bearing;
                    float accuracy;
                    if (pointInfo.length == 7) {
                        altitude = Double.valueOf(pointInfo[4].trim());
                        bearing = Float.valueOf(pointInfo[5].trim());
                        accuracy = Float.valueOf(pointInfo[6].trim());

                        // The first line has no earlier time and plays at once. After that the
                        // pause is the timestamp difference: 1000 then 4000 sleeps 3000 ms. A
                        // smaller timestamp gives a negative sleep, which throws
                        // IllegalArgumentException and ends playback.
                        if (preTime > 0) {
                            long interval = Long.valueOf(pointInfo[3].trim()) - preTime;
                            try {
                                Thread.sleep(interval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        preTime = Long.valueOf(pointInfo[3]);
                    } else {
                        // Lines without timing data get random bearing and altitude, accuracy 5
                        // and a fixed three-second pause.
                        bearing = (float) Math.random() * 360f;
                        altitude = (float) Math.random() * 200;

                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        accuracy = 5;
                    }
                    buildLocation(longitude, latitude, bearing, speed, altitude, accuracy);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream and then the reader; an IOException from either is printed and
                // not rethrown.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
