package cn.obtarel.mobile.zht.util;

import android.content.Context;
import android.util.Log;

import cn.obtarel.mobile.zht.application.BaseApplication;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 上传或下载文件的类
 */
public class HttpUtilsHelp {
	private static String http_upload_address ="";

	/**
	 * 服务器地址"IP:端口"：取网络设置中保存的值，未设置时用默认地址
	 */
	public static String getServerAddress(Context context){
		String ip = PreferencesManager.getIpAddress(context, 1);
		int port = PreferencesManager.getPort(context, 1);
		// An empty saved IP falls back to Constant.IP and port 0 to Constant.PORT; e.g. ip "" with
		// port 8080 gives Constant.IP + ":8080".
		return ("".equals(ip) ? Constant.IP : ip) + ":" + (port == 0 ? Constant.PORT : String.valueOf(port));
	}
	
	/**
	 * 上传文件
	 * @param file  文件实例
	 * @param fileName 服务器端文件名
	 * @param md5 文件md5
	 * @param type 文件mimetype
	 * @param callBack 回调函数
	 */
	public static void uploadFile(File file,String fileName, String md5, String type,RequestCallBack<?> callBack){
		HttpUtils http = new HttpUtils(); 
		RequestParams params = new RequestParams(); 		
		params.addQueryStringParameter("method", "upload"); 			
		params.addBodyParameter("fileName", fileName); 
		params.addBodyParameter("md5", md5); 
		params.addBodyParameter("type", type);
		params.addBodyParameter("file", file);
		http.send(HttpRequest.HttpMethod.POST, 
			http_upload_address, 
			params, 
			callBack); 
	}
	
	/**
	 * 下载文件（仅组装参数，不发送请求）
	 * @param md5 文件md5值
	 * @param callBack 回调函数
	 */
	public static void downloadFile(String md5,RequestCallBack<File> callBack){
		if(md5 != null && !"".equals(md5)){
			RequestParams params = new RequestParams(); 		
			params.addQueryStringParameter("method", "download"); 		
			params.addBodyParameter("md5", md5); 
		}
	}
	
	
	/**
	 * 下载升级文件
	 * @param callBack 回调函数
	 * @param filePath 服务器端文件路径
	 * @param fileName 本地保存的安装包名
	 */
	public static void downloadUpdateFile(RequestCallBack<File> callBack,String filePath,String fileName)
	
	{
		RequestParams params = new RequestParams(); 		
		params.addQueryStringParameter("method", "download"); 					
		HttpUtils httpUtils = new HttpUtils();
		String strurl="http://"+getServerAddress(BaseApplication.getInstance())+"/zht"+filePath;
		// The local name gets ".apk" appended, and any older copy at that path is deleted before
		// the download writes there.
		String path=Constant.UPDATE_FILE_PATH+fileName+".apk";
		File file = new File(path);
		if(file.exists() ){
			file.delete();
		}
		
		Log.i("安装包：----", strurl);
		httpUtils.download(strurl, path, true, false, callBack);
		
	}
	/**
	 * 下载图片
	 * @param fileName 服务器端文件路径，同时作为本地文件名
	 * @param context
	 * @param callBack 回调函数
	 */
	
	public static void downloadImg(String fileName,Context context,RequestCallBack<File> callBack)

    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "download");
        HttpUtils httpUtils = new HttpUtils();
        String strurl="http://"+getServerAddress(context)+"/zht"+fileName;
        // The server path is reused as a relative path under UPDATE_FILE_PATH, so "/img/a.png" is
        // saved as UPDATE_FILE_PATH + "/img/a.png".
        String path=Constant.UPDATE_FILE_PATH+fileName;
        File file = new File(path);
        if(file.exists() ){
            file.delete();
        }
        httpUtils.download(strurl, path, true, false, callBack);

    }

    /**
     * Unlike the overload above, the remote path comes from parth while the local file name comes
     * from favicon, under CHAT_IMAGE_PATH.
     */
    public static void downloadImg(String favicon, String parth,Context context,RequestCallBack<File> callBack)

    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("method", "download");
        HttpUtils httpUtils = new HttpUtils();
        String strurl="http://"+getServerAddress(context)+"/zht"+parth;
        String path= Constant.CHAT_IMAGE_PATH+favicon;
        File file = new File(path);
        if(file.exists() ){
            file.delete();
        }
        httpUtils.download(strurl, path, true, false, callBack);

    }

	/**
	 * 上传文件
	 * @param fileSaveMode
	 * @param path
	 * @param allowedType
	 * @param appId
	 * @param file
	 * @param fileName
	 * @param callBack
	 */
	public static void uploadFiles(String fileSaveMode,String path,String allowedType, String appId, File file,String fileName,RequestCallBack<?> callBack){
		// Options travel as one comma-separated "key:value" list in the data query parameter, with
		// fieldid and allowedTypes fixed; e.g. path "doc", mode "1", appId "7" give
		// "data=path:doc,fileSaveMode:1,fieldid:fileid,allowedTypes:file,applicationid:7".
		String strurl="http://"+getServerAddress(BaseApplication.getInstance())+"/zht"+"/UploadServlet?data=path:"+path+","+
				"fileSaveMode:"+fileSaveMode+","+
				"fieldid:"+"fileid,"+
				"allowedTypes:"+"file,"+
				"applicationid:"+appId;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "upload");
		params.addBodyParameter("filename", fileName);
		// The file content goes in the body part named "name" and its server-side name in
		// "filename", alongside method=upload in the query.
		params.addBodyParameter("name", file);
		
		httpUtils.send(HttpRequest.HttpMethod.POST,strurl,params,callBack);
	}
	
	
	
}
