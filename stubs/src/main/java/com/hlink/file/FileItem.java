/* Stand-in for the NAS SDK's file item: a file or folder of the local folder that stands for the disk. */
package com.hlink.file;

import com.hlink.callback.ActionCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class FileItem {

	private final File file;
	private final FileItem parent;

	public FileItem(File file, FileItem parent) {
		this.file = file;
		this.parent = parent;
	}

	public String getName() {
		return file.getName();
	}

	/** The item that listed this one, or null at the disk root. */
	public FileItem getParent() {
		return parent;
	}

	public boolean isDir() {
		return file.isDirectory();
	}

	/** A file's length; a folder has no size of its own, so 0. */
	public long getSize() {
		return file.isFile() ? file.length() : 0;
	}

	public long getLastModified() {
		return file.lastModified();
	}

	public List<FileItem> listFiles() {
		List<FileItem> list = new ArrayList<FileItem>();
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				list.add(new FileItem(f, this));
			}
		}
		return list;
	}

	public void mkDirs(String name, ActionCallBack callBack) {
		File dir = new File(file, name);
		if (dir.mkdirs()) {
			callBack.onFinished(new FileItem(dir, this));
		} else {
			callBack.onException(new IOException("Can't create " + dir));
		}
	}

	public void copyTo(FileItem dir, ActionCallBack callBack) {
		transfer(dir, false, callBack);
	}

	public void moveTo(FileItem dir, ActionCallBack callBack) {
		transfer(dir, true, callBack);
	}

	private void transfer(FileItem dir, boolean move, ActionCallBack callBack) {
		Path from = file.toPath().toAbsolutePath().normalize();
		Path to = dir.file.toPath().toAbsolutePath().normalize();
		if (to.startsWith(from)) {
			callBack.onException(new IOException("Can't put " + from + " into itself"));
			return;
		}
		Path target = to.resolve(from.getFileName());
		try {
			callBack.onProcessing(this);
			if (move) {
				Files.move(from, target);
			} else {
				try (Stream<Path> paths = Files.walk(from)) {
					for (Path path : (Iterable<Path>) paths::iterator) {
						Files.copy(path, target.resolve(from.relativize(path).toString()));
					}
				}
			}
			callBack.onFinished(new FileItem(target.toFile(), dir));
		} catch (IOException e) {
			callBack.onException(e);
		}
	}
}
