/*
 * Computes MD5 digests of files, raw resources and byte arrays, reads and writes whole files,
 * formats bytes as hex, and measures file or directory sizes. The MD5 helpers share the hexDigits
 * table to turn the 16 digest bytes into 32 uppercase hex characters, and they return "" instead
 * of throwing when input is missing, empty or fails. Size queries run getFileOrFilesSize, then the
 * recursive getFileSizes or getFileSize, then FormetFileSize, which divides by 1024 raised to
 * sizeType−1. A size query on a missing path creates an empty file there as a side effect.
 */
package cn.obtarel.mobile.zht.util;

import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * 功能描述：文件处理
 */
public class FileUtil {

    /**
     * Uppercase hex alphabet indexed by a 4-bit nibble value 0–15.
     */
    private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F' };

    private static String[] units = {"B", "KB", "MB", "GB", "TB", "PB"};

    private static final String Tag = FileUtil.class.getName();

    /**
     * 获取文件的MD5值
     * @param file 文件路径
     * @return
     */
    public static String md5hex(String file) {
        // A failed read (null) and an empty file both give "", whereas md5hex(byte[]) on an empty
        // array returns the digest of empty input.
        byte[] bs = read(file);
        if (bs == null || bs.length == 0) {
            return "";
        }
        return md5hex(bs);
    }

