/*
 * Static file helpers: make sure a folder exists, measure a file tree in megabytes, and delete a
 * folder with all its contents. isFolderExists ties these together: a missing folder is created,
 * and an existing one that reaches 10 MB is wiped and created again. The shared log is available
 * to subclasses.
 */
package cn.obtarel.mobile.zht.file;

import java.io.File;

/**
 * 文件操作
 */
public class BaseFile {
	protected static BaseLogger log = BaseLogger.getLogger("[====BaseFile====]"); // 日志

	/**
	 * 验证 文件夹名称 ，没有创建，有的文件是否超过10M
	 * 判断文件夹是否存在,如果不存在则创建文件夹 ,true 可用 false 不可以用
	 * @param filePath
	 *            文件夹名称
	 * @return
	 */
	protected static boolean isFolderExists(String filePath) {
		// Only a failed mkdirs on a missing folder makes this false; the wipe-and-recreate path
		// returns true.
		boolean result = true;

		File file = new File(filePath);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				result = false;
			}
		} else {
			double temp = getDirSize(new File(filePath));
			// Example: a folder holding 12.5 MB is deleted and the recursive call creates it again
			// empty; 9.9 MB is left alone.
			if (temp >= 10) {// 存储数据超过10M 就删掉
				delFolder(filePath);
				isFolderExists(filePath);// 重新创建文件夹
			}
		}

		return result;
	}

	/**
	 * 
	 * @param dir
	 *            (File);单位为MB
	 * @return
	 */
	protected static double getDirSize(File dir) {

		if (dir.exists()) {
			double result = 0;
			// 如果是一个目录, 获取其内容的总大小
			if (dir.isDirectory()) {
				File[] fileList = dir.listFiles();
				for (File f : fileList) {
					result += getDirSize(f);
				}
				return result;
			}
			// 否则直接返回其大小
			else {
				// Bytes are divided by 1024 twice, so 5,242,880 bytes gives 5.0.
				result = (double) dir.length() / 1024 / 1024; // 得到兆
				return result;
			}
		} else {
			log.i("is no the fold or the file");

		}
		// A path that does not exist counts as 0 MB after the log line.
		return 0;
	}

	/**
	 * 删除指定文件夹及其下所有文件
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		try {
			// Contents go first because java.io.File.delete removes a directory only when it is
			// empty.
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			log.e(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param path
	 *            指定文件夹路径名称
	 * 
	 */
	public static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator when the given path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Subfolders are emptied recursively, then removed through delFolder.
				delAllFile(path + "/" + tempList[i]); // 删掉指定文件名称下的所有文件
				delFolder(path + "/" + tempList[i]); // 再删除空文件夹
			}
		}
	}

}
