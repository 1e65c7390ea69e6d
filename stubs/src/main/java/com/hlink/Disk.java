/* Stand-in for the NAS SDK's disk: a local folder stands for the NAS disk. */
package com.hlink;

import com.hlink.file.FileItem;

import java.io.File;

public class Disk {

	private final File root;

	public Disk(File root) {
		this.root = root;
	}

	public FileItem getDiskRootFileItem() {
		return new FileItem(root, null);
	}
}
