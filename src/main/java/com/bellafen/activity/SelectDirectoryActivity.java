/*
 * Shows the folders of a Disk in a ListView with a FlowLayout path bar so that a folder can be
 * chosen; the item list and copy flag read in onCreate are handed to the list adapter. Inputs
 * arrive through ParamsCached under keys taken from intent extras: the item list and two other
 * activities in onCreate, and the Disk in onResume, which lists the disk root again on every
 * resume. Path-bar taps, the back key and onBackParent all move through jumpToFile, which reuses
 * one adapter and rebinds it. A menu popup under the more icon opens either a new-folder dialog,
 * which checks the name against the listed names before calling mkDirs, or a sort dialog that
 * stores the chosen order globally and in the adapter. A Handler on the main thread runs the
 * delayed steps: refreshing after a folder is made, and turning on checkbox mode after resume.
 */
package com.bellafen.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hlink.Disk;
import com.hlink.callback.ActionCallBack;
import com.hlink.file.FileItem;
import com.hlink.nassdk.R;
import com.hlink.utils.EditTextInputUtils;
import com.hlink.utils.HLToastUtil;
import com.hlink.utils.ParamsCached;
import com.hlink.utils.SortType;
import com.hlink.view.LoadingDialog;
import com.bellafen.adapter.HLListViewFileListWithNavigationCustomBottomViewAdapter;
import com.bellafen.global.GlobalContent;
import com.bellafen.utils.ToastUtils;
import com.bellafen.view.FlowLayout;

import java.util.List;

/**
 * 选择目录界面
 *
 */
