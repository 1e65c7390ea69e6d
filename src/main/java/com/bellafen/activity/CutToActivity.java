/*
 * Collects the files checked for a cut or copy and hands them to the directory picker. Root
 * entries whose names appear in the "names" extra go into the check list; the disk, the list and
 * this screen go into ParamsCached; the started intent carries only the cache keys, plus the
 * "copyd" flag.
 */
package com.bellafen.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hlink.Disk;
import com.hlink.file.FileItem;
import com.hlink.utils.ParamsCached;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 剪切/复制的起始界面：把勾选的文件交给选择目录界面
 *
 */
public class CutToActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The disk root's items named in "names" are the checked files.
		Disk disk = new Disk(getFilesDir());
		List<FileItem> checkList = new ArrayList<FileItem>();
		String[] names = getIntent().getStringArrayExtra("names");
		if (names != null) {
			List<String> named = Arrays.asList(names);
			// Only direct children of the disk root can match, so a missing or nested name is
			// dropped, and a name given twice still adds its item once.
			for (FileItem item : disk.getDiskRootFileItem().listFiles()) {
				if (named.contains(item.getName())) {
					checkList.add(item);
				}
			}
		}
		ParamsCached.putParams("disk", disk);
		ParamsCached.putParams("clist", checkList);
		ParamsCached.putParams("cutactivity", this);
		Intent intent = new Intent(this, SelectDirectoryActivity.class);
		intent.putExtra("disk", "disk");
		intent.putExtra("clist", "clist");
		intent.putExtra("cutactivity", "cutactivity");
		// The flag defaults to false, which selects a move.
		intent.putExtra("copyd", getIntent().getBooleanExtra("copyd", false));
		startActivity(intent);
	}
}
