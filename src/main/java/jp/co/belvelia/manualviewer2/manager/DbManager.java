/*
 * Keeps the app's local SQLite data: document records, bookmarks, usage logs, table-of-contents
 * items, page labels and per-page search text. One shared instance comes from getInstance, and
 * openAndInit must run before any query method, because every method works on the single dbObject
 * connection that openAndInit opens and close releases. Rows in the child tables point back to
 * document_info through document_id, which is the id that registDocumentInfo assigns. Values are
 * bound as strings through the small converters near the end of the class. Documents are read with
 * the shared column list, whose positions createDocumentInfoFromResultSet relies on.
 */
package jp.co.belvelia.manualviewer2.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.belvelia.manualviewer2.manager.bean.BookmarkInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ContentsItemInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.LogInfo;
import jp.co.belvelia.manualviewer2.manager.bean.PageLabelInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TextSearchInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TextSearchResultInfo;

/**
 * SQLiteを管理するためのクラスです。
 * 
 */
public class DbManager {

	/** singletonインスタンス */
	private static DbManager dbManager = null;
	
	/** データベース */
	protected SQLiteDatabase	dbObject;
	
	/**
	 * コンストラクタ
	 */
	private DbManager() {
		super();
	}
	
	/**
	 * このクラスのインスタンスを取得します。
	 * @return インスタンス
	 */
	public static DbManager getInstance() {
		// The first call creates the instance and later calls return that same object. The
		// database connection therefore lives in this one instance, not in each caller.
		if (dbManager == null) {
			dbManager = new DbManager();
		}
		return dbManager;
	}
	
	/**
	 * データベースを開いて最小限の初期化をします。
	 * @param objContext コンテキスト
	 */
	public void openAndInit(Context objContext) {
		// A second call while the database is open does nothing, so callers can call this freely.
		// The helper creates the tables on first use through ManualDbHelper.onCreate.
		if (dbObject == null) {
			ManualDbHelper objHelper = new ManualDbHelper(objContext);
			dbObject = objHelper.getWritableDatabase();
		}
	}
	
	/**
	 * データベースを閉じます。
	 */
	public void close() {
		// The field is reset to null so that a later openAndInit opens a fresh connection instead
		// of keeping the closed one.
		if (dbObject != null) {
			dbObject.close();
			dbObject = null;
		}
	}
	
	/**
	 * DocumentInfoリストを取得します。
	 * 
	 * @param inLangId 言語ID
	 * @return リスト
	 */
	public List<DocumentInfo> createDocumentInfoList(int inLangId) {
		
		// Rows for the language come back in order_number order, and each row is turned into a
		// DocumentInfo by the shared mapper. A language with no documents gives an empty list, not
		// null.
		List<DocumentInfo> rtnList = new ArrayList<DocumentInfo>();
		// ドキュメント情報取得SQL
		String strSQL = String.format(
				"select %s from document_info where lang_id = ? order by order_number", SQL_SELECT_DOCINFO_COLUMN);
		
		String[] param = new String[] {
				ts(inLangId)
		};
		
		Cursor objResult = dbObject.rawQuery(strSQL, param);
		if(objResult != null) {
			while(objResult.moveToNext()) {
				
				DocumentInfo documentInfo = createDocumentInfoFromResultSet(objResult);
				rtnList.add(documentInfo);
			}
		}
		objResult.close();
		
		return rtnList;
	}
	
	/**
	 * ドキュメント情報が存在するかチェックします。
	 * 
	 * @param inServerFilePath サーバファイル名
	 * @param inLangId 言語ID
	 * @return 存在する場合はtrue
	 */
	public boolean checkDocumentInfoByServerFileUrl(String inServerFilePath, int inLangId) {
		
		// The lookup key is the pair of language and server URL, the same key registDocumentInfo
		// uses to tell an update from an insert. The limit 1 stops the scan at the first match.
		boolean bFindFlag = false;
		String sql = "select id from document_info where lang_id = ? and server_url = ? limit 1";
		
		String[] param = new String[] {
				ts(inLangId),
				ss(inServerFilePath)
		};
		Cursor objResult = dbObject.rawQuery(sql, param);
		
		if (objResult != null && objResult.moveToNext()) {
			bFindFlag = true;
		}
		objResult.close();
		
		return bFindFlag;
	}
	
	/**
	 * サーバ・ファイル名に対応するDocumentInfoを取得します。
	 * @param inServerFilePath サーバ・ファイルパス
	 * @param inLangId 言語ID
	 * @return ドキュメント情報
	 */
	public DocumentInfo getDocumentInfoByServerFileUrl(String inServerFilePath, int inLangId) {
		
		// Returns null when no row has this language and server URL. registDocumentInfo depends on
		// that null to choose its insert branch.
		DocumentInfo objInfo = null;
		// ドキュメント情報取得SQL
		String strSQL = String.format(
				"select %s from document_info where lang_id = ? " +
				"and server_url = ? limit 1", SQL_SELECT_DOCINFO_COLUMN);
		
		Cursor objResult = dbObject.rawQuery(strSQL, new String[] {
				ts(inLangId),
				ss(inServerFilePath)
		});
		
		if (objResult != null && objResult.moveToNext()) {
			objInfo = createDocumentInfoFromResultSet(objResult);
		}
		objResult.close();
		
		return objInfo;
	}
	
