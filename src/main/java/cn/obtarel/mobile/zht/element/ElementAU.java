/*
 * Builds the form row for an attachment or photo field, and handles removal and download of the
 * files listed in its ElementO children, whose text is a file name and whose v is a path.
 * converView assembles a label, a 3x3 photo grid or a vertical file list, and an add icon; in
 * read-only mode the icon row is hidden and each file gets a download button. Tapping a file opens
 * DownFileActivity. The upload-mode delete button removes the entry from elementos and from the
 * files map supplied through setListener, then calls the listener. compressImageFromFile is a
 * separate static helper that decodes an image downsampled.
 */
package cn.obtarel.mobile.zht.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.action.DownFileActivity;
import cn.obtarel.mobile.zht.application.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传文件或图片的AU元素
 */
@SuppressLint("NewApi")
public class ElementAU implements Element {
	private static final long serialVersionUID = 8688092091566113629L;
	private String id;
    private Bitmap bitmap;
    private String n;
    private String l;
    private String dis;
    private String r;//只读属性（true时只能下载）
    private String size;
    private String fileCatalog;
    private String filePattern;
    private int state;
    private ElementAUOnClickListener listener;//监听器
    private List<ElementO> elementos = new ArrayList<ElementO>();
    /**
     * Keys are one-based position strings such as "1" and "2". setListener swaps in the caller's
     * map, so deletions are visible to the caller.
     */
    private Map<String, String> files = new HashMap<String, String>();

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public List<ElementO> getElementos() {
        return elementos;
    }

    public void addElementos(ElementO elementO) {
        this.elementos.add(elementO);
    }

    public String getFileCatalog() {
        return fileCatalog;
    }

    public void setFileCatalog(String fileCatalog) {
        this.fileCatalog = fileCatalog;
    }

    public String getFilePattern() {
        return filePattern;
    }

    public void setFilePattern(String filePattern) {
        this.filePattern = filePattern;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    @Override
    public View converView(Context context) {
        //照片控制区域
        GridLayout.LayoutParams glayoutParams = new GridLayout.LayoutParams();
        glayoutParams.setMargins(20, 0, 0, 0);
        GridLayout glayout = new GridLayout(context);
        glayout.setRowCount(3);
        glayout.setColumnCount(3);
        glayout.setPadding(20, 5, 20, 5);//设置内边距
        glayout.setLayoutParams(glayoutParams);
        // The tags set here and below (photoGridLayout, filesVerticalLinearLayout,
        // photoLinearLayout or fileLinearLayout, lable, n, n plus "file", and rl plus the row
        // index) are how other code can find these views with findViewWithTag.
        glayout.setTag("photoGridLayout");
        // The file list is a fixed 600 px wide regardless of screen size.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(5, 5, 0, 5);
        LinearLayout ll1 = new LinearLayout(context);
        ll1.setLayoutParams(layoutParams1);
        ll1.setOrientation(LinearLayout.VERTICAL);
        ll1.setTag("filesVerticalLinearLayout");
        LinearLayout llMain = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 15, 10, 10);
        ImageView imageView = new ImageView(context);

        // n must be non-null. A name containing "图" or "photos" picks the camera icon, yet the
        // grid-versus-list choice below tests only "photos", so a name with "图" alone gets the
        // camera icon over a file list.
        if (n.contains("图") || n.contains("photos")) {
            imageView.setBackgroundResource(R.drawable.camera_add_photo);
            llMain.setTag("photoLinearLayout");
        } else {
            imageView.setBackgroundResource(R.drawable.clip_fujian);
            llMain.setTag("fileLinearLayout");
        }
        llMain.setLayoutParams(layoutParams);
        llMain.setOrientation(LinearLayout.HORIZONTAL);
        //设置标题
        TextView ttv = new TextView(context);
        EditText tv = new EditText(context);
        int width = BaseApplication.getPix((Activity) context, 0);
        // The label width is 28% of the getPix value, truncated; for 1080 that is 302 px.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) (width * 0.28), LinearLayout.LayoutParams.WRAP_CONTENT);
        ttv.setGravity(Gravity.LEFT);
        // Each setGravity call replaces the previous value, so the label keeps CENTER_VERTICAL
        // alone.
        ttv.setGravity(Gravity.CENTER_VERTICAL);
        ttv.setTextColor(Color.parseColor("#2A91F0"));
        ttv.setTextSize(16);
        ttv.setLayoutParams(layoutParams2);
        // l must be non-null, or trim throws NullPointerException.
        ttv.setText(getL().trim() + ":");
        ttv.setTag("lable");
        ttv.setPadding(3, 3, 3, 3);
        llMain.addView(ttv);
        if (n.trim().contains("photos")) {//显示图片
            llMain.addView(glayout);
        } else {//显示附件
            llMain.addView(ll1);
        }
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(20, 0, 0, 0);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(layoutParams3);
        imageView.setTag(n);
        // The id 100001 lets the text view below be placed LEFT_OF the icon inside the same
        // RelativeLayout.
        imageView.setId(100001);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(60, 60);
        // For ALIGN_PARENT_RIGHT and CENTER_VERTICAL the value only needs to be non-zero.
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 100001);
        layout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.setMargins(5, 5, 20, 5);
        rl.addView(imageView, layout);
        RelativeLayout.LayoutParams paramsj = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsj.setMargins(10, 0, 0, 0);
        paramsj.addRule(RelativeLayout.LEFT_OF, 100001);
        TextView tvjiang = new TextView(context);
        // Only file fields get the framed input background; photo fields leave this text view
        // bare.
        if (!n.contains("图") && !n.contains("photos")) {
            tvjiang.setBackgroundResource(R.drawable.frame_input);
        }
        tvjiang.setTag(n + "file");
        rl.addView(tvjiang, paramsj);
        // The row order is the label, then the grid or list, then the add icon area.
        llMain.addView(rl);

