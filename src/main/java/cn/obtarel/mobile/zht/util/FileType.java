package cn.obtarel.mobile.zht.util;

import cn.obtarel.mobile.zht.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：文件类型管理
 */
public class FileType {
	/**
	 * Extension to drawable ID; many extensions share one icon, e.g. "doc" and "docx" both give
	 * file_doc, and "mp3", "wav", "m4a" and "amr" all give file_mp3.
	 */
	private static Map<String, Integer> fileTypeResourceMap;
	/**
	 * Extension to MIME type; a few keys here are written with a leading dot, e.g. ".jar" and
	 * ".java", and match only a lookup string that includes the dot.
	 */
	private static Map<String, String> fileTypeProgramMap;
	
	static{
		fileTypeResourceMap = new HashMap<String, Integer>();
		fileTypeResourceMap.put("doc", R.drawable.file_doc);
		fileTypeResourceMap.put("docx", R.drawable.file_doc);
		fileTypeResourceMap.put("ppt", R.drawable.file_ppt);
		fileTypeResourceMap.put("pptx", R.drawable.file_ppt);
		fileTypeResourceMap.put("xls", R.drawable.file_xls);
		fileTypeResourceMap.put("xlsx", R.drawable.file_xls);
		fileTypeResourceMap.put("mp3", R.drawable.file_mp3);
		fileTypeResourceMap.put("wav", R.drawable.file_mp3);
		fileTypeResourceMap.put("m4a", R.drawable.file_mp3);
		fileTypeResourceMap.put("amr", R.drawable.file_mp3);
		fileTypeResourceMap.put("pdf", R.drawable.file_pdf);
		fileTypeResourceMap.put("jpg", R.drawable.file_img);
		fileTypeResourceMap.put("bmp", R.drawable.file_img);
		fileTypeResourceMap.put("jpeg", R.drawable.file_img);
		fileTypeResourceMap.put("png", R.drawable.file_img);
		fileTypeResourceMap.put("gif", R.drawable.file_img);
		fileTypeResourceMap.put("txt", R.drawable.file_txt);
		fileTypeResourceMap.put("xml", R.drawable.file_txt);
		fileTypeResourceMap.put("html", R.drawable.file_txt);
		fileTypeResourceMap.put("htm", R.drawable.file_txt);
		fileTypeResourceMap.put("rar", R.drawable.file_zip);
		fileTypeResourceMap.put("zip", R.drawable.file_zip);
		fileTypeResourceMap.put("mp4", R.drawable.file_video);
		fileTypeResourceMap.put("3gp", R.drawable.file_video);
		fileTypeResourceMap.put("mpeg", R.drawable.file_video);
		fileTypeResourceMap.put("rmvb", R.drawable.file_video);
		fileTypeResourceMap.put("wmv", R.drawable.file_video);
		fileTypeResourceMap.put("mov", R.drawable.file_video);
		fileTypeResourceMap.put("flv", R.drawable.file_video);
		fileTypeResourceMap.put("f4v", R.drawable.file_video);
		fileTypeResourceMap.put("ram", R.drawable.file_video);
		fileTypeResourceMap.put("avi", R.drawable.file_video);
		//默认类型
		fileTypeResourceMap.put("", R.drawable.file_unknow);
		//歌词
		fileTypeResourceMap.put("lrc", R.drawable.file_unknow);
	}
	
	static{
		// Keys put more than once in this block leave a single entry holding the last value
		// stored.
		fileTypeProgramMap = new HashMap<String, String>();
		fileTypeProgramMap.put("3gp", "video/3gpp");
		fileTypeProgramMap.put("apk", "application/vnd.android.package-archive");
		fileTypeProgramMap.put("asf", "video/x-ms-asf");
		fileTypeProgramMap.put("avi", "video/x-msvideo");
		fileTypeProgramMap.put("bin", "application/octet-stream");
		fileTypeProgramMap.put("bmp", "image/bmp");
		fileTypeProgramMap.put("class", "application/octet-stream");
		fileTypeProgramMap.put("c", "text/plain");
		fileTypeProgramMap.put("conf", "text/plain");
		fileTypeProgramMap.put("cpp", "text/plain");
		fileTypeProgramMap.put("doc", "application/msword");
		fileTypeProgramMap.put("js", "application/x-javascript");
		fileTypeProgramMap.put(".3gp", "video/3gpp");
		fileTypeProgramMap.put(".3gp", "video/3gpp");
		fileTypeProgramMap.put(".3gp", "video/3gpp");
		fileTypeProgramMap.put(".3gp", "video/3gpp");
		fileTypeProgramMap.put("", "*/*");
		fileTypeProgramMap.put("docx", "application/msword");
		fileTypeProgramMap.put("ppt", "application/vnd.ms-powerpoint");
		fileTypeProgramMap.put("pptx", "application/vnd.ms-powerpoint");
		fileTypeProgramMap.put("xls", "application/vnd.ms-excel");
		fileTypeProgramMap.put("xlsx", "application/vnd.ms-excel");
		fileTypeProgramMap.put("mp3", "audio/x-mpeg");
		fileTypeProgramMap.put("wav", "audio/x-wav");
		fileTypeProgramMap.put("m4a", "audio/mp4a-latm");
		fileTypeProgramMap.put("pdf", "application/pdf");
		fileTypeProgramMap.put("jpg", "image/jpeg");
		fileTypeProgramMap.put("jpeg", "image/jpeg");
		fileTypeProgramMap.put("png", "image/png");
		fileTypeProgramMap.put("gif", "image/gif");
		fileTypeProgramMap.put("txt", "text/plain");
		fileTypeProgramMap.put("xml", "text/plain");
		fileTypeProgramMap.put("html", "text/html");
		fileTypeProgramMap.put("htm", "text/html");
		fileTypeProgramMap.put("rar", "application/x-tar");
		fileTypeProgramMap.put("zip", "application/zip");
		fileTypeProgramMap.put("mp4", "video/mp4");
		fileTypeProgramMap.put("3gp", "video/3gpp");
		fileTypeProgramMap.put("mpeg", "video/mpeg");
		fileTypeProgramMap.put("rmvb", "video/mpeg");
		fileTypeProgramMap.put("wmv", "audio/x-ms-wmv");
		fileTypeProgramMap.put("mov", "video/quicktime");
		fileTypeProgramMap.put("flv", "video/mpeg");
		fileTypeProgramMap.put("f4v", "video/mpeg");
		fileTypeProgramMap.put("ram", "video/mpeg");
		fileTypeProgramMap.put("exe", "application/octet-stream");
		fileTypeProgramMap.put(".jar","application/java-archive");
		fileTypeProgramMap.put(".java","text/plain");
	}
	
	
	/**
	 * Returns null, not the file_unknow icon, when the key is absent; e.g. "DOC" misses because
	 * only "doc" is stored, so callers wanting the default icon must pass "" themselves.
	 */
	public static Integer getResourceIDByType(String type){
		if(fileTypeResourceMap.containsKey(type)){
			return fileTypeResourceMap.get(type);
		}
		return null;
	}
	
	public static String getFileOpenProgramByType(String type){
		if(fileTypeProgramMap.containsKey(type)){
			return fileTypeProgramMap.get(type);
		}
		return null;
	}
	
	
}
