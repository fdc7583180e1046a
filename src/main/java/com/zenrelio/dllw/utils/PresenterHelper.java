/*
 * Static helpers for Android storage work: they write bitmaps and image files into the MediaStore
 * gallery, append text logs, measure free and total space, copy or move files, and run a one-time
 * move of an old shared-storage directory into the app's external files directory. Two sets of
 * static fields hold open appenders for a main log and a second log. appendLog and appendSecondLog
 * open these on their first call and keep them until closeLog or closeSecondLog clears them. The
 * migration runs migrateOldDataIfNeeded, then moveDirectoryContents, then copyOrMoveFile in move
 * mode, on a pool thread. An instance holds only a cache directory chosen in the constructor,
 * which getCacheFile and clearCache both resolve against.
 */
package com.zenrelio.dllw.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;

public class PresenterHelper {
	/**
	 * 日志文件所在路径
	 */
	public static final String LOG_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.zenrelio.dl";
	/**
	 * 磁盘上需要保留的最小空间，单位：byte<br>
	 * 100M
	 */
	public static final long MIN_FREE_SPACE_BYTES = 100 * 1024 * 1024L;
	/**
	 * 无效的size
	 */
	private static final int INVALID_SIZE = -1;
	/**
	 * Main log state: the first appendLog call after a close fixes the file from its logPath, and
	 * this file, writer and buffer stay open across calls until closeLog nulls all three.
	 */
	private static File logFile = null;
	private static FileWriter logWriter;
	private static BufferedWriter logBuffer;
	/**
	 * Second log state, used the same way by appendSecondLog and closeSecondLog, and independent
	 * of the main log fields.
	 */
	private static File secondLogFile = null;
	private static FileWriter secondLogWriter;
	private static BufferedWriter secondLogBuffer;
	/**
	 * Set once in the constructor and never reassigned.
	 */
	private File cacheDir;
	/**
	 * Cache filled by getExternalFilesPath with the first non-null getExternalFilesDir result; it
	 * is static, so every caller shares it.
	 */
	public static String externalFilesPath;
	private static final String PACKAGE_MARKER = "/com.zenrelio.dllw";

