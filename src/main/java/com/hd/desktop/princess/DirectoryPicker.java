/*
 * Lets the user browse the file system folder by folder and returns the chosen folder to the
 * caller. mCurDir is the shared current path. It is kept with a trailing slash so entry names can
 * be appended directly. goSubFolder and goUpFolder push the folder being left onto mDirHistory,
 * change mCurDir and call updateList, which refills mFolderInfoList, notifies PickerAdapter,
 * retitles the screen and picks a layout animation. The back key pops mDirHistory before leaving
 * the screen. Save checks whether mCurDir plus the file name from the intent already exists, asks
 * before overwriting, then onOk stores the folder for the next start and finishes with it as the
 * result.
 */
package com.hd.desktop.princess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.Random;
import java.util.Stack;

public class DirectoryPicker extends Activity {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final String TAG = "DirectoryPicker";

	public static final String BACK_DATA = "com.appbun.DirectoryPicker.backdata";
	/**
	 * Intent extra key for the file name that the save check appends to the chosen folder.
	 */
	public static final String FILE_NAME = "com.appbun.DirectoryPicker.filename";
	/**
	 * Name of the private preferences file where onOk saves the chosen folder and getInitDir reads
	 * it back.
	 */
	public static final String PREF_INFO = "com.appbun.DirectoryPicker.pref_info";
	/**
	 * Preference key under which the last confirmed folder is stored.
	 */
	public static final String TAG_NAME = "com.appbun.DirectoryPicker.dirname";
	/**
	 * Fallback start folder; like the paths built by navigation it ends with a slash, so names can
	 * be appended directly.
	 */
	public static final String DEF_DIR = "/sdcard/";

	private static final String PACKAGE_NAME = "com.appbun";
	private static final String CLASS = PACKAGE_NAME + ".DirectoryPicker";

	/**
	 * Id passed to showDialog and removeDialog; onCreateDialog maps it to the overwrite prompt.
	 */
	private static final int DIALOG_OVERWRITE = 1;

	// ===========================================================
	// Fields
	// ===========================================================

	private String mCurDir = DEF_DIR;

	/**
	 * File name taken from the launching intent; here it is only used to test for an existing file
	 * and to word the prompt.
	 */
	private String mFileName;

	private Button mBtnSave;

	private Button mBtnCancel;

	private ListView mListDir;

	/**
	 * Entries of mCurDir, folders first and then files, each group in File sort order;
	 * PickerAdapter reads this list directly instead of keeping its own copy.
	 */
	private ArrayList<FileInfoHolder> mFolderInfoList = new ArrayList<FileInfoHolder>();
	/**
	 * Folders left by going up or into a subfolder; the back key pops them, so back retraces every
	 * move, including moves up.
	 */
	private Stack<String> mDirHistory = new Stack<String>();

	/**
	 * Built once by createAnimations and reused as the list's layout animation on each refresh.
	 */
	AnimationSet mCascadeAnimSet = new AnimationSet(true);
	AnimationSet mReverseOrderAnimSet = new AnimationSet(true);

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Start from the folder saved by the last confirmed pick, or DEF_DIR when none was
			// saved.
			mCurDir = getInitDir();
			mFileName = getIntent().getExtras().getString(FILE_NAME);

			// Must come before initViews, whose findViewById calls find nothing until a layout is
			// set.
			setContentView(R.layout.directorypicker);

			// 初始化
			initViews();

			// The animation sets must be filled before the first updateList, which attaches one of
			// them to the list.
			createAnimations();

			// 更新列表
			updateList();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				{
					// Back first steps through folder history; only when history is empty does the
					// default handling run and leave the screen.
					if (!goBackFolder()) {
						ret = super.onKeyDown(keyCode, event);
					}
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}