	/**
	 * ドキュメント情報を登録します
	 * @param inDocumentInfo ドキュメントデータ
	 */
	public void registDocumentInfo(DocumentInfo inDocumentInfo) {
		// 対象がすでに登録済みかチェック
		DocumentInfo	objOldDocInfo = getDocumentInfoByServerFileUrl(inDocumentInfo.getStrFileServerUrl(), inDocumentInfo.getLangId());
		
		// A match on language and server URL means the document is already stored, so its row is
		// updated in place. lang_id and server_url are left out of the update because they are the
		// key that found the row.
		if (objOldDocInfo != null) {
			// すでに登録済み
			// 既存の項目を更新します。
			// 更新
			String strSQL = "update document_info " +
					"set category_id = ?, contents_page = ?, contents_info = ?, index_page = ?, item_name_1 = ?, item_name_2 = ?, " +
					"item_name_3 = ?, item_name_4 = ?, item_name_5 = ?, document_name = ?, " +
					"file_size = ?, search_info = ?, thumbnail_info = ? where id = ?";
			
			// The binding order must follow the placeholders in the statement above, and the old
			// row's id goes last for the where clause.
			dbObject.execSQL(strSQL, new String[] {
				ts(inDocumentInfo.getCategoryId()),
				ts(inDocumentInfo.getContentsPageNumber()),
				ts(inDocumentInfo.getContentsPageInfo()),
				ts(inDocumentInfo.getIndexPageNumber()),
				ss(inDocumentInfo.getItemNameAt(0)),
				ss(inDocumentInfo.getItemNameAt(1)),
				ss(inDocumentInfo.getItemNameAt(2)),
				ss(inDocumentInfo.getItemNameAt(3)),
				ss(inDocumentInfo.getItemNameAt(4)),
				ss(inDocumentInfo.getStrFileName()),
				ts(inDocumentInfo.getFileSize()),
				ts(inDocumentInfo.getSearchInfo()),
				ts(inDocumentInfo.getThumbnailInfo()),
				ts(objOldDocInfo.getId())
			});
			
			// DocumentInfoにObjectを更新
			inDocumentInfo.setId(objOldDocInfo.getId());
			// The id and order number are copied back so the caller's object matches the stored
			// row. An update never moves the document in the list order.
			inDocumentInfo.setOrderNumber(objOldDocInfo.getOrderNumber());
		}else{
			// A new document goes after every stored document of its language. For example, with
			// order numbers 1 to 3 already present it gets 4.
			inDocumentInfo.setOrderNumber(getMaxOrderNumber(inDocumentInfo.getLangId()) + 1);
			
			String strSQL = "insert into document_info (lang_id, category_id, contents_page, contents_info, index_page, " +
					"item_name_1, item_name_2, item_name_3, item_name_4, item_name_5, " +
					"document_name, file_size, server_url, order_number, search_info, thumbnail_info) values " +
					"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
			dbObject.execSQL(strSQL, new String[] {
				ts(inDocumentInfo.getLangId()),
				ts(inDocumentInfo.getCategoryId()),
				ts(inDocumentInfo.getContentsPageNumber()),
				ts(inDocumentInfo.getContentsPageInfo()),
				ts(inDocumentInfo.getIndexPageNumber()),
				ss(inDocumentInfo.getItemNameAt(0)),
				ss(inDocumentInfo.getItemNameAt(1)),
				ss(inDocumentInfo.getItemNameAt(2)),
				ss(inDocumentInfo.getItemNameAt(3)),
				ss(inDocumentInfo.getItemNameAt(4)),
				ss(inDocumentInfo.getStrFileName()),
				ts(inDocumentInfo.getFileSize()),
				ss(inDocumentInfo.getStrFileServerUrl()),
				ts(inDocumentInfo.getOrderNumber()),
				ts(inDocumentInfo.getSearchInfo()),
				ts(inDocumentInfo.getThumbnailInfo())
			});
			
			// DocumentInfoにObjectを更新
			inDocumentInfo.setId(getLastInsertRecordId());
		}
	}
	
	/**
	 * 言語ごとのドキュメントのオーダー番号の最大値を取得します。
	 * @param inLangId 言語ID
	 * @return 最大値
	 */
	private int getMaxOrderNumber(int inLangId) {

		// SQL MAX over no matching rows still returns one row holding NULL, so the value comes
		// from the cursor in that case too. The starting 1 stays only if no row is returned at
		// all.
		int iNumber = 1;
		String sql = "select MAX(order_number) from document_info where lang_id = ?";
		
		Cursor objResult = dbObject.rawQuery(sql, new String[] { ts(inLangId) });
		if (objResult != null && objResult.moveToNext()) {
			iNumber = objResult.getInt(0);
		}
		objResult.close();
		
		return iNumber;
	}
	
	/**
	 * IDに対応するDocumentInfoを取得します。
	 * @param inId ドキュメントのID
	 * @return DocumentInfoオブジェクト
	 */
	public DocumentInfo getDocumentById(int inId) {

		// Returns null when no row has this id.
		DocumentInfo objInfo = null;
		// ドキュメント情報取得SQL
		String strSQL = String.format("select %s from document_info where id = ?",
								SQL_SELECT_DOCINFO_COLUMN);
		
		String[] param = new String[] {
				ts(inId)
		};
		Cursor objResult = dbObject.rawQuery(strSQL, param);
		
		if (objResult != null && objResult.moveToNext()) {
			objInfo = createDocumentInfoFromResultSet(objResult);
		}
		objResult.close();
		
		return objInfo;
	}
	
