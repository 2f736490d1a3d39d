/*
 * Lets the user choose the bookshelf background from the background types held by mSettingManager:
 * a static entry is confirmed through a dialog, while the other entry opens the system image
 * picker. Once the list has been laid out, the first focus gain marks the current choice, because
 * row views do not exist before then. A confirmed static pick goes through showChangeAlertDialog,
 * and a picked image comes back through onActivityResult, which resolves a file path and stores it
 * with the gallery type. Both paths set the check and arrow icons directly on the visible row
 * views, and the code treats child 0 as the gallery row.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.adapter.BackgroundSelectListAdapter;
import jp.co.belvelia.manualviewer2.manager.bean.BackgroundInfo;
import jp.co.belvelia.manualviewer2.util.Common;

/**
 * 本を置く場所画面
 */
public class BackgroundSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = BackgroundSelectActivity.class.getSimpleName();
	
	/**
	 * Request code that onActivityResult matches to recognise the picker's result.
	 */
	private static final int REQUEST_GALLERY = 0;

	private ListView mList;

	private ArrayAdapter<BackgroundInfo> mAdapter;

	/**
	 * Makes checkCurrentBg run only on the first focus gain, not on every return to the screen.
	 */
	private boolean isFirst = true;

	private ArrayList<BackgroundInfo> mBackgroundInfoList;

	private AlertDialog mAlertDialog;
	/**
	 * Stops repeated taps from stacking dialogs; both dialog buttons and Back reset it.
	 */
	private boolean mAlertShown = false;

	@Override
	protected int getTitleResId() {
		return R.string.MV2_04012;
	}

	@Override
	protected void extendsOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.background_select);
		findViews();
		setListeners();
		setAdapters();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// A cancelled pick or any other request code leaves the settings unchanged.
		if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
			String fileName = null;
			// If the intent or its URI is null, fileName stays null and nothing is saved below.
			if (null != data && null != data.getData()) {

				if ("file".equals(data.getScheme())) {
					// file:// 形式のときはそのままパスを取得します。
					fileName = data.getData().getPath();
				} else if ("content".equals(data.getScheme())) {
					// content:// 形式のときはContentResolverからファイルパスを取得します。
					Cursor cur = null;
					// Any exception from the query or the column read is logged and leaves
					// fileName null, so the stored background is not changed.
					try {
						cur = getContentResolver().query(data.getData(), null,
								null, null, null);
						cur.moveToFirst();
						fileName = cur.getString(cur
								.getColumnIndex(MediaStore.Images.Media.DATA));
					} catch (Exception e) {
						Log.e(TAG,
								"content://からfile://形式変換中にエラー",
								e);
					} finally {
						if (cur != null) {
							cur.close();
						}
					}
				} else {
					// これ以外はサポートされない形式のギャラリーからの画像選択です。
					return;
				}
			}

			// Type and path are stored together, so the gallery type is set only when a path
			// exists.
			if (fileName != null) {
				mSettingManager
						.setBookShelfBackgroundType(Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL); // ギャラリーになります。
				mSettingManager
						.setUserSelectBookShelfBackgroundImageFilePath(fileName);

				// Clears the check on every visible row before the gallery row gets it.
				clearCurrentBg();

				RelativeLayout layout = (RelativeLayout) mList.getChildAt(0);
				if (layout != null) {

					ImageView img_arrow = (ImageView) layout
							.findViewById(R.id.img_arrow);
					ImageView chk = ((ImageView) layout
							.findViewById(R.id.icon_check));

					if (img_arrow != null) {
						((ImageView) layout.findViewById(R.id.img_arrow))
								.setVisibility(View.GONE);
					}

					if (chk != null) {
						((ImageView) layout.findViewById(R.id.icon_check))
								.setVisibility(View.VISIBLE);
					}
				}

			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus is required, so a focus loss does not use up isFirst; the super call still
		// handles the title.
		if (isFirst && hasFocus) {
			this.checkCurrentBg();
			isFirst = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A null item is ignored.
		BackgroundInfo backgroundInfo = mAdapter.getItem(position);
		if (backgroundInfo != null) {
			// Static types need confirmation first; any other type goes straight to the image
			// picker.
			if (backgroundInfo.isStaticType()) {
				showChangeAlertDialog(backgroundInfo, view);
			} else {
				// API 19 未満かどうかを判定
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					// 画像選択用Intentを生成
					Intent intent = new Intent();
					// Below API 19 the picker is a generic GET_CONTENT for any image type; from
					// API 19 on, ACTION_PICK is used on external images. Both return through
					// onActivityResult with REQUEST_GALLERY.
					intent.setType("image/*"); // 取得するContentの種類
					intent.setAction(Intent.ACTION_GET_CONTENT); // Actionを設定
					// 画像選択アクティビティを起動
					startActivityForResult(intent, REQUEST_GALLERY);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_GALLERY);
				}
				
			}
		}
	}

	public void onBackBtnClick(View v) {
		finish();
	}

	private void findViews() {
		mList = (ListView) findViewById(R.id.lst_like_iPhone);
	}

	private void setListeners() {
		mList.setOnItemClickListener(this);
	}

	private void setAdapters() {
		// The adapter uses this list from the settings manager directly.
		mBackgroundInfoList = mSettingManager.getM_aryBookShelfBackgroundType();
		mAdapter = new BackgroundSelectListAdapter(this,
				R.layout.background_select_row, mBackgroundInfoList);
		mList.setAdapter(mAdapter);
	}

	private void checkCurrentBg() {
		BackgroundInfo currentBackgroundInfo = mSettingManager
				.getBookShelfBackgroundInfo();
		// Adapter position i is paired with child view i, and positions that have no child view
		// are skipped.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			BackgroundInfo backgroundInfo = mAdapter.getItem(i);
			RelativeLayout layout = (RelativeLayout) mList.getChildAt(i);
			if (layout != null) {

				ImageView chk = (ImageView) layout.findViewById(R.id.icon_check);
				ImageView img_arrow = (ImageView) layout
						.findViewById(R.id.img_arrow);
				if (chk != null) {
					// Matching ids get the check; if the current id is the gallery type, that
					// row's arrow is also hidden, for example when the gallery was chosen earlier.
					if (currentBackgroundInfo.getM_iId() == backgroundInfo
							.getM_iId()) {
						// ✔ 表示 && 矢印消去
						if (mSettingManager.getBookShelfBackgroundInfo()
								.getM_iId() == Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL) {
							img_arrow.setVisibility(View.GONE);
						}
						chk.setVisibility(View.VISIBLE);
					} else {
						chk.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void clearCurrentBg() {
		for (int i = 0; i < (mList.getChildCount()); i++) {
			RelativeLayout layout = (RelativeLayout) mList.getChildAt(i);
			if (layout != null) {
				ImageView chk = (ImageView) layout.findViewById(R.id.icon_check);
				if (chk != null) {
					chk.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showChangeAlertDialog(final BackgroundInfo backgroundInfo,
			final View view) {
		// A second tap while the dialog is up does nothing.
		if (!mAlertShown) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.MV2_02030);
			builder.setNegativeButton(getString(R.string.MV2_09003),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							mAlertShown = false;

							// The negative button applies the choice: it stores the id, shows the
							// gallery row's arrow again, then moves the check to the tapped row.
							mSettingManager.setBookShelfBackgroundType(backgroundInfo.getM_iId());
							{
								RelativeLayout layout = (RelativeLayout) mList
										.getChildAt(0);
								if (layout != null) {

									// ギャラリーの矢印を表示
									ImageView img_arrow = (ImageView) layout
											.findViewById(R.id.img_arrow);
									if (img_arrow != null) {
										img_arrow
												.setVisibility(View.VISIBLE);
									}

								}
							}

							// Must run before the tapped row's check is shown, or it would clear
							// that check as well.
							clearCurrentBg();

							ImageView chk = (ImageView) view
									.findViewById(R.id.icon_check);

							if (chk != null) {
								chk.setVisibility(View.VISIBLE);
							}
						}
					});

			builder.setPositiveButton(getString(R.string.MV2_09004),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button only closes the dialog.
							dialog.cancel();
							mAlertShown = false;
						}
					});

			// Back closes the dialog without a button, so its cancel resets mAlertShown too.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mAlertShown = false;
				}
			});

			// Set before show() so that taps after this point are ignored.
			mAlertShown = true;
			mAlertDialog = builder.create();
			// Touching outside cannot close the dialog.
			mAlertDialog.setCanceledOnTouchOutside(false);
			mAlertDialog.show();
		}
	}
}
