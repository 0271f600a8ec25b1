/*
 * Lets the user browse the file system from the folder given in the launching intent's data and
 * pick one file. showDir rebuilds two parallel lists for each folder shown: files holds the File
 * objects and the adapter holds their display names, in the same order. The click handler can
 * therefore map a row position straight to its File. Tapping a folder calls showDir again, and
 * tapping a file ends the activity with that file as its result.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;

import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择文件: lists the folder given as the intent's data (folders first, ".." goes up), enters a
 * tapped folder, and returns a tapped file as data Uri.fromFile(file) with RESULT_OK. The title
 * comes from the extra "explorer_title".
 */
public class ExDialog extends Activity implements View.OnClickListener {
	private TextView title;
	private Button leftBtn;
	private TextView pathView;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	// 与列表行一一对应, 第一行可能是上级目录
	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exdialog);
		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("explorer_title"));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		pathView = (TextView) findViewById(R.id.exdialog_path);
		listView = (ListView) findViewById(R.id.exdialog_list);
		// Each row inflates exdialog_item and writes the row's string into its exdialog_name text
		// view.
		adapter = new ArrayAdapter<String>(this, R.layout.exdialog_item, R.id.exdialog_name);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
					finish();
				}
			}
		});
		// Only the path part of the data Uri is used, so a file Uri for /sdcard opens /sdcard as
		// the first folder.
		showDir(new File(getIntent().getData().getPath()));
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 列出目录: 上级目录, 文件夹, 文件, 各按名称排序
	 */
	private void showDir(File dir) {
		pathView.setText(dir.getAbsolutePath());
		files.clear();
		adapter.clear();
		// At the root, getParentFile returns null, so no .. row is added and row 0 is the first
		// child.
		if (dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			adapter.add("..");
		}
		File[] children = dir.listFiles();
		// listFiles gives null for a folder that cannot be read
		List<File> list = children == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(children));
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Folders sort before files, and within each group names compare without case, so
				// A.txt comes before b.txt and every folder comes before both.
				if (f1.isDirectory() != f2.isDirectory()) {
					return f1.isDirectory() ? -1 : 1;
				}
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		for (File f : list) {
			files.add(f);
			adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