	/**
	 * オーダー番号のみをUPDATEします。
	 * @param inDocInfo DocumentInfoオブジェクト
	 */
	public void updateDocumentInfoOrderNumber(DocumentInfo inDocInfo) {

		// Only order_number changes here; the caller sets the new value on the object and uses its
		// id to pick the row.
		String strSQL = "update document_info set order_number = ? where id = ?";
		String[] param = new String[] {
				ts(inDocInfo.getOrderNumber()),
				ts(inDocInfo.getId())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * ドキュメント情報（document_info）を削除します。
	 * @param inDocInfo 削除対象のドキュメント情報
	 */
	public void deleteDocumentInfoAt(DocumentInfo inDocInfo) {
		// Removes only the document_info row. deleteCompleteDocumentInfoAt also clears the rows
		// that other tables hold for the same document.
		String strSQL = "delete from document_info where id = ?";
		String[] param = new String[] {
				ts(inDocInfo.getId())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * ブックマーク情報（bookmark_info）を登録します。
	 * @param inBookmarkInfo ブックマーク情報
	 */
	public void registBookmarkInfo(BookmarkInfo inBookmarkInfo) {
		// 新規登録。
		// insertする
		String strSQL = "insert into bookmark_info " +
						"(document_id, page_index, created_date, title) values " +
						"(?, ?, ?, ?)";
		// The created date is stored as milliseconds, and a null title is stored as an empty
		// string by ss.
		String[] param = new String[] {
			ts(inBookmarkInfo.getDocumentId()),
			ts(inBookmarkInfo.getPageIndex()),
			ds(inBookmarkInfo.getCreatedDate()),
			ss(inBookmarkInfo.getTitle())
		};
		dbObject.execSQL(strSQL, param);
		
	}
	
	/**
	 * ブックマーク情報（bookmark_info）を更新します。
	 * @param inBookmarkInfo ブックマーク情報
	 */
	public void updateBookmarkInfo(BookmarkInfo inBookmarkInfo) {
		// 既存の項目を更新します。
		// 更新
		String strSQL = "update bookmark_info " +
				"set created_date = ?, title = ? where id = ?";
		
		// Only the date and title change; the document and the page stay as they are.
		String[] param = new String[] {
			ds(inBookmarkInfo.getCreatedDate()),
			ss(inBookmarkInfo.getTitle()),
			ts(inBookmarkInfo.getId())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * ドキュメントに対応するブックマークのリスト(BookmarkInfo)を取得します。
	 * @param inDocumentId ドキュメントID
	 * @return リスト
	 */
	public List<BookmarkInfo> createBookmarkInfoArrayAt(int inDocumentId) {

		// Bookmarks come back sorted by page and then by creation time, so several bookmarks on
		// one page keep the order in which they were made.
		List<BookmarkInfo> rtnList = new ArrayList<BookmarkInfo>();
		
		String strSQL = "select id, page_index, created_date, title from bookmark_info where document_id = ? order by page_index, created_date";
		String[] param = new String[] {
				ts(inDocumentId)
		};
		
		Cursor objResult = dbObject.rawQuery(strSQL, param);
		if (objResult != null) {
			while(objResult.moveToNext()) {
				BookmarkInfo objInfo = new BookmarkInfo();
				objInfo.setId(objResult.getInt(0));
				// The document id is taken from the argument, since the query does not select that
				// column.
				objInfo.setDocumentId(inDocumentId);
				objInfo.setPageIndex(objResult.getInt(1));
				// The stored real value holds milliseconds, and dd turns it back into a Date.
				objInfo.setCreatedDate(dd(objResult.getDouble(2)));
				objInfo.setTitle(objResult.getString(3));
				
				rtnList.add(objInfo);
			}
		}
		objResult.close();

		return rtnList;
	}
	
	/**
	 * ドキュメントに対応するブックマーク情報（bookmark_info）のレコードを全て削除します。
	 * @param inDocInfo 対象のドキュメント情報
	 */
	public void deleteAllBookmarkInfoAt(DocumentInfo inDocInfo) {
		
		// Removes every bookmark whose document_id equals this document's id.
		String strSQL = "delete from bookmark_info where document_id = ?";
		String[] param = new String[] {
				ts(inDocInfo.getId())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * ブックマーク情報（bookmark_info）を削除します。
	 * @param inBookmarkInfo 対象のブックマーク情報
	 */
	public void deleteBookmarkInfoAt(BookmarkInfo inBookmarkInfo) {
		
		String strSQL = "delete from bookmark_info where id = ?";
		String[] param = new String[] {
				ts(inBookmarkInfo.getId())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * 利用履歴が1つでも存在するかチェックします。
	 * @param inType 利用履歴の種別
	 * @return 履歴が1つでも存在する場合はtrue
	 */
	public boolean checkLogRecordExist(int inType) {
		// The check only needs to know whether one row exists, so limit 1 is enough.
		boolean bFind = false;
		String strSQL = "select id from log_info where type = ? limit 1";
		String[] param = new String[] {
				ts(inType)
		};
		Cursor objResult = dbObject.rawQuery(strSQL, param);
		
		if (objResult != null && objResult.moveToNext()) {
			// 存在する。
			bFind = true;
		}
		objResult.close();
		
		return bFind;
	}
	
	/**
	 * 利用履歴が1つでも存在するかチェックします。
	 * @param inType 利用履歴の種別
	 * @param inRefInfo 参照情報
	 * @return 履歴が1つでも存在する場合はtrue
	 */
	public boolean checkLogRecordExist(int inType, String inRefInfo) {
		boolean bFind = false;
		String strSQL = "select id from log_info where type = ? and ref_info = ? limit 1";
		String[] param = new String[] {
				ts(inType),
				ss(inRefInfo)
		};
		Cursor objResult = dbObject.rawQuery(strSQL, param);
		
		if (objResult != null && objResult.moveToNext()) {
			// 存在する。
			bFind = true;
		}
		objResult.close();
		
		return bFind;
	}
	
	/**
	 * 新規利用履歴（log_info）を登録します。
	 * @param inType 種別
	 * @param inNum 数値
	 * @param inRefInfo 参照情報
	 */
	public void createLogRecord(int inType, int inNum, String inRefInfo) {

		// Each call adds a new row stamped with the current time. To raise the count of an
		// existing row, incrementLogRecord is used instead.
		String strSQL = "insert into log_info (type, num, ref_info, update_date) values (?, ?, ?, ?)";
		String[] param = new String[] {
				ts(inType),
				ts(inNum),
				ss(inRefInfo),
				ds(new Date())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * 利用履歴（log_info）が上限数を超えた場合、古いレコードを削除します。
	 * 
	 * @param inType 種別
	 * @param inLimitCount 保持する上限数
	 * @param inMaxCount 登録可能な上限数
	 */
	public void trimLogRecord(int inType, int inLimitCount, int inMaxCount) {
		// Rows are ranked newest first, and the offset picks the update_date of the row just past
		// inMaxCount + 1 rows. Every row of the type with that date or an older one is then
		// deleted.
		String selectSql = "select update_date from log_info where type = ? order by update_date desc limit 1 offset ?";
		String[] selectPparam = new String[] {
				ts(inType),
				ts(inMaxCount + 1)
		};
		String deleteSql = "delete from log_info where type = ? and update_date <= ? ";

		// Trimming starts only when the count is above inLimitCount. Example: with inLimitCount 50
		// and inMaxCount 60, a count of 55 passes this check, but there is no row at offset 61, so
		// nothing is deleted. A count of 70 reads the 62nd newest date and, when the dates all
		// differ, leaves the 61 newest rows.
		if (getLogRecordCountAt(inType) > inLimitCount) {
			Cursor objResult = dbObject.rawQuery(selectSql, selectPparam);
			if (objResult != null && objResult.moveToNext()) {
				Date objMaxDate = dd(objResult.getDouble(0));

				String[] deletePparam = new String[] {
						ts(inType),
						ds(objMaxDate)
				};
				// The comparison is on the stored milliseconds, so rows that share the cut-off
				// date are deleted together.
				dbObject.execSQL(deleteSql, deletePparam);
			}
			objResult.close();
		}
	}

	/**
	 * 利用履歴（log_info）のnumをインクリメントして変更日付を更新します。
	 * @param inType 種別
	 */
	public void incrementLogRecord(int inType) {

		// 利用履歴のnumをインクリメントします。
		String strSQL = "update log_info set num = num + 1, update_date = ? where type = ?";
		// Every row of this type is updated, and each one gets the same current time.
		String[] param = new String[] {
			ds(new Date()),
			ts(inType)
		};
		dbObject.execSQL(strSQL, param);
		
	}
	
	/**
	 * 利用履歴（log_info）のnumをインクリメントして変更日付を更新します。
	 * @param inType 種別
	 * @param inRefInfo 参照情報
	 */
	public void incrementLogRecord(int inType, String inRefInfo) {

		// 利用履歴のnumをインクリメントします。
		String strSQL = "update log_info set num = num + 1, update_date = ? where type = ? and ref_info = ?";
		String[] param = new String[] {
			ds(new Date()),
			ts(inType),
			ss(inRefInfo)
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * 指定された種別のログレコード数を取得します。
	 * @param inType 種別, -1は指定無し
	 * @return レコード数
	 */
	private int getLogRecordCountAt(int inType) {
		// An argument of -1 counts all rows without filtering by type; any other value counts only
		// that type.
		int iCount = 0;
		
		Cursor objResult;
		
		if (inType == -1) {
			objResult = dbObject.rawQuery("select count(id) from log_info", null);
		}else{
			objResult = dbObject.rawQuery("select count(id) from log_info where type = ?", new String[] { ts(inType)	});
		}
		
		if (objResult != null && objResult.moveToNext()) {
			iCount = objResult.getInt(0);
		}
		objResult.close();
		
		return iCount;
	}
	
	/**
	 * 最後に利用した利用履歴（LogInfo）を取得します。
	 * @param inType 対象の種別
	 * @return 利用履歴（LogInfo）
	 */
	public LogInfo getLatestLogInfoAt(int inType) {

		// Sorting by update_date newest first and taking one row gives the most recently used
		// record, or null if the type has no rows.
		LogInfo objLogInfo = null;
		// ログ情報取得SQL
		String strSQL = String.format("select %s from log_info where type = ? order by update_date desc LIMIT 1", LOGINFO_SELECT);
		
		String[] param = new String[] {
				ts(inType)
		};
		Cursor objResult = dbObject.rawQuery(strSQL, param);
		
		if (objResult != null && objResult.moveToNext()) {
			objLogInfo = createLogInfoFromResultSet(objResult);
		}
		objResult.close();
		
		return objLogInfo;
	}

	/**
	 * ログ情報（log_info）からレコードを取得します。
	 * @param inResultSet データ
	 * @return ログ情報（log_info）のレコード
	 */
	private LogInfo createLogInfoFromResultSet (Cursor inResultSet) {

		LogInfo objInfo = new LogInfo();
		// The column indexes follow the order of LOGINFO_SELECT: id, type, num, ref_info,
		// update_date.
		objInfo.setId(inResultSet.getInt(0));
		objInfo.setType(inResultSet.getInt(1));
		objInfo.setNum(inResultSet.getInt(2));
		objInfo.setRefInfo(inResultSet.getString(3));
		objInfo.setUpdateDate(dd(inResultSet.getDouble(4)));

		return objInfo;
	}
	
	/**
	 * 指定されたドキュメントに対応するレコードを全て削除します。
	 * document_info, bookmark_info, contents_info, 
	 * pagelabel_info, textsearch_infoからレコードを削除します。
	 * 
	 * @param inDocInfo 削除対象のドキュメント
	 */
	public void deleteCompleteDocumentInfoAt(DocumentInfo inDocInfo) {
		// All five deletes run in one transaction. If any of them throws, setTransactionSuccessful
		// is skipped, and endTransaction in the finally block rolls the whole set back. The
		// document row is deleted last, after the rows that refer to its id.
		try {
			// トランザクション
			dbObject.beginTransaction();
			// bookmark_infoから削除します。
			deleteAllBookmarkInfoAt(inDocInfo);
			
			deleteContentsItemInfoAt(inDocInfo);
			
			deletePageLabelInfoAt(inDocInfo);
			
			deleteTextSearchInfoAt(inDocInfo);
			
			// document_infoから削除します。
			deleteDocumentInfoAt(inDocInfo);
			
			// Without this call, endTransaction would roll back the deletes even when none of them
			// failed.
			dbObject.setTransactionSuccessful();
		} finally {
			dbObject.endTransaction();
		}
	}
	
	/**
	 * コンテンツ情報をDBに登録します。
	 * ContentsItemInfoの配列を保持可能です。
	 * @param inAryContentsItemInfo ContentsItemInfo配列
	 * @param inDocInfo 対象のドキュメント
	 */
	public void registContentsInfoArray(List<ContentsItemInfo> inAryContentsItemInfo, DocumentInfo inDocInfo) {
		
		registContentsInfoArray(inAryContentsItemInfo, inDocInfo, -1);
	}
	
	/**
	 * コンテンツ情報（contents_info）をDBに登録します。
	 * （再帰可能な配列としてのパターン）
	 * @param inAryContentsItemInfo コンテンツアイテム
	 * @param inDocInfo ドキュメント情報
	 * @param inParentId 親のID（階層化用）
	 */
	private void registContentsInfoArray(List<ContentsItemInfo> inAryContentsItemInfo, DocumentInfo inDocInfo, int inParentId) {
	
		// Order numbers start at 1 again in each sibling list, so they give the position among
		// siblings, not across the whole document. Example: top items A and B get 1 and 2, and A's
		// children get 1 and 2 as well.
		int iOrderNumber = 1;
		
		for ( ContentsItemInfo objInfo : inAryContentsItemInfo) {
			// The item is inserted before its children are handled, because the insert stores the
			// new row id on the item, and the recursive call uses that id as the children's
			// parent_id. The top level uses -1 as the parent.
			registContentsInfo(objInfo, inDocInfo, inParentId, iOrderNumber);
			
			if(objInfo.getSubItemArray() != null &&
					objInfo.getSubItemArray().size() > 0) {
				// サブアイテムがある場合は処理をします。
				registContentsInfoArray(objInfo.getSubItemArray(), inDocInfo, objInfo.getId());
			}
			// The counter rises after the subtree is written, so it counts siblings only.
			iOrderNumber++;
		}
	}
	
	/**
	 * コンテンツ情報（contents_info）を登録します。
	 * ContentsItemInfo単体でレコードを登録します。
	 * 
	 * @param inInfo コンテンツアイテム
	 * @param inDocInfo ドキュメント情報
	 * @param inParentId 親のID（階層化用）
	 * @param inOrderNumber オーダー番号
	 */
	private void registContentsInfo(ContentsItemInfo inInfo, DocumentInfo inDocInfo, int inParentId, int inOrderNumber) {
		
		// The document must already have its id, which registDocumentInfo sets.
		// getLastInsertRecordId must be called right after the insert, so nothing else may run on
		// the connection between the two steps.
		String strSQL = "insert into contents_info (document_id, parent_id, title, page_index, order_number) values (?, ?, ?, ?, ?)";
		String[] param = new String[] {
				ts(inDocInfo.getId()),
				ts(inParentId),
				ss(inInfo.getTitle()),
				ts(inInfo.getPageIndex()),
				ts(inOrderNumber)
		};
		
		dbObject.execSQL(strSQL, param);
		// insertのIDを取得します。
		inInfo.setId(getLastInsertRecordId());
	}
	
	/**
	 * コンテンツアイテムリストを取得します。
	 * 再帰的に子要素も取得します。また、depthも設定されます。
	 *  @param inDocInfo ドキュメント情報
	 *  @param inTopOnly 最上位のみを取得する場合は、trueを設定
	 *  @return コンテンツアイテムリスト
	 */
	public List<ContentsItemInfo> createContentsItemInfoArrayAt(DocumentInfo inDocInfo, boolean inTopOnly) {

		// Rows are read in two passes. The first pass builds every item and maps each id to its
		// item. The second pass attaches each item to its parent, so a child is found no matter
		// where its parent falls in the row order.
		List<ContentsItemInfo> rtnList = new ArrayList<ContentsItemInfo>();
		
		String strBaseSQL = "select id, parent_id, title, page_index from contents_info where document_id = ? %s order by order_number";
		
		String strTopOnlySQL = " ";
		// With only the top items selected, no child rows are read, so the returned items carry no
		// sub-items.
		if (inTopOnly) {
			// 親IDが-1のものが最上位
			strTopOnlySQL = " and parent_id = -1 ";
		}
		
		String strSQL = String.format(strBaseSQL, strTopOnlySQL);
		
		String[] param = new String[] {
				ts(inDocInfo.getId())
		};
		
		Cursor objResult = dbObject.rawQuery(strSQL, param);
		// 取得結果の受け皿を作ります。
		
		List<ContentsItemInfo> tmpList = new ArrayList<ContentsItemInfo>();
		// The map lets the second pass find a parent by id without a second query.
		Map<Integer, ContentsItemInfo> mapWork = new HashMap<Integer, ContentsItemInfo>();
		
		if (objResult != null) {
			while (objResult.moveToNext()) {
				ContentsItemInfo objInfo = new ContentsItemInfo();
				objInfo.setId(objResult.getInt(0));
				objInfo.setParentId(objResult.getInt(1));
				objInfo.setTitle(objResult.getString(2));
				objInfo.setPageIndex(objResult.getInt(3));
				
				// リストに追加します。
				tmpList.add(objInfo);
				
				// マッピングに追加します。
				mapWork.put(objInfo.getId(), objInfo);
			}
		}
		objResult.close();
		
		// 親子関係を設定します。
		for (ContentsItemInfo objInfo : tmpList) {
			// Items are visited in order_number order, so each parent receives its children in
			// their stored sibling order.
			int iParentId = objInfo.getParentId();
			
			if (iParentId == -1) {
				// トップアイテムは最上位のリストに追加します。
				rtnList.add(objInfo);
			}else{
				ContentsItemInfo objParentInfo = mapWork.get(iParentId);
				// An item whose parent_id is not among the rows read is skipped and does not
				// appear in the result.
				if (objParentInfo != null) {
					objParentInfo.addSubItem(objInfo);
				}
			}
		}
		
		// depthを設定します。
		for (ContentsItemInfo info : rtnList) {
			// setupDepth is called with 0 on each top item, after all parent and child links are
			// in place.
			info.setupDepth(0);
		}
		
		return rtnList;
	}
	
	/**
	 * 指定されたDocumentInfoに属するContentsInfoを削除します。
	 *  @param inDocInfo 対象のドキュメント情報
	 */
	public void deleteContentsItemInfoAt(DocumentInfo inDocInfo) {

		String strSQL = "delete from contents_info where document_id = ?";
		String[] param = new String[] {
				ts(inDocInfo.getId())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * ページラベル情報（pagelabel_info）を登録します。
	 * @param inPageLabelInfo ページラベル情報
	 * @param inDocInfo 対象ドキュメント
	 */
	public void registPageLabelInfo(PageLabelInfo inPageLabelInfo, DocumentInfo inDocInfo) {
		
		String strSQL = "insert into pagelabel_info (document_id, page_index, label_name) values (?, ?, ?)";
		String[] param = new String[] {
				ts(inDocInfo.getId()),
				ts(inPageLabelInfo.getPageIndex()),
				ss(inPageLabelInfo.getLabelName())
		};
		
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * ドキュメントに対応するページラベル情報を取得します。
	 * DBから取得した後で、mapに格納します。
	 * 
	 * @param inDocInfo 対象ドキュメント
	 * @return key:ページインデックス、value:ページラベル情報
	 */
	public Map<Integer, PageLabelInfo> getPageLabelMap(DocumentInfo inDocInfo) {

		// Rows are keyed by page index. If one page has two labels, the row read later replaces
		// the earlier one in the map.
		Map<Integer, PageLabelInfo> mapResult = new HashMap<Integer, PageLabelInfo>();
		
		String strSQL = "select page_index, label_name from pagelabel_info where document_id = ? order by page_index";
		String[] param = new String[] {
				ts(inDocInfo.getId())
		};
		
		Cursor objResult = dbObject.rawQuery(strSQL, param );
		if (objResult != null) {
			// 1件ずつ取得します。
			while(objResult.moveToNext()) {
				int iNowIndex = objResult.getInt(0);
				String strNowName = objResult.getString(1);
				PageLabelInfo objInfo = new PageLabelInfo(iNowIndex, strNowName);
				// PageLabelInfo is built from the same index and name that the key uses.
				mapResult.put(iNowIndex, objInfo);
			}
		}
		objResult.close();
		
		return mapResult;
	}
	
	/**
	 * 指定されたドキュメントに対応するレコードを削除します。
	 * @param inDocInfo 対象のドキュメント
	 */
	public void deletePageLabelInfoAt(DocumentInfo inDocInfo) {

		String strSQL = "delete from pagelabel_info where document_id = ?";
		String[] param = new String[] {
				ts(inDocInfo.getId())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * 全文検索情報（textsearch_info）を登録します。
	 * @param inTextSearchInfo 全文検索情報
	 * @param inDocInfo 対象のドキュメント
	 */
	public void registTextSearchInfo(TextSearchInfo inTextSearchInfo, DocumentInfo inDocInfo) {
		
		// One row holds the text of one page for one document, and searchText reads it back. The
		// page's position data is stored in position_data but is not read anywhere in this class.
		String strSQL = "insert into textsearch_info (document_id, page_index, text_data, position_data) values (?, ?, ?, ?)";
		String[] param = new String[] {
				ts(inDocInfo.getId()),
				ts(inTextSearchInfo.getPageIndex()),
				ss(inTextSearchInfo.getText()),
				ss(inTextSearchInfo.getCharPos())
		};
		
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * 全文検索を実施します。
	 * 指定されたキーワードを含むレコードのページ番号と内容を取得します。
	 * 
	 * @param inKeyword キーワード
	 * @param inDocInfo 対象のドキュメント
	 * @return TextSearchResultInfoリスト
	 */
	public List<TextSearchResultInfo> searchText(String inKeyword, DocumentInfo inDocInfo) {
		List<TextSearchResultInfo> rtnList = new ArrayList<TextSearchResultInfo>();
		
		// The LIKE pattern wraps the keyword in percent signs, so any page whose text contains the
		// keyword is returned. SQLite's LIKE ignores case for ASCII letters by default, which is
		// why the scan below works on lower-cased copies.
		String strSQL = "select page_index, text_data from textsearch_info where document_id = ? and text_data like ? order by page_index";
		Cursor objResult = dbObject.rawQuery(strSQL, new String[] {
				ts(inDocInfo.getId()),
				ss(String.format("%%%s%%", inKeyword))
		});
		
		if (objResult != null) {
			// 1件ずつ取得します。
			while(objResult.moveToNext()) {
				int iNowIndex = objResult.getInt(0);
				String strNowText = objResult.getString(1);
				
				// strNowText から、strNowKeywordの出現位置をすべて探す。
				String strNowWorkText = strNowText.toLowerCase();
				// Both the text and the keyword are lower-cased only to find match positions. The
				// snippets are then cut from the original text, so they keep the original letter
				// case.
				String strNowWorkKeyword = inKeyword.toLowerCase();
				int iTotalLen = strNowWorkText.length();
				int iKeywordLen = strNowWorkKeyword.length();
				int iNowStartIndex = 0;
				
				// Each match adds one result, and the search then jumps past the whole keyword, so
				// overlapping matches are not counted: "aa" in "aaa" is found once. An empty
				// keyword finds nothing.
				while (iKeywordLen > 0 && (iNowStartIndex = strNowWorkText.indexOf(strNowWorkKeyword, iNowStartIndex)) >= 0) {
					String strBefore = "";
					String strMatch = "";
					String strAfter = "";

					// １．前の情報を10文字
					if (iNowStartIndex > 0) {
						// The snippet before a match holds up to 10 characters. Example: a match
						// at index 4 gives characters 0 to 3, and a match at index 0 gives an
						// empty string.
						strBefore = strNowText.substring(Math.max(iNowStartIndex - 10, 0), iNowStartIndex);
					}
					// ２．対象の文字
					strMatch = strNowText.substring(iNowStartIndex, Math.min(iTotalLen, iNowStartIndex + iKeywordLen));

					// ３．後について100文字
					if (iTotalLen - (iNowStartIndex + iKeywordLen) > 0) {
						int startIndex = iNowStartIndex + iKeywordLen;
						// Example: in a 300-character text with a 5-character match at 50,
						// startIndex is 55 and endIndex is 150, so the 95 characters 55 to 149
						// follow the match; a shorter text gives the rest of it.
						int endIndex = iNowStartIndex + 100;
						if (endIndex > iTotalLen) {
							endIndex = iTotalLen;
						}
						strAfter = strNowText.substring(startIndex, endIndex);
					}

					// The fifth value passed in is always null here; only the page index and the
					// three text pieces are filled from the search.
					TextSearchResultInfo textSearchResultInfo = new TextSearchResultInfo(iNowIndex, strBefore, strMatch, strAfter, null);
					
					rtnList.add(textSearchResultInfo);
					
					// キーワードの文字数分飛ばして次を探す。
					iNowStartIndex += iKeywordLen;
				}
			}
		}
		objResult.close();
		
		return rtnList;
	}
	
	/**
	 * 指定されたドキュメントに対応するレコードを削除します。
	 * @param inDocInfo 対象のドキュメント
	 */
	public void deleteTextSearchInfoAt(DocumentInfo inDocInfo) {
		String strSQL = "delete from textsearch_info where document_id = ?";
		String[] param = new String[] {
				ts(inDocInfo.getId())
		};
		dbObject.execSQL(strSQL, param);
	}
	
	/**
	 * last_insert_rowidを取得します。
	 * 
	 * @return 挿入されたROW ID
	 */
	private int getLastInsertRecordId() {

		// last_insert_rowid belongs to the connection, so it returns the row id of the latest
		// insert made on dbObject. That is why callers read it right after their insert.
		int id = -1;
		Cursor objResult = dbObject.rawQuery("select last_insert_rowid()", null);
		if (objResult != null && objResult.moveToNext()) {
			id = objResult.getInt(0);
		}
		objResult.close();

		// The id stays -1 only if the query returned no row. The exception then stops the caller
		// from storing a wrong id.
		if (id == -1) {
			throw new RuntimeException("db row id error");
		}
		return id;
	}
	
	/**
	 * int値を文字列に変換します。
	 * @param iValue int値
	 * @return 文字列
	 */
	private String ts(int iValue){
		// All numbers are bound as strings, because the rawQuery and execSQL calls here take
		// String arrays. SQLite converts them to match the type of each column.
		return Integer.valueOf(iValue).toString();
	}
	
	/**
	 * long値を文字列に変換します。
	 * @param lValue long値
	 * @return 文字列
	 */
	private String ts(long lValue) {
		return Long.valueOf(lValue).toString();
	}
	
	/**
	 * 日付を文字列に変換します。
	 * @param objDate 日付
	 * @return 文字列
	 */
	private String ds(Date objDate) {
		// A date is stored as its milliseconds since the epoch, as a string. Example: a Date of
		// 1500 ms becomes "1500", which goes into a real column.
		return ts(objDate.getTime());
	}
	
	/**
	 * 日付に変換します。
	 * @param dDate double値
	 * @return 日付
	 */
	private Date dd(double dDate) {
		// This reverses ds: the real value read from the column is cut to a long in milliseconds.
		// Example: 1500.0 becomes new Date(1500).
		return new Date((long)dDate);
	}
	
	/**
	 * nullの対応をします。
	 * @param strValue 文字列
	 * @return null対応後
	 */
	private String ss(String strValue) {
		// Android does not accept null in these string argument arrays, so null is turned into an
		// empty string. A null text is therefore stored as "" and read back as "", not as null.
		if (strValue == null) {
			return "";
		}
		return strValue;
	}
	
	/**
	 * ドキュメントデータ（document_info）からレコードを取得します。
	 * @param  inResultSet レコード
	 * @return ドキュメントデータ（document_info）のレコード
	 */
	private DocumentInfo createDocumentInfoFromResultSet(Cursor inResultSet) {

		// The column positions must match the order in SQL_SELECT_DOCINFO_COLUMN. Changing either
		// one without the other would put values into the wrong fields.
		DocumentInfo objInfo = new DocumentInfo();
		// index固定で取得します。
		objInfo.setId(				inResultSet.getInt(0));
		objInfo.setLangId(			inResultSet.getInt(1));
		objInfo.setCategoryId(		inResultSet.getInt(2));
		objInfo.setContentsPageNumber(inResultSet.getInt(3));
		objInfo.setContentsPageInfo(inResultSet.getInt(4));
		objInfo.setIndexPageNumber(	inResultSet.getInt(5));
		// itemname
		for (int iItemNameIndex = 6;  iItemNameIndex <= 10; iItemNameIndex++) {
			String strItemName = inResultSet.getString(iItemNameIndex);
			// Only non-empty item names from columns 6 to 10 are added, so blank slots are dropped
			// and the rest move up. Example: stored names "A", "", "C" come back as the list A, C,
			// so getItemNameAt(1) then returns C.
			if (strItemName != null && strItemName.length() > 0) {
				objInfo.addItemName(strItemName);
			}
		}
		objInfo.setStrFileName(		inResultSet.getString(11));
		objInfo.setFileSize(		inResultSet.getInt(12));
		objInfo.setStrFileServerUrl(inResultSet.getString(13));
		objInfo.setOrderNumber(		inResultSet.getInt(14));
		objInfo.setSearchInfo(		inResultSet.getInt(15));
		objInfo.setThumbnailInfo(	inResultSet.getInt(16));
		
		
		return objInfo;
	}

	/**
	 * データベースを取得します。
	 * @return	データベース
	 */
	public SQLiteDatabase getDbObject() {
		// The getter returns the same connection the manager uses, which is null before
		// openAndInit or after close.
		return dbObject;
	}
	
	/**
	 * ログ情報取得SQL
	 */
	private static final String LOGINFO_SELECT = " id, type, num, ref_info, update_date ";
	
	/**
	 * ドキュメント情報のselect句
	 */
	private static final String SQL_SELECT_DOCINFO_COLUMN = 
						" id, lang_id, category_id, contents_page, contents_info," +
						"index_page, item_name_1, item_name_2, item_name_3, item_name_4," +
						"item_name_5, document_name, file_size, server_url, order_number," +
						"search_info, thumbnail_info ";
	
	/**
	 * The columns are declared in the same order as SQL_SELECT_DOCINFO_COLUMN. The two indexes
	 * below support the lookup by language and order and the lookup by language and server URL.
	 */
	private static final String SQL_CREATE_TABLE_DI_1 =
			"create table if not exists document_info(id integer primary key autoincrement, " +
			"lang_id integer, category_id integer, contents_page integer, contents_info integer, " +
			"index_page integer, item_name_1 text, item_name_2 text, item_name_3 text, item_name_4 text, " +
			"item_name_5 text, document_name text, file_size integer, server_url text, order_number integer, " +
			"search_info integer, thumbnail_info integer)";
	private static final String SQL_CREATE_INDEX_DI_1 = "create index if not exists lang_order_index on document_info(lang_id, order_number)";
	private static final String SQL_CREATE_INDEX_DI_2 = "create index if not exists lang_serverpath_index on document_info(lang_id, server_url)";
	
	/**
	 * created_date is declared real, and it holds the millisecond values written by ds.
	 */
	private static final String SQL_CREATE_TABLE_BI_1 =
			"create table if not exists bookmark_info(id integer primary key autoincrement, " +
			"document_id integer, page_index integer, created_date real, title text)";
	private static final String SQL_CREATE_INDEX_BI_1 = "create index if not exists doc_pagex_created_index on bookmark_info(document_id, page_index, created_date)";

	/**
	 * The index on type and update_date supports the newest-first reads and the date cut-off in
	 * trimLogRecord.
	 */
	private static final String SQL_CREATE_TABLE_LI_1 =
			"create table if not exists log_info(id integer primary key autoincrement, " +
			"type integer, num integer, ref_info text, update_date real)";
	private static final String SQL_CREATE_INDEX_LI_1 = "create index if not exists type_update_index on log_info(type, update_date)";
	
	private static final String SQL_CREATE_TABLE_CS_1 =
			"create table if not exists contents_info(id integer primary key autoincrement, " +
			"document_id integer, parent_id integer, title text, page_index integer, order_number integer)";
	private static final String SQL_CREATE_INDEX_CS_1 = "create index if not exists doc_order_index on contents_info(document_id, order_number)";

	private static final String SQL_CREATE_TABLE_PL_1 =
			"create table if not exists pagelabel_info(id integer primary key autoincrement, " +
			"document_id integer, page_index integer, label_name text)";
	private static final String SQL_CREATE_INDEX_PL_1 = "create index if not exists doc_page_index on pagelabel_info(document_id, page_index)";
	
	private static final String SQL_CREATE_TABLE_TS_1 =
			"create table if not exists textsearch_info(id integer primary key autoincrement, " +
			"document_id integer, page_index integer, text_data text, position_data text)";
	private static final String SQL_CREATE_INDEX_TS_1 = "create index if not exists doc_page_index on textsearch_info(document_id, page_index)";
	
	/**
	 * データベースを作成するヘルパークラスです。
	 * 
	 */
	public static class ManualDbHelper extends SQLiteOpenHelper {
		
		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 */
		public ManualDbHelper(Context context) {
			// The database file is local.db, with schema version 1 and the default cursor factory.
			super(context, "local.db", null, 1);
		}

		/**
		 * SQLiteOpenHelper runs this only when the database file does not exist yet. Changes to
		 * these statements therefore reach an existing install only through the version number and
		 * onUpgrade.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// テーブルとインデックスの作成
			db.execSQL(SQL_CREATE_TABLE_DI_1);
			db.execSQL(SQL_CREATE_INDEX_DI_1);
			db.execSQL(SQL_CREATE_INDEX_DI_2);
			db.execSQL(SQL_CREATE_TABLE_BI_1);
			db.execSQL(SQL_CREATE_INDEX_BI_1);
			db.execSQL(SQL_CREATE_TABLE_LI_1);
			db.execSQL(SQL_CREATE_INDEX_LI_1);
			db.execSQL(SQL_CREATE_TABLE_CS_1);
			db.execSQL(SQL_CREATE_INDEX_CS_1);
			db.execSQL(SQL_CREATE_TABLE_PL_1);
			db.execSQL(SQL_CREATE_INDEX_PL_1);
			db.execSQL(SQL_CREATE_TABLE_TS_1);
			db.execSQL(SQL_CREATE_INDEX_TS_1);
		}

		/**
		 * This runs only when the version passed to the constructor is higher than the stored one.
		 * With version 1 fixed, it is not reached.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
}
