package de.syravo.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app's screens under Robolectric as a user does: the launcher, rows, menus, forms and
 * their results.
 */
public class Screens {

	/**
	 * Mounts the SD card stand-in and empties the app's folder. OtpManager's shared settings start
	 * afresh, as they do in a new process.
	 */
	public static File mountedSdCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = new File(OtpManager.OTP_PATH);
		deleteTree(root);
		root.mkdirs();
		Field filter = OtpManager.class.getDeclaredField("filter");
		filter.setAccessible(true);
		filter.set(null, null);
		return root;
	}

	public static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/** The launcher intent that the manifest declares. */
	public static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("de.syravo.otp");
	}

	public static OtpManager launch() {
		return start(OtpManager.class, launcherIntent());
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the given one asked for last, which must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Hands the result that a finished form set back to the screen that opened it. */
	public static void returnResult(Activity caller, Activity form) {
		shadowOf(caller).receiveResult(form.getIntent(), shadowOf(form).getResultCode(),
				shadowOf(form).getResultIntent());
	}

	/** A string of the app's resources. */
	public static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	public static String breadcrumb(Activity activity) {
		return ((TextView) activity.findViewById(R.id.currentLocation)).getText().toString();
	}

	/**
	 * The rows as shown: the text, after the icon's kind where a row has an icon, and after "used"
	 * where a row is checked.
	 */
	public static List<String> rows(ListActivity activity) {
		ListView list = activity.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(describe(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static String describe(View view) {
		if (view instanceof CheckedTextView) {
			CheckedTextView row = (CheckedTextView) view;
			return (row.isChecked() ? "used " : "") + row.getText();
		} else if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		} else if (view instanceof ImageView) {
			int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			return icon == R.drawable.ic_component_collection ? "collection"
					: icon == R.drawable.ic_component_list ? "list" : "unknown";
		}
		List<String> parts = new ArrayList<String>();
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			parts.add(describe(group.getChildAt(i)));
		}
		return String.join(" ", parts);
	}

	/** The row on screen, after the list has been laid out. */
	public static View row(ListActivity activity, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static void tap(ListActivity activity, int position) {
		ListView list = activity.getListView();
		list.performItemClick(row(activity, position), position, list.getItemIdAtPosition(position));
	}

	/** Long-presses a row and picks an item of the context menu that opens. */
	public static void chooseFromContextMenu(ListActivity activity, int position, int itemId) {
		row(activity, position).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		fail("The context menu has no item " + itemId);
	}

	/** Presses a button of a dialog, whose listener runs on the main looper. */
	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the options menu and returns one of its items as it is shown. */
	public static MenuItem optionsItem(Activity activity, int itemId) {
		activity.openOptionsMenu();
		return shadowOf(activity).getOptionsMenu().findItem(itemId);
	}

	public static void choose(Activity activity, int itemId) {
		activity.openOptionsMenu();
		shadowOf(activity).getOptionsMenu().performIdentifierAction(itemId, 0);
	}
}