	/**
	 * Uses Image/Cache on shared storage when it is mounted, otherwise the app's internal cache
	 * dir, and creates the folder if it is absent.
	 */
	public PresenterHelper(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "/Image/Cache");
		} else {
			cacheDir = context.getCacheDir();// 缓存目录，当SD卡不存在时候直接将数据缓存到内部存储中
		}
		if (!cacheDir.exists()) {
			// 如果缓存的文件目录不存在
			cacheDir.mkdirs();
		}
	}

	public static void saveImageToGallery(Context cntxt, Bitmap image, String strTitle, File file) {
		// The scan broadcast below targets the file argument, not the row that insertImage
		// creates, so the two are handled independently.
		MediaStore.Images.Media.insertImage(cntxt.getContentResolver(), image, strTitle, null);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		cntxt.sendBroadcast(intent);
	}

	/**
	 * 将图片文件以JPEG格式写入系统相册，并通知媒体库扫描
	 *
	 * @param cntxt
	 *            应用程序的上下文对象
	 * @param file
	 *            要保存的图片文件
	 */
	public static void insertImageFileToGallery(Context cntxt, File file) {
		ContentResolver cr = cntxt.getApplicationContext().getContentResolver();
		// From Q on the external content URI is used directly; below Q the "external" volume URI
		// is used, and DATA ties the row to the file's absolute path.
		Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.getContentUri("external");
		ContentValues values = new ContentValues();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		// The name is img_ plus Date.toString() of now, which has one-second resolution, so two
		// inserts in the same second get the same display name.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + Calendar.getInstance().getTime());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// When insert returns null no bytes are written, but the scan broadcast below is still
		// sent with null data.
		Uri uri = cr.insert(contentUri, values);
		if (uri != null) {
			try {
				OutputStream out = cr.openOutputStream(uri);
				// Re-encodes the decoded file as JPEG at quality 100 instead of copying its bytes;
				// an undecodable file makes decodeFile return null and nothing is written.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		cntxt.sendBroadcast(intent);
	}

	/**
	 * 写服务日志
	 *
	 * @param msg
	 *            需要记录到日志中的内容
	 */
	public static void writeServiceLog(String msg) {
		// Appends msg plus an MM-dd-HH:mm:ss stamp as one line to Crash/service.txt under the
		// AppDirs root; it does nothing when external storage is not mounted, and it swallows
		// every exception.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			long curTime = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-HH:mm:ss");
			String str_time = sdf.format(new Date(curTime));

			String dirPath = AppDirs.getInstance().getRootPath() + "/com.zenrelio.dl/Crash";
			File path = new File(dirPath);
			if (!path.exists()) {
				path.mkdirs();
			}
			String filePath = dirPath + "/service.txt";

			String str = msg + " " + str_time + "\n";
			File logFile = null;
			RandomAccessFile raf = null;
			try {
				logFile = new File(filePath);
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				raf = new RandomAccessFile(logFile, "rw");
				// Seeking to the current length makes the "rw" RandomAccessFile append; without it
				// each write would overwrite from offset 0.
				raf.seek(logFile.length());
				raf.write(str.getBytes());
			} catch (Exception e) {
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (Exception e2) {
					}
				}
			}
		}
	}

	/**
	 * 将字节数格式化为带单位（B、K、M、G）的字符串
	 *
	 * @param size
	 *            字节数
	 * @return 文件大小转换后的字符串
	 */
	public static String formatFileSize(long size) {
		// Zero is special-cased as "0M"; otherwise the unit chosen is the largest one under which
		// the value stays below 1024.
		if (size == 0) {
			return "0M";
		}
		String suffix = "";
		double length = size;
		if (size < 1024) {// 文件小于1kb
			suffix = "B";
		} else if (size < 1024 * 1024) {// 文件小于1M
			length /= 1024;
			suffix = "K";
		} else if (size < 1024 * 1024 * 1024) {// 文件小于1G
			length /= 1024 * 1024;
			suffix = "M";
		} else {
			length /= 1024 * 1024 * 1024;
			suffix = "G";
		}
		// The pattern always prints two decimals: 512 gives 512.00B, 1536 gives 1536/1024 = 1.50K,
		// and 3221225472 gives 3.00G.
		NumberFormat format = new DecimalFormat("#.00");
		return format.format(length) + suffix;
	}

	/**
	 * 通过传递图片信息到相册来保存图片到相册
	 *
	 * @param cntxt
	 *            应用程序的上下文对象
	 * @param bmp
	 *            要保存的图片的Bitmap对象
	 * @param bmpName
	 *            要保存的图片的文件名
	 * @param bmpDesc
	 *            要保存的图片的MIME类型
	 * @param format
	 *            要保存的图片的文件格式
	 */
	public static void saveBitmapToGallery(Context cntxt, Bitmap bmp, String bmpName, String bmpDesc, Bitmap.CompressFormat format) {
		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.DISPLAY_NAME, bmpName);
		// bmpDesc is stored as the MIME type exactly as given, whatever encoder format is passed.
		values.put(MediaStore.Images.Media.MIME_TYPE, bmpDesc);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// On Q and later the row goes under DCIM and is marked not pending from the start, so
			// it is visible before its bytes are written.
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
			values.put(MediaStore.Images.Media.IS_PENDING, false);
		}
		ContentResolver cr = cntxt.getContentResolver();
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri != null) {
			try {
				OutputStream out = cr.openOutputStream(uri);
				// Quality 100 is passed for every format; format alone picks the encoder.
				bmp.compress(format, 100, out);
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过文件路径和指定的大小得到File对象，并判断该File对象是否是一个有效文件：<br>
	 * 1.如果filePath 是文件夹，则认为是无效文件<br>
	 * 2.如果filePath不存在对应的文件，则认为是无效文件<br>
	 * 3.如果filePath所对应的文件的大小与传入的size不匹配，则认为是无效文件（size为0时，只要文件非空即认为有效）<br>
	 *
	 * @param filePath
	 *            文件路径
	 * @param size
	 *            文件大小
	 * @return 是否是有效的文件
	 */
	public static boolean isFileMatchingSize(String filePath, int size) {
		File file = new File(filePath);
		int realSize = INVALID_SIZE;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// available() on a freshly opened stream is used as the file length, as an int. A
				// directory makes the FileInputStream constructor throw, so it returns false.
				realSize = fis.available();
			} catch (FileNotFoundException e1) {
				return false;
			} catch (IOException e) {
				return false;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}

		}
		// A missing file leaves realSize at -1. For a 200-byte file, size 200 or 0 gives true and
		// 100 gives false; an empty file matches size 0 through the equality.
		return realSize == size || (realSize > 0 && size == 0);
	}

	/**
	 * An IOException on close is printed, and the fields are still cleared, so the next
	 * appendSecondLog reopens at whatever path it is given.
	 */
	public static void closeSecondLog() {
		try {
			if (secondLogWriter != null) {
				secondLogWriter.close();
			}
			if (secondLogBuffer != null) {
				secondLogBuffer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		secondLogFile = null;
		secondLogWriter = null;
		secondLogBuffer = null;
	}

	/**
	 * Like closeSecondLog, but for the main log fields used by appendLog.
	 */
	public static void closeLog() {
		try {
			if (logWriter != null) {
				logWriter.close();
			}
			if (logBuffer != null) {
				logBuffer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		logFile = null;
		logWriter = null;
		logBuffer = null;
	}

	/**
	 * 将文件夹及其中的子文件夹、文件移动到应用的外部文件目录
	 */
	public static void moveDirectoryContents(File fromFile, Context context) {
		if (!fromFile.exists()) {
			return;
		}

		// Recurses depth-first; only regular files are moved, so the source directories stay in
		// place.
		if (fromFile.isDirectory()) {
			File[] files = fromFile.listFiles();
			for (File file : files) {
				moveDirectoryContents(file, context);
			}
		} else {
			String absPath = fromFile.getAbsolutePath();
			// The target keeps the part of the path after the first "/com.zenrelio.dllw"; for a
			// source ending in /com.zenrelio.dllw/a/b.txt, the target is the external files path
			// plus /a/b.txt.
			String toPath = getExternalFilesPath(context)
					+ fromFile.getAbsolutePath().substring(fromFile.getAbsolutePath().indexOf("/com.zenrelio.dllw")+"/com.zenrelio.dllw".length());
			// Mode 1 copies the file and then deletes the source.
			copyOrMoveFile(absPath, toPath, 1);
		}
	}

	/**
	 * 删除服务日志
	 *
	 * @return
	 */
	public static boolean deleteServiceLog() {
		// Targets the same Crash/service.txt that writeServiceLog appends to; it returns false
		// both when the file is absent and when delete fails.
		File path = new File(AppDirs.getInstance().getRootPath() + "/com.zenrelio.dl/Crash");
		File logFile = new File(path, "service.txt");

		if (!logFile.exists()) {
			return false;
		}

		return logFile.delete();
	}

	/**
	 * 外部存储SD卡是否处于“已挂载”状态
	 *
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取可用的外部存储空间的大小，单位：byte<br>
	 * 当外部存储卡没有挂载时候，返回-1
	 *
	 * @return
	 */
	public static long getExternalAvailableBytes() {
		long size = 0;
		if (isExternalStorageMounted()) {
			// 如果SD卡已经挂载，则通过SD卡的路径获取
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(pathFile.getPath());
			// 计算外部存储的可用空间
			long blockSize = statfs.getBlockSize();
			long freeBlocks = statfs.getAvailableBlocks();
			// Free bytes are the block size times the blocks available to the app, in long
			// arithmetic; 4096 × 25600 = 104857600, which is exactly MIN_FREE_SPACE_BYTES.
			size = blockSize * freeBlocks;
		} else {
			// 如果SD卡没有挂载，则直接返回-1
			size = -1;
		}
		return size;
	}

	/**
	 * 获取可用的内部存储空间的大小，单位：byte
	 *
	 * @return
	 */
	public static long getDataAvailableBytes() {
		long size = 0;
		File pathFile = Environment.getDataDirectory();
		// Same arithmetic as getExternalAvailableBytes, but for the data partition, which is
		// always present, so there is no -1 case.
		StatFs statfs = new StatFs(pathFile.getPath());
		// 计算内部存储的可用空间
		long blockSize = statfs.getBlockSize();
		long freeBlocks = statfs.getAvailableBlocks();
		size = blockSize * freeBlocks;
		return size;
	}

	/**
	 * 根据文件路径返回其文件名，借助字符串的截取，获取最后一个"/"后面的字符串实现
	 *
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		// With no slash lastIndexOf is -1, so the whole string is returned; a trailing slash
		// yields an empty name.
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}

	/**
	 * 获取文件夹大小<br>
	 *
	 * @param file
	 *            File对象，File的路径一定是文件夹的路径
	 *
	 * @return 文件夹大小
	 */

	public static long getDirectorySize(File file) {
		long size = 0;
		// file must be a readable directory, since listFiles returns null otherwise and the loop
		// would throw; only regular-file lengths are summed, at every depth.
		File flist[] = file.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * 构建一个包含文件信息的ContentValues对象，该对象包含信息的字段名来源于MediaStore.MediaColumns.xxx<br>
	 * 该方法构造的ContentValues对象包括如下的字段：
	 *
	 * <pre>
	 * <li>MediaStore.MediaColumns.TITLE</li>
	 * <li>MediaStore.MediaColumns.DISPLAY_NAME</li>
	 * <li>MediaStore.MediaColumns.MIME_TYPE</li>
	 * <li>MediaStore.Images.Media.DATE_TAKEN</li>
	 * <li>MediaStore.MediaColumns.DATE_MODIFIED</li>
	 * <li>MediaStore.MediaColumns.DATE_ADDED</li>
	 * <li>MediaStore.Images.Media.ORIENTATION</li>
	 * <li>MediaStore.MediaColumns.DATA</li>
	 * <li>MediaStore.MediaColumns.SIZE</li>
	 * </pre>
	 *
	 * @param context
	 * @param f
	 * @param dateTaken
	 * @return 构建好的contentValues对象
	 */
	public static ContentValues buildImageContentValues(Context context, File f, long dateTaken) {
		// Only builds the values and inserts nothing. All three date columns get dateTaken
		// unchanged, so the caller decides its unit, and the MIME type is jpeg whatever the file
		// holds.
		ContentValues values = new ContentValues();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
		}
		values.put(MediaStore.Images.Media.TITLE, f.getName());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken);
		values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken);
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
			values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		values.put(MediaStore.Images.Media.SIZE, f.length());
		return values;
	}

	public static String getExternalFilesPath(Context context) {
		// Once a path is cached it is returned without asking the context again; if
		// getExternalFilesDir returns null while nothing is cached, null is returned and the next
		// call retries.
		if(StringUtils.isNotBlank(externalFilesPath)){
			return externalFilesPath;
		}
		File files = context.getExternalFilesDir(null);
		if (files != null) {
			externalFilesPath = files.getAbsolutePath();
		}
		return externalFilesPath;
	}


	// 获取外部存储的总空间大小，单位：Byte
	public static long getExternalTotalBytes() {
		// Same as getExternalAvailableBytes but multiplies by the total block count, and returns
		// -1 when the card is not mounted.
		long total = 0;
		if (isExternalStorageMounted()) {
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(pathFile.getPath());
			long blockSize = statfs.getBlockSize();
			long blockCount = statfs.getBlockCount();
			total = blockSize * blockCount;
		} else {
			// 如果SD卡没有挂载，则直接返回-1
			total = -1;
		}
		return total;
	}

	// 获取内部存储总空间大小，单位Byte
	public static long getDataTotalBytes() {
		long total = 0;
		File pathFile = Environment.getDataDirectory();
		StatFs statfs = new StatFs(pathFile.getPath());
		long blockSize = statfs.getBlockSize();
		long blockCount = statfs.getBlockCount();
		total = blockSize * blockCount;
		return total;
	}

	/**
	 * 判断内部存储和外部存储是否有足够的空间<br>
	 * 是否有足够的空间是通过MIN_FREE_SPACE_BYTES的值来判断的，100M
	 *
	 * @return
	 */
	public static boolean hasEnoughSpace() {
		boolean result = false;
		// 首先判断磁盘的空间是否足够
		long freeSpaceInData = PresenterHelper.getDataAvailableBytes();

		// Internal free space must reach 100 MB first, then external must too, except that an
		// unmounted card (-1) is ignored. So 200 MB internal with 50 MB external gives false, and
		// 200 MB internal with no card gives true.
		if (freeSpaceInData >= PresenterHelper.MIN_FREE_SPACE_BYTES) {
			// 内部空间足够时，再检查SD卡的空间；内部空间不足则直接返回false
			long freeSpaceInExternal = PresenterHelper.getExternalAvailableBytes();
			result = true;
			if (freeSpaceInExternal == -1) {
				// 表明SD卡没有挂载
			} else {
				if (!(freeSpaceInExternal >= PresenterHelper.MIN_FREE_SPACE_BYTES)) {
					// SD卡的空间不足
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 判断filePath是否是一个图片文件（以.jpg, .gif, .png结尾的文件）
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean isImageFile(String filePath) {
		if (filePath == null) {
			return false;
		}
		boolean result = false;
		// Suffixes are matched case-sensitively, so ".JPG" or ".jpeg" gives false.
		if (filePath.endsWith(".jpg") || filePath.endsWith(".gif") || filePath.endsWith(".png")) {
			result = true;
		}
		return result;
	}

	/**
	 * 判断服务是否还在运行
	 *
	 * @return
	 */
	public static boolean isServiceRunning(String serviceName, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// Compares against each running service's fully qualified class name, so a simple
			// class name never matches.
			if (serviceName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	// 需要迁移时，开线程将旧数据目录中的文件移动到应用的外部文件目录，只执行一次
	public static void migrateOldDataIfNeeded(Context context, ExecutorService localThreadPool) {
		if (PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			// The flag defaults to true, so the first call with read permission starts the
			// migration.
			boolean needMoveFile = (Boolean) PreferenceHelper.getValue(context, "route_service_data", "needMoveFile", true);
			if (needMoveFile) {
				localThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							// The source is the old com.zenrelio.dllw folder on shared storage;
							// any exception during the move is swallowed inside the task.
							File from = new File(Environment.getExternalStorageDirectory().getPath() + "/com.zenrelio.dllw");
							AppLog.logDefault("from=" + from.getAbsolutePath());
							PresenterHelper.moveDirectoryContents(from, context);
						} catch (Exception e) {

						}
					}
				});
				// The flag is cleared as soon as the task is queued, before the move runs, so
				// later calls skip the migration whatever its outcome.
				PreferenceHelper.setValue(context, "route_service_data", "needMoveFile", false);
			}


		}
	}

	/**
	 * 复制单个文件
	 *
	 * @param fromPath
	 *            源文件路径
	 * @param toPath
	 *            指定文件路径
	 * @param mode
	 *            0-复制，1-剪切
	 * @return long 返回源文件大小，0L-文件不存在or目标文件已一致
	 */

	public static long copyOrMoveFile(String fromPath, String toPath, int mode) {
		if (StringUtils.isBlank(fromPath) || StringUtils.isBlank(toPath)) {
			return 0L;
		}
		File fromFile = new File(fromPath);
		File toFile = new File(toPath);
		if (!fromFile.exists()) {
			return 0L;
		}
		// An existing target of equal length counts as already copied and 0 is returned, so in
		// move mode the source is then kept.
		if (toFile.exists()) {
			// 大小一样则认为数据一致直接返回
			if(toFile.length() == fromFile.length()){
				AppLog.logDefault("from=000"+ fromPath+", dest="+toPath);
				return 0L;
			}else{
				// 否则删除，需要重新拷贝/移动
				toFile.delete();
			}
		}

		if (!fromFile.exists()) {
			return 0L;
		}
		// The source length is captured here and returned whether or not the copy below succeeds.
		long readByte = fromFile.length();
		OutputStream fosto = null;
		InputStream streamFrom = null;
		try {
			if(!toFile.getParentFile().exists()){
				toFile.getParentFile().mkdirs();
			}
			toFile.createNewFile();
			streamFrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile, false);//新建文件输出流
			// Copies in 1 KB chunks, writing only the c bytes read on each pass.
			byte bt[] = new byte[1024];
			int c;
			while ((c = streamFrom.read(bt)) != -1) {
				fosto.write(bt, 0, c);//将内容写到新文件当中
			}
			// The source is deleted only after the loop completes without an exception.
			if ( mode == 1 ) {
				fromFile.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if(fosto != null){
					fosto.flush();
					fosto.close();
				}
				if(streamFrom != null){
					streamFrom.close();
				}
			} catch (Exception ignored) {
			}
		}
		return readByte;
	}


	/**
	 * 复制单个文件
	 * @param fromPath 源文件路径
	 * @param toPath 指定文件路径
	 */
	public static void copyFile(String fromPath, String toPath) {
		// Mode 0, so the source is kept.
		copyOrMoveFile(fromPath, toPath, 0);
	}

	/**
	 * 将log添加到日志文件中<br>
	 *
	 * @param log
	 *            需要加入到日志中的内容<br>
	 *            请在传入的log中设置所需要记录日志的信息，如日志编号，输入路径，输出路径等。<br>
	 */
	public static void appendLog(String log, String logPath) {

		// logPath only counts on the first call after closeLog; later calls keep writing to the
		// cached file whatever path they pass.
		if (logFile == null) {
			logFile = new File(LOG_ROOT_DIR, logPath);
		}
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			if (logWriter == null) {
				// Append mode keeps earlier content, and the flush after each line makes entries
				// reach the file without a close.
				logWriter = new FileWriter(logFile, true);
			}
			if (logBuffer == null) {
				logBuffer = new BufferedWriter(logWriter);
			}
			logBuffer.write(log);
			logBuffer.newLine();
			logBuffer.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将log添加到日志文件中<br>
	 *
	 * @param log
	 *            需要加入到日志中的内容<br>
	 *            请在传入的log中设置所需要记录日志的信息，如日志编号，输入路径，输出路径等。<br>
	 */
	public static void appendSecondLog(String log, String logPath) {

		if (secondLogFile == null) {
			secondLogFile = new File(LOG_ROOT_DIR, logPath);
		}
		try {
			if (secondLogWriter == null) {
				// There is no createNewFile step here; FileWriter creates the file itself when its
				// parent directory exists.
				secondLogWriter = new FileWriter(secondLogFile, true);
			}
			if (secondLogBuffer == null) {
				secondLogBuffer = new BufferedWriter(secondLogWriter);
			}
			secondLogBuffer.write(log);
			secondLogBuffer.newLine();
			secondLogBuffer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清理缓存，返回值是格式化后的缓存大小
	 *
	 * @return
	 */
	public String clearCache() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			// A missing or unreadable cache dir reports "0M"; an empty one gives
			// formatFileSize(0), which is also "0M".
			return "0M";
		}
		// The size is measured before anything is deleted, so the result reports what was there.
		// Only direct children are deleted, and File.delete does not remove a non-empty
		// subdirectory.
		String result = formatFileSize(getDirectorySize(cacheDir));
		for (File file : files) {
			file.delete(); // 删除所有缓存文件
		}

		return result;
	}

	/**
	 * 根据unique为其创建一个保存在磁盘上的缓存文件，unique可以是imageUrl或者mediaUrl
	 *
	 * @param unique
	 * @return
	 */
	public File getCacheFile(String unique) {

		File cacheFile = null;
		// The file name is the decimal String.hashCode of unique, which may be negative; "a" maps
		// to cacheDir/97. Only the path is built, and no file is created.
		String md5Hash = String.valueOf(unique.hashCode());
		cacheFile = new File(cacheDir, md5Hash);
		return cacheFile;

	}
}