		return ret;
	}

	/**
	 * Run by the garbage collector at an unspecified time; it only drops references, so nothing
	 * may touch these fields afterwards.
	 */
	public void finalize() {
		// Stack资源释放
		mFolderInfoList.clear();
		mFolderInfoList = null;
		mDirHistory.clear();
		mDirHistory = null;

		// 动画清理
		mCascadeAnimSet = null;
		mReverseOrderAnimSet = null;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret = null;
		switch (id) {
			case DIALOG_OVERWRITE:
				{
					ret = createOverwriteDialog();
				}
				break;
			default:
				break;
		}
		return ret;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * 初始化
	 */
	private void initViews() {
		mListDir = (ListView)findViewById(R.id.directorypicker_lv_directory);
		mBtnSave = (Button)findViewById(R.id.directorypicker_btn_save);
		mBtnCancel = (Button)findViewById(R.id.directorypicker_btn_cancel);

		// 设置监听器
		mBtnSave.setOnClickListener(mLsnSave);
		mBtnCancel.setOnClickListener(mLsnCancel);

		// The adapter reads mFolderInfoList and mCurDir from the activity, so updateList only has
		// to call notifyDataSetChanged to refresh it.
		mListDir.setAdapter(new PickerAdapter(this));
		mListDir.setOnItemClickListener(mLsnListItemClick);
	}

	/**
	 * 创建确认对话框
	 */
	private Dialog createOverwriteDialog() {
		String msg = getResources().getString(R.string.directorypicker_dlg_overwrite_message);
		// msg is used as a String.format pattern filled with this path; for example mCurDir
		// "/sdcard/music/" and name "a.txt" give "/sdcard/music/a.txt".
		String fullpath = mCurDir + mFileName;

		return new AlertDialog.Builder(DirectoryPicker.this)
				.setTitle(R.string.directorypicker_dlg_overwrite_caption)
				.setMessage(String.format(msg, fullpath))
				.setPositiveButton(R.string.directorypicker_dlg_overwrite_ok, new DialogInterface.OnClickListener() {
							// Confirming the overwrite takes the same path as a save with no
							// existing file.
							public void onClick(DialogInterface dialog, int whichButton) {
								DirectoryPicker.this.onOk();
							}
						})
						.setNegativeButton(R.string.directorypicker_dlg_overwrite_cancel, new DialogInterface.OnClickListener() {

							// AlertDialog buttons dismiss the dialog on their own, so the picker
							// simply stays open in the same folder.
							public void onClick(DialogInterface dialog, int whichButton) {
								// Cancel operation.
							}
						}).create();
	}

	/**
	 * 获得初始的文件夹名称
	 */
	private String getInitDir() {
		String dir = "";

		// A preferences failure is only logged; dir stays empty and falls through to DEF_DIR
		// below.
		try {
			SharedPreferences pref = this.getSharedPreferences(PREF_INFO, MODE_PRIVATE);
			dir = pref.getString(TAG_NAME, "");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		// An empty string is the default returned when no folder was saved yet.
		if (dir.length() <= 0) {
			dir = DEF_DIR;
		}

		return dir;
	}

	/**
	 * 是否是根目录
	 * @return true: 根目录，false: 不是根目录
	 */
	private boolean isRootDir() {
		// Exact match on the single slash; PickerAdapter and the click listener use this to decide
		// whether row 0 is the up entry.
		return mCurDir.equals("/");
	}

	/**
	 * 取得目录列表，更新列表
	 */
	private void updateList() {
		// Order of the refresh: read the folder, tell the list its data changed, show the path as
		// title, then pick the animation for the next layout.
		listFiles();

		PickerAdapter adapter = (PickerAdapter)mListDir.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		setTitle(mCurDir);

		addAnimations();
	}

	/**
	 * 添加路径到历史记录中
	 */
	private void addHistory() {
		// Called before mCurDir changes, so the pushed value is the folder being left.
		mDirHistory.push(mCurDir);
	}

	/**
	 * Rebuilds mFolderInfoList from mCurDir with the accept-all filter. Folder indices and file
	 * indices are collected separately so that folders are added first, each group keeping the
	 * sorted order. For example, sorted [a.txt, b, c.mp3] with b a folder becomes b, a.txt, c.mp3.
	 */
	private void listFiles() {
		try {
			File folder = new File(mCurDir);
			PickerFilter filter = new PickerFilter();
			File[] files = folder.listFiles(filter);
			// File.listFiles returns null when the path is not a folder or cannot be read; both
			// that case and an empty folder leave the list empty.
			if (files == null || files.length < 1) {
				mFolderInfoList.clear();
				return;	// This folder has no files.
			} else if (files.length > 1){
				// File's natural order compares pathnames; a single entry needs no sort.
				Arrays.sort(files);
			}
	
			ArrayList<Integer> dirCursors = new ArrayList<Integer>();
			ArrayList<Integer> fileCursors = new ArrayList<Integer>();
	
			// Folder first, file second.
			for (int i=0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					dirCursors.add(i);
				} else {
					fileCursors.add(i);
				}
			}
	
			// Cleared only here, so an exception thrown while listing above leaves the previous
			// entries in place.
			mFolderInfoList.clear();
			FileInfoHolder folderInfo = null;
			int idx = 0;
			for (Integer cursor : dirCursors) {
				idx = cursor.intValue();
				folderInfo = new FileInfoHolder();
				folderInfo.mName = files[idx].getName();
				folderInfo.mIsDir = true;
				mFolderInfoList.add(folderInfo);
			}
	
			for (Integer cursor2 : fileCursors) {
				idx = cursor2.intValue();
				folderInfo = new FileInfoHolder();
				folderInfo.mName = files[idx].getName();
				folderInfo.mIsDir = false;
				mFolderInfoList.add(folderInfo);
			}
	
			dirCursors.clear();
			fileCursors.clear();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 保存
	 */
	private void onOk() {
		try {
			Intent data = new Intent();
			// The chosen folder goes back under the "M_DIR" extra, with its trailing slash.
			data.putExtra("M_DIR", mCurDir);
			// commit writes synchronously, so the next picker that opens starts from this folder
			// through getInitDir.
			getSharedPreferences(PREF_INFO, MODE_PRIVATE).edit().putString(TAG_NAME, mCurDir).commit();
			setResult(Activity.RESULT_OK, data);
			finish();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 取消
	 */
	private void onCancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * 进入上一级文件夹
	 */
	private void goUpFolder() {
		if (!isRootDir()) {
			// The search starts just before the trailing slash to find the parent's slash:
			// "/sdcard/music/" finds index 7 and becomes "/sdcard/", and "/sdcard/" finds index 0
			// and becomes "/".
			int idxLastSp = mCurDir.lastIndexOf("/", mCurDir.length() - 2);
			// With no earlier slash the path stays unchanged, and nothing is pushed to history.
			if (idxLastSp >= 0) {
				addHistory();
				mCurDir = mCurDir.substring(0, idxLastSp + 1);
				updateList();
			}
		}
	}

	/**
	 * 退回到上一级的文件夹 (只从历史记录中)
	 */
	private boolean goBackFolder() {
		try {
			// Returns true only when it used the key to restore a folder; the popped folder is not
			// pushed again, so repeated backs unwind the history.
			if (!mDirHistory.isEmpty()) {
				mCurDir = mDirHistory.pop();
				updateList();
				return true;
			}
		} catch (EmptyStackException e) {
			Log.e(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * 进入下一级文件夹
	 * @param info 文件夹信息
	 */
	private void goSubFolder(final FileInfoHolder info) {
		// File entries are ignored, so tapping a file does nothing.
		if (info != null && info.mIsDir == true) {
			addHistory();
			// Appending the name plus a slash keeps the trailing-slash form: "/sdcard/" and
			// "music" give "/sdcard/music/".
			mCurDir += info.mName + "/";
			updateList();
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private class FileInfoHolder {
		String mName;
		boolean mIsDir;
	}

	/**
	 * Accepts every name, so entries starting with a dot are listed too.
	 */
	private class PickerFilter implements FilenameFilter {
		public boolean accept(File dir, String filename) {
			return true;
		}
	}

	/** ListView的适配器类 */
	private class PickerAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		// icons
        private Bitmap mFolderIcon;
        private Bitmap mUpFolder;

        private Bitmap mFileIcon;
        private Bitmap mPdfIcon;
        private Bitmap mTxtIcon;
        private Bitmap mWordIcon;
        private Bitmap mExcelIcon;
        private Bitmap mPptIcon;
        private Bitmap mPackageIcon;

        private Bitmap mMusicIcon;
        private Bitmap mVideoIcon;
        private Bitmap mImageIcon;

		/**
		 * Decodes every icon once here, so getView only assigns shared bitmaps.
		 */
		public PickerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

			Resources resource = context.getResources();

			// icons
			mFolderIcon = BitmapFactory.decodeResource(resource, R.drawable.folder);
			mUpFolder = BitmapFactory.decodeResource(resource, R.drawable.up);

			mFileIcon = BitmapFactory.decodeResource(resource, R.drawable.file_blank);
            mPdfIcon = BitmapFactory.decodeResource(resource, R.drawable.file_pdf);
            mTxtIcon = BitmapFactory.decodeResource(resource, R.drawable.file_txt);
            mWordIcon = BitmapFactory.decodeResource(resource, R.drawable.file_word);
            mExcelIcon = BitmapFactory.decodeResource(resource, R.drawable.file_excel);
            mPptIcon = BitmapFactory.decodeResource(resource, R.drawable.file_powerpoint);
            mMusicIcon = BitmapFactory.decodeResource(resource, R.drawable.file_music);
            mVideoIcon = BitmapFactory.decodeResource(resource, R.drawable.file_video);
            mImageIcon = BitmapFactory.decodeResource(resource, R.drawable.file_image);
            mPackageIcon = BitmapFactory.decodeResource(resource, R.drawable.file_package);
		}

		public int getCount() {
			int count = mFolderInfoList.size();
			// Outside the root, an extra up row sits at position 0, so list positions are one
			// ahead of mFolderInfoList indices.
			if (!isRootDir()) {
				count++;
			}
			return count;
		}

		/**
		 * Items are just their positions; the click listener maps positions to entries itself.
		 */
		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				final ViewHolder holder;
				// Recycled rows keep their ViewHolder in the tag, which saves repeated
				// findViewById calls.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.directorypicker_listitem, null);

					holder = new ViewHolder();
					holder.mIcon = (ImageView)convertView.findViewById(R.id.directorypicker_iv_icon);
					holder.mName = (TextView)convertView.findViewById(R.id.directorypicker_tv_name);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// At the root, positions map straight to mFolderInfoList.
				if (isRootDir()) {
					FileInfoHolder info = mFolderInfoList.get(position);

					if (info != null) {
						if (info.mIsDir) {
							holder.mIcon.setImageBitmap(mFolderIcon);
						} else {
							Bitmap bitmap = selectFileIcon(info.mName);
							holder.mIcon.setImageBitmap(bitmap);
						}

						holder.mName.setText(info.mName);
					}
				} else {
					final int upFlag = 0;
					// Position 0 is the up row; other positions shift down by one, so position 3
					// shows entry 2.
					if (position == upFlag) {
						holder.mIcon.setImageBitmap(mUpFolder);
						holder.mName.setText(R.string.directorypicker_listview_up);
					} else {
						FileInfoHolder info = mFolderInfoList.get(position - 1);
						if (info != null) {
							if (info.mIsDir) {
								holder.mIcon.setImageBitmap(mFolderIcon);
							} else {
								Bitmap bitmap = selectFileIcon(info.mName);
								holder.mIcon.setImageBitmap(bitmap);
							}

							holder.mName.setText(info.mName);
						}
					}
				}
			} catch (Exception e) {
				// A binding error is only logged, and the row is returned as it stands.
				Log.e(TAG, e.getMessage());
			}

			return convertView;
		}

		/**
		 * Matches on the name's ending, case-sensitively and without the dot; the first match
		 * wins. For example, "song.mp3" gets the music icon, while "Report.PDF" gets the blank
		 * icon because of the case. Any name ending in these letters matches too, such as "cobra"
		 * hitting the video branch through "ra".
		 */
		public Bitmap selectFileIcon(String fileName) {
			Bitmap ret = null;

			if (fileName.endsWith("pdf")) {
				ret = mPdfIcon;
			} else if (fileName.endsWith("txt")) {
				ret = mTxtIcon;
			} else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
				ret = mWordIcon;
			} else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
				ret = mExcelIcon;
			} else if (fileName.endsWith("ppt") || fileName.endsWith("pptx")) {
				ret = mPptIcon;
			} else if (fileName.endsWith("zip") || fileName.endsWith("rar") || fileName.endsWith("apk")) {
				ret = mPackageIcon;
			} else if (fileName.endsWith("png") || fileName.endsWith("jpg") || fileName.endsWith("bmp") 
					|| fileName.endsWith("jpeg") || fileName.endsWith("gif")) {
				ret = mImageIcon;
			} else if (fileName.endsWith("mp3") || fileName.endsWith("wma") || fileName.endsWith("wav") 
					|| fileName.endsWith("midi") || fileName.endsWith("mid") || fileName.endsWith("amr") 
					|| fileName.endsWith("aif") || fileName.endsWith("m4a") || fileName.endsWith("xmf")
					|| fileName.endsWith("ogg")) {
				ret = mMusicIcon;
			} else if (fileName.endsWith("avi") || fileName.endsWith("rm") || fileName.endsWith("mpeg") 
					|| fileName.endsWith("mpg") || fileName.endsWith("dat") || fileName.endsWith("ra")
					|| fileName.endsWith("rmvb") || fileName.endsWith("mov") || fileName.endsWith("qt") 
					|| fileName.endsWith("mp4") || fileName.endsWith("3gp")) {
				ret = mVideoIcon;
			} else {
				ret = mFileIcon;
			}

			return ret;
		}

		private class ViewHolder {
			ImageView mIcon;
			TextView mName;
		}
	}

	/**
	 * Meant to run once: each call adds more animations to the same two sets.
	 */
	private void createAnimations() {
		createCascadeAnimation();
		createReverseOrderAnimation();
	}

	private void createCascadeAnimation() {
		try {
			// The cascade set fades in over 100 ms while sliding down from one own height above
			// over 150 ms; AnimationSet(true) gives both one shared interpolator.
			Animation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(100);
			mCascadeAnimSet.addAnimation(alpha);

			Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			translate.setDuration(150);
			mCascadeAnimSet.addAnimation(translate);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	private void createReverseOrderAnimation() {
		try {
			// Slides in from one own width to the left over 150 ms, without a fade.
			Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			translate.setDuration(150);
			mReverseOrderAnimSet.addAnimation(translate);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private void addAnimations() {
		// nextInt can be negative, so % 2 gives -1, 0 or 1. Even values give 0 (about half the
		// draws), positive odd values give 1, and negative odd values such as -7 give -1. The -1
		// case hits the default branch and leaves the current layout animation unchanged.
		int rand = getRandomNum() % 2;

		switch (rand) {
			case 0:
				addCascadeAnimation();
				break;
			case 1:
				addReverseOrderAnimation();
				break;
			default:
				break;
		}
	}

	private int getRandomNum() {
		Random rand = new Random();
		return rand.nextInt();
	}
	
	private void addCascadeAnimation() {
		try {
			LayoutAnimationController controller = mListDir.getLayoutAnimation();
			if (controller == null) {
				// A new controller delays each row by half the animation duration; an existing
				// controller keeps its earlier delay and only gets the new set.
				controller = new LayoutAnimationController(mCascadeAnimSet, 0.5f);
			} else {
				controller.setAnimation(mCascadeAnimSet);
				// The order is reset because the reverse variant may have left the shared
				// controller in reverse order.
				controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
			}
			// Setting the controller again makes the list replay it on its next layout, which
			// follows notifyDataSetChanged.
			mListDir.setLayoutAnimation(controller);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private void addReverseOrderAnimation() {
		try {
			LayoutAnimationController controller = mListDir.getLayoutAnimation();
			if (controller == null) {
				// Each row is delayed by 0.3 of the duration; the order is set to reverse in both
				// branches, so the last row starts first.
				controller = new LayoutAnimationController(mReverseOrderAnimSet, 0.3f);
			} else {
				controller.setAnimation(mReverseOrderAnimSet);
			}
			controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
			mListDir.setLayoutAnimation(controller);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	// ===========================================================
	// Listeners
	// ===========================================================

	/** 保存按钮 */
	private View.OnClickListener mLsnSave = new View.OnClickListener() {
		public void onClick(View view) {
			String fullpath = mCurDir + mFileName;
			File file = new File(fullpath);
			// An existing target needs confirmation; otherwise the folder is returned at once.
			if (file.exists()) {
				// The message names the current folder, so the dialog is made anew each time.
				removeDialog(DIALOG_OVERWRITE);
				showDialog(DIALOG_OVERWRITE);
			} else {
				onOk();
			}
		}
	};

	/** 取消按钮 */
	private View.OnClickListener mLsnCancel = new View.OnClickListener() {
		public void onClick(View view) {
			onCancel();
		}
	};

	/** 列表项 */
	private AdapterView.OnItemClickListener mLsnListItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// Same position mapping as getView: outside the root, row 0 goes up and the other
				// rows are off by one.
				if (isRootDir()) {
					goSubFolder(mFolderInfoList.get(position));
				} else {
					if (position == 0) {
						goUpFolder();
					} else {
						goSubFolder(mFolderInfoList.get(position - 1));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	};
}