    /**
     * md5hex:获取文件的MD5值
     *
     * @param inFile
     * @return
     */
    public static String md5hex(File inFile) {
        if (inFile == null) {
            return "";
        }
        if (!inFile.isFile()) {
            return "";
        }
        if (inFile.length() == 0) {
            return "";
        }
        String rtnVal = "";
        FileInputStream fin = null;
        try {
        	fin = new FileInputStream(inFile);
            byte[] bs = new byte[(int) inFile.length()];
            fin.read(bs);
            rtnVal = FileUtil.md5hex(bs);
        } catch (Exception ex) {
            Log.e(Tag, ex.getMessage());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ex) {
                }
            }
        }
        return rtnVal;
    }
    
    
    /**
     * 根据文件获取文件MD5
     * @param file
     * @return
     */
    public static String getMd5(File file){
    	if (file == null) {
            return "";
        }
        if (!file.isFile()) {
            return "";
        }
        if (file.length() == 0) {
            return "";
        }
        
    	FileInputStream in = null;
    	try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Streams the file in 1 KB chunks, so memory use does not grow with file size, unlike
			// md5hex(File), which loads the whole file.
			byte[] bytes = new byte[1024];
			int byteCount;
			while ((byteCount = in.read(bytes)) != -1) {
				digester.update(bytes, 0, byteCount);
			}
			byte[] digest = digester.digest();
			char[] temp = new char[32];
			int k = 0;
			// Each digest byte gives two characters. The high nibble uses b >>> 4 & 0xf, where the
			// mask drops the sign bits of a negative byte, and the low nibble uses b & 0xf; e.g.
			// byte -89 (0xA7) gives 'A' then '7'.
			for (int i = 0; i < 16; i++) {
				byte b = digest[i];
				temp[k++] = hexDigits[b >>> 4 & 0xf];
				temp[k++] = hexDigits[b & 0xf];
			}
			return new String(temp);
		} catch (Exception e) {
			Log.e(Tag, e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
    	return "";
    }
    
    /**
     * 根据资源id获取该资源MD5
     * @param res
     * @param fileId
     * @return
     */
    public static String getMd5ByResourceID(Resources res,int fileId){
        // Only a null Resources is checked here; an unknown resource ID makes openRawResource
        // throw, which the catch below logs before returning "".
        if (res == null) {
            return "";
        }
        InputStream in = null;
        try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			in =res.openRawResource(fileId);
			byte[] bytes = new byte[1024];
			int byteCount;
			while ((byteCount = in.read(bytes)) != -1) {
				digester.update(bytes, 0, byteCount);
			}
			byte[] digest = digester.digest();
			char[] temp = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte b = digest[i];
				temp[k++] = hexDigits[b >>> 4 & 0xf];
				temp[k++] = hexDigits[b & 0xf];
			}
			return new String(temp);
		} catch (Exception e) {
			Log.e(Tag, e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
    	return "";
    }

    /**
     * md5hex:获取字节数组的MD5值
     *
     * @param inputdata
     * @return
     */
    public static String md5hex(byte[] inputdata) {
        // Any exception during digesting yields "", so callers cannot tell a failure from the
        // other "" results in this class.
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(inputdata);
            byte[] digest = messagedigest.digest();
            char[] temp = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                temp[k++] = hexDigits[b >>> 4 & 0xf];
                temp[k++] = hexDigits[b & 0xf];
            }
            return new String(temp);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * read:读取文件，返回字节数组
     *
     * @param filename
     * @return byte[]
     */
    public static byte[] read(String filename) {
        // Stays null if opening or reading throws IOException, so callers must check for null, as
        // md5hex(String) does.
        byte[] retval = null;
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
            try {
                retval = new byte[in.available()];
                in.read(retval);
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            Log.e(Tag, ex.getMessage());
        }
        return retval;
    }

    /**
     * write:将字节数组写入文件中
     *
     * @param filename
     * @param data
     */
    public static void write(String filename, byte[] data) throws IOException {
        // Null data returns before the stream opens, so an existing file is left untouched;
        // otherwise FileOutputStream truncates and overwrites it.
        if (data == null) {
            return;
        }
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filename));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The failure is printed and then rethrown, so the caller still sees the IOException.
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 将字节数组转换为十六进制的字符串，带空格
     *
     * @param data 字节数组
     * @return 转换后的十六进制字符串
     */
    public static String byteToHexStr(byte data[]) {
        if (data == null) {
            return "";
        }
        return byteToHexStr(data, data.length);
    }

    /**
     * 将字节数组转换为十六进制的字符串，带空格
     *
     * @param data 字节数组
     * @param len  转换数据的长度
     * @return 转换后的十六进制字符串
     */
    public static String byteToHexStr(byte data[], int len) {
        StringBuffer buf = new StringBuffer();
        // A null or empty array, or a len of zero or below, yields ""; a len beyond the array is
        // clamped to its length.
        if ((data != null) && (data.length > 0)) {
            if (len > data.length) {
                len = data.length;
            }
            for (int i = 0; i < len; ++i) {
                // Prefixing "0" and keeping the last two characters pads small values and trims
                // sign extension; e.g. 5 gives "05" and -100 gives "ffffff9c", kept as "9c", so
                // {5,-100} becomes "05 9c ", lowercase with a trailing space.
                String strData = "0" + Integer.toHexString(data[i]);
                buf.append(strData.substring(strData.length() - 2)).append(" ");
            }
        }
        return buf.toString();
    }

    public static String getMD5Str(String message, String key) {
        byte bytes[] = null;
        Md5 md5 = new Md5("");
        try {
            // If hmac_Md5 throws IOException, the trace is printed and bytes is still null when it
            // is passed to stringify.
            md5.hmac_Md5(message, key);
            bytes = md5.getDigest();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Md5.stringify(bytes);
    }

    /**
     * 取得文件大小
     *
     * @param path
     * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB
     * @return double值类型大小
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        // Worked case: a 3145728-byte file with sizeType 3 gives 3145728 / 1024² = 3.0; any
        // exception while measuring leaves blockSize at 0, so the result is 0.0.
        File file = new File(path);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize, sizeType);
    }

    /**
     * 取得文件大小，文件不存在时创建该文件并返回0
     *
     * @param f file类
     * @return 文件大小
     * @throws Exception
     */
    private static long getFileSize(File f) throws Exception {
        // Missing files count as 0 bytes after being created empty; createNewFile can throw, and
        // getFileOrFilesSize then reports 0.
        long size = 0;
        if (!f.exists()) {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
            return size;
        }
        size = f.length();
        return size;
    }

    /**
     * 取得文件夹大小：其中各文件大小之和
     *
     * @param f 文件夹
     * @return 文件夹大小
     * @throws Exception
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        // If listFiles returns null (e.g. for an unreadable directory), flist.length throws, and
        // the caller catches it and reports 0.
        File[] flist = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return B/KB/MB/GB
     */
    public static String getFileSizeUnit(double fileS) {
        // This local array shadows the static units field, which this method does not read.
        String[] units = {"B", "KB", "MB", "GB", "TB", "PB"};
        int i = 0;
        // 控制单位
        while (fileS >= 1024) {
            fileS = fileS / 1024;
            i++;
        }
        // 格式化数字
        BigDecimal bd = new BigDecimal(fileS);
        // 保留两位小数，四舍五入
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd + units[i];
    }


    /**
     * 转换文件大小为sizeType所指单位（B、KB、MB、GB）的值，其他sizeType返回0
     * @param fileS
     * @param sizeType
     * @return
     */
    private static double FormetFileSize(long fileS, int sizeType) {
        // sizeType must be 1–4 (SIZETYPE_B to SIZETYPE_GB); anything else returns 0.0 rather than
        // throwing. E.g. 2048 bytes with sizeType 2 gives 2048 / 1024 = 2.0.
        if (sizeType < SIZETYPE_B || sizeType > SIZETYPE_GB) {
            return 0.0;
        }
        return fileS / Math.pow(1024, sizeType - 1);
    }

    /**
     * Value n means the size is divided by 1024^(n−1); these constants also bound the accepted
     * range in FormetFileSize.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值
}