public class SelectDirectoryActivity extends BaseActivity implements View.OnClickListener,
		FlowLayout.onTabClickListener {

	private ImageView ivBack;
	private FlowLayout flowlayout;
	private ImageView ivMore;
	private ListView lvList;
	/**
	 * Read in onResume from the "disk" extra; while it is null, no adapter is built and the menu
	 * items do nothing but close.
	 */
	private Disk disk;
	private HLListViewFileListWithNavigationCustomBottomViewAdapter hlAdapter;
	/**
	 * Rebuilt on each open of the new-folder dialog, together with etNewFolder and its buttons, so
	 * these fields always point at the latest dialog.
	 */
	private PopupWindow newFolderPopWindow;
	private EditText etNewFolder;
	private TextView tvCancel;
	private TextView tvConfirm;
	private LinearLayout llNewFolder;
	private PopupWindow morePopWindow;
	/**
	 * Item list passed in under the "clist" key and given unchanged to every adapter this activity
	 * builds.
	 */
	private List<FileItem> checkList;
	private boolean isCopy;
	private PopupWindow	sortPopWindow;
	private LinearLayout llSort;
	private ImageView ivDelete;
	/**
	 * Other activities passed in by key; finishToCutActivity and finishToSearchActivity close them
	 * when they were supplied.
	 */
	private CutToActivity cutActivity;
	private SearchActivity searchActivity;
	/**
	 * The sort rows and icons stay null until showSortPopwindow first inflates the sort dialog;
	 * each open rebinds them to the new views.
	 */
	private LinearLayout llA2Z;
	private LinearLayout llZ2A;
	private LinearLayout llD2X;
	private LinearLayout llX2D;
	private LinearLayout llX2J;
	private LinearLayout llJ2X;
	private ImageView ivA2Z;
	private ImageView ivZ2A;
	private ImageView ivD2X;
	private ImageView ivX2D;
	private ImageView ivX2J;
	private ImageView ivJ2X;
	
	
	/**
	 * Handler() with no looper binds to the thread that builds the activity, so both messages run
	 * on the UI thread. Code 0 follows a finished mkDirs, code 1 follows onResume.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The refresh re-reads the current folder so the new folder appears; the success
				// toast shows only when an adapter exists.
				if (hlAdapter != null) {
						hlAdapter.refresh();
					
					ToastUtils.showToast(SelectDirectoryActivity.this,getResources().getString(R.string.create_folder_suc));
				}
				break;
				// Sent only from onResume after hlAdapter is set; onStop turns checkbox mode off
				// again, so each resume turns it back on.
				case 1:
					// 开启checkbox模式
					if (!hlAdapter.isCheckboxMode())
						hlAdapter.setCheckboxMode(true);
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.hlink.nas.remote.kimax.R.layout.activity_select_directory);
		// Must follow setContentView, because initView looks up views in that layout.
		initView();
		String clist = getIntent().getStringExtra("clist");
		checkList = (List<FileItem>) ParamsCached.getParams(clist);
		String cutactivity = getIntent().getStringExtra("cutactivity");
		cutActivity = (CutToActivity) ParamsCached.getParams(cutactivity);
		String search = getIntent().getStringExtra("searchActivity");
		searchActivity = (SearchActivity) ParamsCached.getParams(search) ;
		// Defaults to false when the caller sets no "copyd" extra; the flag goes to the adapter
		// and is returned by isCopy().
		isCopy = getIntent().getBooleanExtra("copyd", false);
	}

	public void finishToCutActivity(){
		if(cutActivity!=null){
			cutActivity.finish();
		}
	}
	
	public void finishToSearchActivity(){
		if(searchActivity!=null){
			searchActivity.finish();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("哈 onResume ->"); 
		String key = getIntent().getStringExtra("disk");
		// Looked up on every resume, so a Disk cached under the same key after the first launch is
		// picked up too.
		disk = (Disk) ParamsCached.getParams(key);
		if (disk != null) {
			FileItem fileItem = disk.getDiskRootFileItem();
			flowlayout.clear();
			// Path bar is reset to a single root tab, so any folder browsed before the activity
			// stopped is dropped.
			flowlayout.addTab(fileItem);
			hlAdapter = new HLListViewFileListWithNavigationCustomBottomViewAdapter(fileItem, this, ivBack, flowlayout,
					checkList, isCopy);
			lvList.setAdapter(hlAdapter);
			if (LoadingDialog.getInstance(this).isShowing())
				LoadingDialog.stop();
			// The 500 ms delay posts message 1, which enables checkbox mode on the adapter just
			// built.
			handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	public boolean isCopy() {
		return isCopy;
	}

	private void initView() {
		ivBack = (ImageView) findViewById(com.hlink.nas.remote.kimax.R.id.iv_back);
		flowlayout = (FlowLayout) findViewById(com.hlink.nas.remote.kimax.R.id.flowLayout);
		ivMore = (ImageView) findViewById(com.hlink.nas.remote.kimax.R.id.iv_more);
		lvList = (ListView) findViewById(com.hlink.nas.remote.kimax.R.id.lv_list);
		ivBack.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		flowlayout.setOnTabClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon closes the screen at once, unlike the back key, which walks up one folder
		// at a time.
		case com.hlink.nas.remote.kimax.R.id.iv_back:
			finish();
			break;
		// Confirm, cancel and delete belong to the new-folder dialog; showFolderPopwindow
		// registers this activity as their listener.
		case com.hlink.nas.remote.kimax.R.id.tv_confirm:
			confirm();
			break;
		case com.hlink.nas.remote.kimax.R.id.iv_more:
			showMorePopwindow();
			break;
		case com.hlink.nas.remote.kimax.R.id.ll_newfolder:
			// The new folder dialog is opened before the menu closes. Both are anchored to ivMore.
			// With no disk nothing is listed, so only the menu closes, here and for sort.
			if (hlAdapter != null)
				showFolderPopwindow();
			morePopWindow.dismiss();
			break;
		case com.hlink.nas.remote.kimax.R.id.ll_sort:
			if (hlAdapter != null) {
				SortType sortType = hlAdapter.getSortType();
				showSortPopwindow(sortType);
			}
			morePopWindow.dismiss();
			break;
		case com.hlink.nas.remote.kimax.R.id.iv_delete:
			etNewFolder.setText("");
			break;
		case com.hlink.nas.remote.kimax.R.id.tv_cancel2:
			newFolderPopWindow.dismiss();
			break;
			// Every sort row stores the order in GlobalContent, marks its icon, re-sorts the
			// adapter and closes the dialog. hlAdapter is set here, since the sort dialog only
			// opens when it exists.
			case com.hlink.nas.remote.kimax.R.id.ll_a_z: // file文件名称从A到Z排序
				showClickSortView(SortType.FROM_A_TO_Z);
				GlobalContent.getInstance().setSortType(SortType.FROM_A_TO_Z);
				hlAdapter.setSortType(SortType.FROM_A_TO_Z);
				sortPopWindow.dismiss();
				break;
			case com.hlink.nas.remote.kimax.R.id.ll_d_x:// file大小排序从大到小
				GlobalContent.getInstance().setSortType(SortType.FROM_BIG_TO_SMALL);
				showClickSortView(SortType.FROM_BIG_TO_SMALL);
				hlAdapter.setSortType(SortType.FROM_BIG_TO_SMALL);
				sortPopWindow.dismiss();
				break;
			case com.hlink.nas.remote.kimax.R.id.ll_x_j:// 日期大小排序从新到旧
				showClickSortView(SortType.FROM_NEW_TO_OLD);
				GlobalContent.getInstance().setSortType(SortType.FROM_NEW_TO_OLD);
				hlAdapter.setSortType(SortType.FROM_NEW_TO_OLD);
				sortPopWindow.dismiss();
				break;

			case com.hlink.nas.remote.kimax.R.id.ll_z_a:// 文件名称从Z到A排序
				GlobalContent.getInstance().setSortType(SortType.FROM_Z_TO_A);
				showClickSortView(SortType.FROM_Z_TO_A);
				hlAdapter.setSortType(SortType.FROM_Z_TO_A);
				sortPopWindow.dismiss();
				break;

			case com.hlink.nas.remote.kimax.R.id.ll_x_d:// file大小从小到大排序
				GlobalContent.getInstance().setSortType(SortType.FROM_SMALL_TO_BIG);
				showClickSortView(SortType.FROM_SMALL_TO_BIG);
				hlAdapter.setSortType(SortType.FROM_SMALL_TO_BIG);
				sortPopWindow.dismiss();
				break;

			case com.hlink.nas.remote.kimax.R.id.ll_j_x:// 日期大小排序从旧到新
				showClickSortView(SortType.FROM_OLD_TO_NEW);
				GlobalContent.getInstance().setSortType(SortType.FROM_OLD_TO_NEW);
				hlAdapter.setSortType(SortType.FROM_OLD_TO_NEW);
				sortPopWindow.dismiss();
				break;
		default:
			break;
		}
	}

	private void confirm() {
		// An empty name only shows a toast, and the dialog stays open for another try.
		if (TextUtils.isEmpty(etNewFolder.getText())) {
			ToastUtils.showToast(this, getResources().getString(com.hlink.nas.remote.kimax.R.string.folder_name_is_not_null));
		} else {
			// 获取所有的列表文件夹名称
			List<FileItem> list = hlAdapter.getList();
			if (list != null) {
				for (int i = 0 ; i < list.size() ; i ++) {
					String name = list.get(i).getName();
					// A trailing slash is cut before comparing: a listed "photos/" becomes
					// "photos", so typing "photos" is refused.
					if (name.endsWith("/")) {
						name = name.substring(0, name.length() - 1);
					}
					// equals is case-sensitive, so "Photos" does not match "photos" and passes
					// this check.
					if (etNewFolder.getText().toString().equals(name)) {
						HLToastUtil.createToast(this, com.hlink.nas.remote.kimax.R.string.folder_name_existence).show();
						return;
					}
				}
			}
			// 创建文件夹
			hlAdapter.getFileItem().mkDirs(etNewFolder.getText().toString(), new ActionCallBack() {
				@Override
				public void onProcessing(Object o) {
				}
				@Override
				public void onFinished(Object o) {
					// The refresh waits 1000 ms after the creation reports finished, then goes
					// through message 0 on the UI thread.
					handler.sendEmptyMessageDelayed(0, 1000);
				}
				@Override
				public void onException(Exception e) {
					ToastUtils.showToast(SelectDirectoryActivity.this, e.getMessage());
				}
			});
			// The dialog closes as soon as the request starts, without waiting for its result; a
			// failure appears later as a toast with the exception message.
			newFolderPopWindow.dismiss();
		}
	}

	private void showClickSortView(SortType sortType) {
		// Exactly one of the six icons is set to its "on" image and the rest to "off". The icon
		// fields must already be bound by showSortPopwindow, or this throws.
		switch (sortType) {
		case FROM_A_TO_Z:
			ivA2Z.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_a_to_z_on);
			ivZ2A.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_z_to_a_off);
			ivD2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_big_to_small_off);
			ivX2D.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_small_to_big_off);
			ivX2J.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_new_to_old_off);
			ivJ2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_old_to_new_off);
			break;
		case FROM_Z_TO_A:
			ivA2Z.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_a_to_z_off);
			ivZ2A.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_z_to_a_on);
			ivD2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_big_to_small_off);
			ivX2D.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_small_to_big_off);
			ivX2J.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_new_to_old_off);
			ivJ2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_old_to_new_off);
			break;
		case FROM_BIG_TO_SMALL:
			ivA2Z.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_a_to_z_off);
			ivZ2A.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_z_to_a_off);
			ivD2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_big_to_small_on);
			ivX2D.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_small_to_big_off);
			ivX2J.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_new_to_old_off);
			ivJ2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_old_to_new_off);
			
			break;
		case FROM_SMALL_TO_BIG:
			ivA2Z.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_a_to_z_off);
			ivZ2A.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_z_to_a_off);
			ivD2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_big_to_small_off);
			ivX2D.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_small_to_big_on);
			ivX2J.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_new_to_old_off);
			ivJ2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_old_to_new_off);
			
			break;
		case FROM_NEW_TO_OLD:
			ivA2Z.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_a_to_z_off);
			ivZ2A.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_z_to_a_off);
			ivD2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_big_to_small_off);
			ivX2D.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_small_to_big_off);
			ivX2J.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_new_to_old_on);
			ivJ2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_old_to_new_off);
			
			break;
		case FROM_OLD_TO_NEW:

			ivA2Z.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_a_to_z_off);
			ivZ2A.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_z_to_a_off);
			ivD2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_big_to_small_off);
			ivX2D.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_small_to_big_off);
			ivX2J.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_new_to_old_off);
			ivJ2X.setImageResource(com.hlink.nas.remote.kimax.R.drawable.ic_doc_sort_old_to_new_on);
			
			break;
		default:
			
			break;
		}

	}

	/**
	 * Inflates a fresh menu on each call and points llNewFolder and llSort at its rows.
	 */
	protected void initMorePopwindow() {
		View view = View.inflate(this, com.hlink.nas.remote.kimax.R.layout.show_more_cut_popwindow, null);
		llNewFolder = (LinearLayout) view.findViewById(com.hlink.nas.remote.kimax.R.id.ll_newfolder);
		llSort = (LinearLayout) view.findViewById(com.hlink.nas.remote.kimax.R.id.ll_sort);
		int screenWidth = getScreenWidth();
		// The menu takes 40% of the screen width: on a 1080 px wide screen, (int) (1080 * 0.4) =
		// 432 px.
		int popWindowWidth = (int) (screenWidth * 0.4);
		morePopWindow = new PopupWindow(view, popWindowWidth,
				LayoutParams.WRAP_CONTENT);
		morePopWindow.setFocusable(true);
		morePopWindow.setOutsideTouchable(true);
		// Focusable with an empty background lets a touch outside the menu, or the back key, close
		// it.
		morePopWindow.setBackgroundDrawable(new BitmapDrawable());
		llNewFolder.setOnClickListener(this);
		llSort.setOnClickListener(this);
	}

	// 显示pop
	private void showMorePopwindow() {
		// The menu is rebuilt on each tap of the more icon, not reused.
		initMorePopwindow();
		// 在控件的底下显示
		morePopWindow.showAsDropDown(ivMore);

	}
	
	/**
	 * Inflates the sort dialog, binds its six rows and icons to this listener, dims the activity,
	 * marks the current order and shows the dialog centred on screen.
	 */
	private void showSortPopwindow(SortType sortType) {
		View view = View.inflate(this, com.hlink.nas.remote.kimax.R.layout.sort_popwindow, null);
		llA2Z = (LinearLayout) view.findViewById(com.hlink.nas.remote.kimax.R.id.ll_a_z);
		llZ2A = (LinearLayout) view.findViewById(com.hlink.nas.remote.kimax.R.id.ll_z_a);
		llD2X = (LinearLayout) view.findViewById(com.hlink.nas.remote.kimax.R.id.ll_d_x);
		llX2D = (LinearLayout) view.findViewById(com.hlink.nas.remote.kimax.R.id.ll_x_d);
		llX2J = (LinearLayout) view.findViewById(com.hlink.nas.remote.kimax.R.id.ll_x_j);
		llJ2X = (LinearLayout) view.findViewById(com.hlink.nas.remote.kimax.R.id.ll_j_x);
		ivA2Z = (ImageView) view.findViewById(com.hlink.nas.remote.kimax.R.id.iv_a_z);
		ivZ2A = (ImageView) view.findViewById(com.hlink.nas.remote.kimax.R.id.iv_z_a);
		ivD2X = (ImageView) view.findViewById(com.hlink.nas.remote.kimax.R.id.iv_d_x);
		ivX2D = (ImageView) view.findViewById(com.hlink.nas.remote.kimax.R.id.iv_x_d);
		ivX2J = (ImageView) view.findViewById(com.hlink.nas.remote.kimax.R.id.iv_x_j);
		ivJ2X = (ImageView) view.findViewById(com.hlink.nas.remote.kimax.R.id.iv_j_x);
		llA2Z.setOnClickListener(this);
		llZ2A.setOnClickListener(this);
		llD2X.setOnClickListener(this);
		llX2D.setOnClickListener(this);
		llX2J.setOnClickListener(this);
		llJ2X.setOnClickListener(this);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Width is the display width less 100 px: 1080 px gives a 980 px dialog.
		sortPopWindow = new PopupWindow(view, width - 100,
				LayoutParams.WRAP_CONTENT);
		sortPopWindow.setFocusable(true);
		sortPopWindow.setOutsideTouchable(true);
		sortPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// The dim set here is undone by poponDismissListener when the dialog closes, however it is
		// closed.
		backgroundAlpha(0.5f);
		sortPopWindow.setOnDismissListener(new poponDismissListener());
		// Marks the adapter's current order before the dialog is shown, so it opens with the right
		// icon lit.
		showClickSortView(sortType);
		sortPopWindow.setAnimationStyle(com.hlink.nas.remote.kimax.R.style.popwindow_anim_style);
		sortPopWindow.showAtLocation(ivMore, Gravity.CENTER, 0, 0);
	}
	/**
	 * Builds the new-folder dialog full width at the bottom of the screen, dims the activity and
	 * wires cancel, confirm and clear to onClick.
	 */
	private void showFolderPopwindow() {
		View view = View.inflate(this, com.hlink.nas.remote.kimax.R.layout.newforder_popwindow, null);
		newFolderPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		etNewFolder = (EditText) view.findViewById(com.hlink.nas.remote.kimax.R.id.et_newforder);
		tvCancel = (TextView) view.findViewById(com.hlink.nas.remote.kimax.R.id.tv_cancel2);
		tvConfirm = (TextView) view.findViewById(com.hlink.nas.remote.kimax.R.id.tv_confirm);
		ivDelete = (ImageView) view.findViewById(com.hlink.nas.remote.kimax.R.id.iv_delete);
		TextView tvNewReTitle = (TextView) view.findViewById(com.hlink.nas.remote.kimax.R.id.tv_newfolder_rename_title);

		// Both filters work on the same field; the utility names say they block spaces and special
		// characters in the folder name.
		EditTextInputUtils.setEditTextInhibitInputSpace(etNewFolder);
		EditTextInputUtils.setEditTextInhibitInputSpeChat(this,etNewFolder);
		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		newFolderPopWindow.setFocusable(true);
		newFolderPopWindow.setOutsideTouchable(true);
		newFolderPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// ADJUST_RESIZE lets the soft keyboard resize the window so the dialog is not left under
		// it.
		newFolderPopWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		backgroundAlpha(0.5f);
		newFolderPopWindow.setOnDismissListener(new poponDismissListener());
		// 标题显示为新建文件夹
		tvNewReTitle.setText(com.hlink.nas.remote.kimax.R.string.new_folder);
		newFolderPopWindow.setAnimationStyle(com.hlink.nas.remote.kimax.R.style.popwindow_anim_style);
		newFolderPopWindow.showAtLocation(ivMore, Gravity.BOTTOM, 0, 0);
	}

	@SuppressWarnings("deprecation")
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return dm.widthPixels;
	}
	
	/**
	 * 设置窗口背景透明度
	 *
	 * @param bgAlpha 透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window: 0.5 dims it behind a dialog, 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/*
	 * 重写OnKeyDown方法，事件当按下手机back键时，选择文件界面返回 返回上一文件目录
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns true, so the system back handling never runs here; other keys go to
		// the system. At the root the activity finishes; below the root it moves up one folder.
		// While the adapter is null, back does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && hlAdapter != null) {
			if (!hlAdapter.hasParent()) {
				finish();
			}else{
				FileItem tab = hlAdapter.getFileItem();
				onBackParent(tab);
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTabClick(FileItem tab) {
		if (tab != null) {
			jumpToFile(tab);
		}
	}
	
	@Override
	public void onBackParent(FileItem tab) {
		if (tab.getParent() != null) {
			flowlayout.back2Parent(tab.getParent());
			jumpToFile(tab.getParent());
		}
	}
	
	/**
	 * Files are ignored; for a folder the one adapter gets the new data, or is created here if
	 * onResume has not made one, and is set on the ListView again so the rows are rebuilt.
	 */
	public void jumpToFile(FileItem fileItem) {
		if (fileItem.isDir()) {
			if (hlAdapter == null) {
				hlAdapter = new HLListViewFileListWithNavigationCustomBottomViewAdapter(fileItem, this,
						ivMore, flowlayout, checkList, isCopy);
			}else {
				hlAdapter.setData(fileItem);
			}
			lvList.setAdapter(hlAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (LoadingDialog.getInstance(this).isShowing()) {
			LoadingDialog.stop();
		}
		if (hlAdapter != null) {
			hlAdapter.setCheckboxMode(false);
		}
	}



	/**
	 * 添加pop窗口关闭事件，主要是实现背景变化
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			// Shared by the sort and new-folder dialogs, which both dim the window; the menu popup
			// does not dim, so it has no such listener.
			backgroundAlpha(1f);
		}

	}


}
