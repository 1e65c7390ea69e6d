/*
 * Lists one folder's children in the sort order taken from GlobalContent when the adapter was
 * built. Tapping a folder row adds a breadcrumb tab and lists that folder. Checkbox mode shows a
 * bottom popup bar; tapping the bar copies or moves every checked item into the folder now listed.
 * It then closes the screens, so the context must be a SelectDirectoryActivity.
 */
package com.bellafen.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellafen.activity.SelectDirectoryActivity;
import com.bellafen.global.GlobalContent;
import com.bellafen.utils.ToastUtils;
import com.bellafen.view.FlowLayout;
import com.hlink.callback.ActionCallBack;
import com.hlink.file.FileItem;
import com.hlink.nas.remote.kimax.R;
import com.hlink.utils.SortType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 带目录导航和底部粘贴栏的文件列表
 *
 */
public class HLListViewFileListWithNavigationCustomBottomViewAdapter extends BaseAdapter {

	private FileItem fileItem;
	private Context context;
	private ImageView anchor;
	private FlowLayout flowLayout;
	private List<FileItem> checkList;
	private boolean isCopy;
	private List<FileItem> list;
	/**
	 * This is read once, at construction; later changes to GlobalContent reach this adapter only
	 * through setSortType.
	 */
	private SortType sortType = GlobalContent.getInstance().getSortType();
	private boolean checkboxMode;
	private PopupWindow bottomView;

	public HLListViewFileListWithNavigationCustomBottomViewAdapter(FileItem fileItem, Context context,
			ImageView anchor, FlowLayout flowLayout, List<FileItem> checkList, boolean isCopy) {
		this.context = context;
		this.anchor = anchor;
		this.flowLayout = flowLayout;
		this.checkList = checkList;
		this.isCopy = isCopy;
		// After this call, list is filled and sorted, so the getters never return null. A null
		// fileItem would fail in refresh.
		setData(fileItem);
	}

	public void setData(FileItem fileItem) {
		this.fileItem = fileItem;
		refresh();
	}

	public void refresh() {
		// Each refresh replaces the list with a fresh read of the folder, so rows added on disk
		// appear only after a refresh.
		list = fileItem.listFiles();
		sort();
	}

	private void sort() {
		Comparator<FileItem> comparator;
		switch (sortType) {
		case FROM_BIG_TO_SMALL:
		case FROM_SMALL_TO_BIG:
			// Every base comparator is ascending, and the three descending types are reversed
			// below. With sizes 9000 and 1, FROM_SMALL_TO_BIG puts the 1-byte file first and
			// FROM_BIG_TO_SMALL puts the 9000-byte file first.
			comparator = Comparator.comparingLong(FileItem::getSize);
			break;
		case FROM_NEW_TO_OLD:
		case FROM_OLD_TO_NEW:
			comparator = Comparator.comparingLong(FileItem::getLastModified);
			break;
		default:
			// This covers FROM_A_TO_Z and FROM_Z_TO_A. Case is ignored, so "a" sorts before "B".
			comparator = Comparator.comparing(FileItem::getName, String.CASE_INSENSITIVE_ORDER);
			break;
		}
		if (sortType == SortType.FROM_Z_TO_A || sortType == SortType.FROM_BIG_TO_SMALL
				|| sortType == SortType.FROM_NEW_TO_OLD) {
			comparator = comparator.reversed();
		}
		// Collections.sort is stable, so items with equal keys, such as folders of the same size,
		// keep the order left by the previous sort.
		Collections.sort(list, comparator);
		// Without this call the ListView would keep drawing the old order.
		notifyDataSetChanged();
	}

	public SortType getSortType() {
		return sortType;
	}

	public void setSortType(SortType sortType) {
		this.sortType = sortType;
		sort();
	}

	public List<FileItem> getList() {
		return list;
	}

	public FileItem getFileItem() {
		return fileItem;
	}

	/**
	 * This is false while the listed item has no parent, as is the case for the disk root item.
	 */
	public boolean hasParent() {
		return fileItem.getParent() != null;
	}

	public boolean isCheckboxMode() {
		return checkboxMode;
	}

	/** Checkbox mode shows the paste bar at the bottom; leaving it dismisses the bar. */
	public void setCheckboxMode(boolean checkboxMode) {
		this.checkboxMode = checkboxMode;
		if (checkboxMode) {
			// The inflated layout's root is cast to TextView and is itself the whole popup
			// content.
			TextView tvPaste = (TextView) View.inflate(context, R.layout.custom_bottom_view, null);
			tvPaste.setText(isCopy ? R.string.copy_here : R.string.move_here);
			tvPaste.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					paste();
				}
			});
			// A new bar is built every time the mode is switched on; bottomView keeps the latest
			// one, and that one is dismissed when the mode goes off.
			bottomView = new PopupWindow(tvPaste, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bottomView.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		} else if (bottomView != null) {
			bottomView.dismiss();
		}
	}

	// 把勾选的文件复制或移动到当前目录，然后关闭选择目录界面和调用它的界面
	private void paste() {
		// Only failures are reported, as toasts; progress and completion are ignored.
		ActionCallBack callBack = new ActionCallBack() {
			@Override
			public void onProcessing(Object o) {
			}
			@Override
			public void onFinished(Object o) {
			}
			@Override
			public void onException(Exception e) {
				ToastUtils.showToast(context, e.getMessage());
			}
		};
		// Each checked item goes into fileItem, the folder listed at the moment of the tap. A
		// failing item shows its toast, and the loop goes on to the next.
		if (checkList != null) {
			for (FileItem item : checkList) {
				if (isCopy) {
					item.copyTo(fileItem, callBack);
				} else {
					item.moveTo(fileItem, callBack);
				}
			}
		}
		// The screen closes the cut screen and the search screen before finishing itself, so the
		// whole flow ends after a paste.
		SelectDirectoryActivity activity = (SelectDirectoryActivity) context;
		activity.finishToCutActivity();
		activity.finishToSearchActivity();
		activity.finish();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may have belonged to another item, so its text and click listener are set
		// again every time.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		final FileItem item = list.get(position);
		tv.setText(item.getName());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a folder opens, and its tab is added to the breadcrumb.
				if (item.isDir()) {
					// The tab is added before setData, so the strip always ends with the folder
					// being listed.
					flowLayout.addTab(item);
					setData(item);
				}
			}
		});
		return tv;
	}
}