        String isread = r;
        // The checks reduce to r being equal to "true". In that case the add icon and its text
        // view are hidden, leaving only the existing files.
        if (!"".equals(isread) && isread != null && isread.equals("true")) {//为下载状态
            rl.setVisibility(View.GONE);
        }

        //显示文件出来
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams6.setMargins(20, 10, 20, 0);
        // Photo fields and empty or null elementos build no rows, so only the label and an empty
        // grid or list are returned.
        if (elementos != null && elementos.size() > 0 && !n.trim().contains("photos")) {//elementos有值，显示出来-文件
            // map1 maps each original index as a string ("0", "1", ...) to a one-entry map of name
            // to path, fixed at build time. This lets a delete button recover its file's path
            // after earlier removals have shifted elementos.
            final Map<String, Map<String, String>> map1 = new HashMap<String, Map<String, String>>();
            for (int i = 0; i < elementos.size(); i++) {
                final String value = elementos.get(i).getText();
                final String value2 = elementos.get(i).getV();
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put(value, value2);
                map1.put("" + i, map2);
            }

            for (int i = 0; i < elementos.size(); i++) {
                final String text = elementos.get(i).getText();
                final String filePath = elementos.get(i).getV();
                // Entries missing a name or path get no row, but their index is still consumed, so
                // row tags can have gaps such as rl0 then rl2.
                if (text != null && filePath != null) {
                    RelativeLayout rl1 = new RelativeLayout(context);
                    rl1.setTag("rl" + i);
                    rl1.setLayoutParams(layoutParams6);
                    rl1.setBackgroundResource(R.drawable.frame_input);

                    ImageView file_type_img = new ImageView(context);
                    file_type_img.setImageResource(R.drawable.file_txt);
                    // These small ids are reused in every row; the relative rules that use them
                    // resolve among siblings of the same RelativeLayout.
                    file_type_img.setId(1);
                    RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(90, 90);
                    params5.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    rl1.addView(file_type_img, params5);
                    final Button delect_img = new Button(context);
                    RelativeLayout.LayoutParams params4 = null;
                    // Read-only rows get a visible green download button sized to its text. Upload
                    // rows get a 60 px delete dot that starts GONE and carries the row index as
                    // its tag.
                    if (!"".equals(isread) && isread != null && isread.equals("true")) {//为下载状态
                        delect_img.setBackgroundResource(R.drawable.frame_green);
                        delect_img.setText("下载");
                        delect_img.setTextColor(Color.parseColor("#45C01A"));
                        params4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {//为上传状态
                        delect_img.setVisibility(View.GONE);
                        delect_img.setBackgroundResource(R.drawable.delete_dot);
                        delect_img.setTag(i);
                        params4 = new RelativeLayout.LayoutParams(60, 60);
                        delect_img.setWidth(60);
                        delect_img.setHeight(60);
                    }

                    delect_img.setId(2);
                    params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 2);
                    params4.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    rl1.addView(delect_img, params4);
                    //TextView
                    final LinearLayout inLinellayout = new LinearLayout(context);
                    inLinellayout.setLayoutParams(layoutParams);
                    inLinellayout.setOrientation(LinearLayout.VERTICAL);
                    inLinellayout.setId(10000);
                    RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params9.setMargins(10, 0, 10, 0);
                    // The name column sits between the type icon (id 1) and the action button (id
                    // 2).
                    params9.addRule(RelativeLayout.LEFT_OF, 2);
                    params9.addRule(RelativeLayout.RIGHT_OF, 1);
                    params9.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    rl1.addView(inLinellayout, params9);
                    final TextView tv6 = new TextView(context);
                    tv6.setText(text);//显示文件名
                    tv6.setId(3);
                    inLinellayout.addView(tv6);
                    final RelativeLayout rlbottem = new RelativeLayout(context);
                    rlbottem.setLayoutParams(layoutParams);
                    TextView tv7 = new TextView(context);
                    // Every row shows the element's single size field, not a per-file size.
                    tv7.setText(size);//显示文件大小
                    tv7.setId(4);
                    rlbottem.addView(tv7);
                    final TextView download_tv = new TextView(context);
                    download_tv.setId(5);
                    RelativeLayout.LayoutParams layoutParamsbottem = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsbottem.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 5);
                    rlbottem.addView(download_tv, layoutParamsbottem);
                    // The lower line holds the size at the left and an empty text view aligned
                    // right.
                    inLinellayout.addView(rlbottem);

                    ll1.addView(rl1);

                    // Tapping a row always opens DownFileActivity with the name, the path and
                    // state "0", in both modes.
                    rl1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, DownFileActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("fileName", text);
                            bundle.putString("filePath", filePath);
                            bundle.putString("state", "0");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    delect_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In read-only mode the button behaves exactly like tapping the row.
                            if (!"".equals(isread) && isread != null && isread.equals("true")) {//为下载状态
                                Intent intent = new Intent(context, DownFileActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("fileName", text);
                                bundle.putString("filePath", filePath);
                                bundle.putString("state", "0");
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            } else {//为上传状态
                                // The tag holds the original row index set above; the loop picks
                                // the single value of that row's map, which is its path.
                                int index = (int) v.getTag();
                                Map<String, String> map = map1.get("" + index);
                                String value1 = null;
                                for (Object key : map.keySet()) {
                                    value1 = map.get(key);//取得是value
                                }
                                // Removes the first element whose path is contained in the saved
                                // path, drops the files key for its current one-based position,
                                // notifies the listener once and stops. For example, with three
                                // files, deleting row 1 before any other removal matches at j 1
                                // and removes key "2".
                                for (int j = 0; j < elementos.size(); j++) {
                                    if (value1.contains(elementos.get(j).getV())) {
                                        elementos.remove(j);
                                        files.remove("" + (j + 1));
                                        if (listener != null) {
                                            listener.onClick();//接口实现返回
                                        }
                                        break;
                                    }
                                }
                                // The row view is removed by its tag even if no element matched.
                                ll1.removeView(ll1.findViewWithTag("rl" + index));
                            }
                        }
                    });
                }
            }
        }
        return llMain;
    }

    /**
     * Returns the raw n, which also serves as the icon's tag.
     */
    @Override
    public String getName() {
        return n;
    }

    /**
     * Chooses inSampleSize so the long side nears 480 px wide or 800 px tall. E.g. 3000x2000 gives
     * 3000 / 480 = 6 (truncated from 6.25), and 2000x4000 gives 4000 / 800 = 5. Images with equal
     * sides are scaled by their width. The decoder may round inSampleSize down to a power of two.
     */
    public static Bitmap compressImageFromFile(String srcPath)// 根据路径获得图片返回的Bitmap图片,并进行压缩,解决大图片内存溢出问题
    {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        // With inJustDecodeBounds set, this call returns null and only fills outWidth and
        // outHeight. For an unreadable file both are -1, so be stays 1 and the second decode
        // returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 目标高度
        float ww = 480f;// 目标宽度
        // 缩放比
        int be = 1;// be=1表示不缩放
        if (w >= h && w > ww)
        {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh)
        {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
        {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例
        // ARGB_8888 uses 4 bytes per pixel: if 3000x2000 decodes with a sample size of 4, the
        // result is 750x500, about 1.5 MB.
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Newer platforms ignore these two flags.
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /*
    * 获取监听器
    * */
    public ElementAUOnClickListener getListener() {
        return listener;
    }

    /*
    * 设置刷新监听
    * @param listener
    * */
    public void setListener(ElementAUOnClickListener listener, Map<String, String> files) {
        // Must be called before a delete tap for the listener to fire; until then, files is the
        // element's own empty map.
        this.listener = listener;
        this.files = files;
    }

    /**
     * Always returns null, so code gathering views from elements must check for it.
     */
    @Override
    public List<View> getAllViews() {
        return null;
    }
}
