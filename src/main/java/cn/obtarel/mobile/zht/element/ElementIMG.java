/*
 * Image field that takes its whole layout, button tags and image download from ElementOLTP and
 * adds three string settings: size, fileCatalog and filePattern.
 */
package cn.obtarel.mobile.zht.element;

/*
 * 图片域：点击 n+"img" 的按钮选图或拍照上传，n+"del" 为删除按钮；视图与在线拍照域相同
 */
public class ElementIMG extends ElementOLTP {
	private static final long serialVersionUID = -4471902816635093218L;
	private String size;
	private String fileCatalog;
	private String filePattern;

	public void setSize(String size) {
		this.size = size;
	}

	public String getFileCatalog() {
		return fileCatalog;
	}

	public void setFileCatalog(String fileCatalog) {
		this.fileCatalog = fileCatalog;
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}
}
