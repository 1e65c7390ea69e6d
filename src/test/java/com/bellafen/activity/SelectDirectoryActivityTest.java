/*
 * Robolectric tests of the directory picker, reached the way the app reaches it. Each open
 * launches CutToActivity with names and a copy flag, then builds SelectDirectoryActivity from the
 * intent it started. Helpers read the adapter's rows, the breadcrumb tabs, the newest popup and
 * the window alpha, and advance the main looper's clock. Tests cover listing, navigation, back
 * handling, the menu, new folders, sorting, and pasting with real files.
 */
package com.bellafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellafen.adapter.HLListViewFileListWithNavigationCustomBottomViewAdapter;
import com.bellafen.global.GlobalContent;
import com.bellafen.view.FlowLayout;
import com.hlink.file.FileItem;
import com.hlink.nas.remote.kimax.R;
import com.hlink.utils.ParamsCached;
import com.hlink.utils.SortType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectDirectoryActivityTest {

	private File root;
	private CutToActivity cut;
	private ActivityController<SelectDirectoryActivity> controller;
	private SelectDirectoryActivity screen;

	/** Disk root: a/x.txt, b/c/, m.txt (big, new), z.txt (small, old). */
	@Before
	public void fillDisk() throws IOException {
		// GlobalContent is a process-wide singleton, so a sort chosen in one test would leak into
		// the next; the expected orders assume A to Z.
		GlobalContent.getInstance().setSortType(SortType.FROM_A_TO_Z);
		root = RuntimeEnvironment.getApplication().getFilesDir();
		new File(root, "b/c").mkdirs();
		new File(root, "a").mkdirs();
		Files.write(new File(root, "a/x.txt").toPath(), new byte[3]);
		Files.write(new File(root, "m.txt").toPath(), new byte[9000]);
		Files.write(new File(root, "z.txt").toPath(), new byte[1]);
		// By date, the order from new to old is m.txt, a, b, z.txt. By size, it is m.txt (9000),
		// z.txt (1), then the folders.
		new File(root, "a").setLastModified(3000000);
		new File(root, "b").setLastModified(2000000);
		new File(root, "m.txt").setLastModified(4000000);
		new File(root, "z.txt").setLastModified(1000000);
	}

	private void open(boolean copyd, String... names) {
		Intent intent = new Intent().putExtra("names", names).putExtra("copyd", copyd);
		cut = Robolectric.buildActivity(CutToActivity.class, intent).setup().get();
		// CutToActivity only starts the next screen, so its started intent is taken and launched
		// here, carrying the ParamsCached key extras over.
		Intent next = shadowOf(cut).getNextStartedActivity();
		controller = Robolectric.buildActivity(SelectDirectoryActivity.class, next).setup();
		screen = controller.get();
	}

	private HLListViewFileListWithNavigationCustomBottomViewAdapter adapter() {
		ListView list = screen.findViewById(R.id.lv_list);
		return (HLListViewFileListWithNavigationCustomBottomViewAdapter) list.getAdapter();
	}

	private List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (FileItem item : adapter().getList()) {
			names.add(item.getName());
		}
		return names;
	}

	private void tapRow(String name) {
		// A fresh row is built with no convertView and clicked, which runs the adapter's click
		// listener. The name must be listed, otherwise indexOf gives -1 and get fails.
		adapter().getView(rows().indexOf(name), null, screen.findViewById(R.id.lv_list)).performClick();
	}

	private FlowLayout tabs() {
		return screen.findViewById(R.id.flowLayout);
	}

	private PopupWindow popup() {
		// This returns the newest popup of the application, so after a click that opens another
		// popup, it returns that one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	private float alpha() {
		return screen.getWindow().getAttributes().alpha;
	}

	private static void idle(long ms) {
		// The looper's clock advances, so posts delayed up to that many milliseconds run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void opensRootInSortOrderWithOneTabThenCheckboxModeUntilStop() {
		open(false);
		// Folders and files are mixed, ordered by name with case ignored.
		assertEquals(Arrays.asList("a", "b", "m.txt", "z.txt"), rows());
		assertEquals(1, tabs().getChildCount());
		assertFalse(adapter().isCheckboxMode());
		// The test expects checkbox mode, and with it the paste bar, to appear only after 500 ms.
		idle(500);
		assertTrue(adapter().isCheckboxMode());
		PopupWindow bar = popup();
		assertTrue(bar.isShowing());
		// Stopping the screen is expected to end checkbox mode and dismiss the bar.
		controller.pause().stop();
		assertFalse(adapter().isCheckboxMode() || bar.isShowing());
	}

	@Test
	public void opensEmptyWithoutDisk() {
		// Without the "disk" extra there is no adapter, yet the sort row of the menu still closes
		// its popup.
		screen = Robolectric.buildActivity(SelectDirectoryActivity.class, new Intent()).setup().get();
		assertNull(((ListView) screen.findViewById(R.id.lv_list)).getAdapter());
		screen.findViewById(R.id.iv_more).performClick();
		click(popup(), R.id.ll_sort);
		assertFalse(popup().isShowing());
	}

	@Test
	public void folderRowOpensFolderAndFileRowDoesNothing() {
		open(false);
		// Tapping a file changes nothing; the list keeps its 4 rows.
		tapRow("z.txt");
		assertEquals(4, rows().size());
		tapRow("b");
		assertEquals(Arrays.asList("c"), rows());
		assertEquals(2, tabs().getChildCount());
	}

	@Test
	public void tabCutsStripBackAndListsItsFolder() {
		open(false);
		tapRow("b");
		tapRow("c");
		assertEquals(3, tabs().getChildCount());
		// Child 1 is b's tab. With the tabs root, b, c, clicking it leaves root and b, and lists
		// b's content.
		tabs().getChildAt(1).performClick();
		assertEquals(2, tabs().getChildCount());
		assertEquals(Arrays.asList("c"), rows());
	}

	@Test
	public void backKeyGoesUpThenClosesAtRoot() {
		open(false);
		tapRow("b");
		tapRow("c");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back goes up one folder at a time. At the root it does not finish, until the next back
		// press.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(Arrays.asList("c"), rows());
		assertEquals(2, tabs().getChildCount());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, tabs().getChildCount());
		assertFalse(screen.isFinishing());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backArrowCloses() {
		open(false);
		screen.findViewById(R.id.iv_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void moreMenuShowsUnderArrowAtFortyPercent() {
		open(false);
		screen.findViewById(R.id.iv_more).performClick();
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		// The int cast truncates, so a 1080-pixel-wide display gives a width of 432.
		assertEquals((int) (screen.getResources().getDisplayMetrics().widthPixels * 0.4), menu.getWidth());
		assertTrue(menu.getContentView().findViewById(R.id.ll_newfolder) != null);
		assertTrue(menu.getContentView().findViewById(R.id.ll_sort) != null);
	}

	private PopupWindow openNewFolderDialog() {
		screen.findViewById(R.id.iv_more).performClick();
		click(popup(), R.id.ll_newfolder);
		return popup();
	}

	@Test
	public void newFolderIsMadeInShownFolderAndListed() {
		open(false);
		tapRow("b");
		PopupWindow dialog = openNewFolderDialog();
		assertEquals("New folder", ((TextView) dialog.getContentView().findViewById(R.id.tv_newfolder_rename_title)).getText().toString());
		// The window is dimmed to half alpha while the dialog shows, and set back to 1 when it
		// closes.
		assertEquals(0.5f, alpha(), 0f);
		((EditText) dialog.getContentView().findViewById(R.id.et_newforder)).setText("n1");
		click(dialog, R.id.tv_confirm);
		assertFalse(dialog.isShowing());
		assertEquals(1f, alpha(), 0f);
		assertTrue(new File(root, "b/n1").isDirectory());
		// The folder exists on disk at once, but the list is expected to refresh only between 900
		// and 1000 ms after confirming.
		idle(900);
		assertEquals(Arrays.asList("c"), rows());
		idle(100);
		assertEquals(Arrays.asList("c", "n1"), rows());
		assertEquals("Folder created", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newFolderFiltersInputAndRefusesEmptyOrTakenNames() {
		open(false);
		PopupWindow dialog = openNewFolderDialog();
		EditText name = dialog.getContentView().findViewById(R.id.et_newforder);
		name.setText("my new/folder!");
		// The input filters drop the spaces, the '/' and the '!' as they are typed.
		assertEquals("mynewfolder", name.getText().toString());
		click(dialog, R.id.iv_delete);
		// iv_delete empties the field. An empty name gives a toast and the dialog stays open.
		click(dialog, R.id.tv_confirm);
		assertEquals("The folder name must not be empty", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		name.setText("m.txt");
		click(dialog, R.id.tv_confirm);
		assertEquals("A folder with this name already exists", ShadowToast.getTextOfLatestToast());
		// An existing file name is refused, so no folder replaces m.txt.
		assertFalse(new File(root, "m.txt").isDirectory());
		click(dialog, R.id.tv_cancel2);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sortRowsMarkTheOrderSortAsNamedAndAreKept() {
		open(false);
		int[] rowIds = {R.id.ll_a_z, R.id.ll_z_a, R.id.ll_d_x, R.id.ll_x_d, R.id.ll_x_j, R.id.ll_j_x};
		// Folders have size 0 and keep their previous order among themselves.
		String[][] orders = {{"a", "b", "m.txt", "z.txt"}, {"z.txt", "m.txt", "b", "a"},
				{"m.txt", "z.txt", "b", "a"}, {"b", "a", "z.txt", "m.txt"},
				{"m.txt", "a", "b", "z.txt"}, {"z.txt", "b", "a", "m.txt"}};
		// Each pass opens the sort popup from the menu and picks the next row. Ties keep the
		// previous order; for example, the third pass starts from z.txt, m.txt, b, a and gives
		// m.txt (9000), z.txt (1), then b and a in the same order.
		for (int i = 0; i < rowIds.length; i++) {
			screen.findViewById(R.id.iv_more).performClick();
			click(popup(), R.id.ll_sort);
			PopupWindow sort = popup();
			assertEquals(0.5f, alpha(), 0f);
			// The popup is expected to mark the order chosen on the previous pass, here the second
			// row, as on.
			if (i == 2) {
				ImageView a2z = sort.getContentView().findViewById(R.id.iv_a_z);
				ImageView z2a = sort.getContentView().findViewById(R.id.iv_z_a);
				assertEquals(R.drawable.ic_doc_sort_a_to_z_off, shadowOf(a2z.getDrawable()).getCreatedFromResId());
				assertEquals(R.drawable.ic_doc_sort_z_to_a_on, shadowOf(z2a.getDrawable()).getCreatedFromResId());
			}
			click(sort, rowIds[i]);
			assertFalse(sort.isShowing());
			assertEquals(1f, alpha(), 0f);
			assertEquals(Arrays.asList(orders[i]), rows());
		}
		// A new screen is expected to open in the last order chosen.
		open(false);
		assertEquals(Arrays.asList(orders[5]), rows());
	}

	/** Opens folder and taps the paste bar; returns the bar's word. */
	private String pasteInto(String folder) {
		// The 500 ms wait lets the paste bar appear. Opening the folder opens no popup, so the
		// newest popup is still the bar.
		idle(500);
		tapRow(folder);
		TextView bar = (TextView) popup().getContentView();
		bar.performClick();
		return bar.getText().toString();
	}

	@Test
	public void moveLeavesItemsOnlyInChosenFolderAndClosesScreens() {
		open(false, "a", "z.txt");
		assertEquals("Move here", pasteInto("b"));
		assertTrue(new File(root, "b/a/x.txt").exists() && new File(root, "b/z.txt").exists());
		assertFalse(new File(root, "a").exists() || new File(root, "z.txt").exists());
		// The paste is expected to finish both the picker and the CutToActivity that was handed in
		// through ParamsCached.
		assertTrue(screen.isFinishing() && cut.isFinishing());
	}

	@Test
	public void copyLeavesItemsInBothPlaces() {
		open(true, "a", "z.txt");
		assertEquals("Copy here", pasteInto("b"));
		assertTrue(new File(root, "b/a/x.txt").exists() && new File(root, "b/z.txt").exists());
		assertTrue(new File(root, "a/x.txt").exists() && new File(root, "z.txt").exists());
		assertTrue(screen.isFinishing() && cut.isFinishing());
	}

	@Test
	public void folderIsNotMovedIntoItself() {
		open(false, "b");
		// Moving b into itself is refused by FileItem. The error reaches the adapter's callback as
		// a toast, and b/c stays where it is.
		pasteInto("b");
		assertTrue(new File(root, "b/c").isDirectory());
		assertFalse(new File(root, "b/b").exists());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("into itself"));
	}

	@Test
	public void finishCallsCloseTheHandedInScreens() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ParamsCached.putParams("search", search);
		open(false);
		// The first screen has no "searchActivity" extra, so this call must not fail. The second
		// screen's extra names the ParamsCached key "search".
		screen.finishToSearchActivity();
		screen.finishToCutActivity();
		assertTrue(cut.isFinishing());
		Intent intent = new Intent(screen.getIntent()).putExtra("searchActivity", "search");
		screen = Robolectric.buildActivity(SelectDirectoryActivity.class, intent).setup().get();
		screen.finishToSearchActivity();
		assertTrue(search.isFinishing());
	}
}
