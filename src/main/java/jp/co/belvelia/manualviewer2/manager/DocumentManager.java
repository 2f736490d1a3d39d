package jp.co.belvelia.manualviewer2.manager;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.belvelia.manualviewer2.manager.bean.ContentsItemInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import jp.co.belvelia.manualviewer2.util.Common;
import jp.co.belvelia.manualviewer2.util.Utils;

/**
 * Single shared instance, created on the first getInstance call.
 */
public class DocumentManager {
	private static DocumentManager documentManager;
	
	private Context context;
	
	private DocumentManager() {
		
	}
	
	
	public static DocumentManager getInstance() {
		if (documentManager == null) {
			documentManager = new DocumentManager();
		}
		return documentManager;
	}
	
	/**
	 * Must be called before any path method, since the root path reads this context's files
	 * directory.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Create document root directory.Throw an exception when it cannot create the
	 * directory
	 */
	public void createDocumentLocalFileRootPath() {

		String strPath = getDocumentLocalFileRootPath();

		File objDocRoot = new File(strPath);

		// mkdirs runs only when the folder is missing; if it still cannot be created, a
		// RuntimeException is thrown.
		if (!objDocRoot.exists() && !objDocRoot.mkdirs()) {
			throw new RuntimeException();
		}
	}

	
	public String getDocumentLocalFileRootPath() {
		return Utils.combinePath(this.context.getFilesDir().getAbsolutePath(), Common.DIR_DOC);
	}
	
	public String getDocumentLocalFileName(DocumentInfo inDocInfo) {
		// Example: id 42 gives "p_0000042.pdf"; larger ids just widen the number, and -1 gives
		// "p_-000001.pdf".
		return String.format(Locale.US, "p_%07d.pdf", inDocInfo.getId());
	}
	
	public String getDocumentLocalFilePath(DocumentInfo inDocInfo) {
		String strFullPath = null;
		
		String strRootPath = getDocumentLocalFileRootPath();
		String strFilePath = getDocumentLocalFileName(inDocInfo);

		if (strRootPath != null && strFilePath != null) {
			strFullPath = Utils.combinePath(strRootPath, strFilePath);
		}
		
		return strFullPath;
	}
	
	public String getDocumentLocalThumbnailFileName(DocumentInfo inDocInfo) {
		// Same padding as the PDF name, e.g. id 42 gives "t_0000042.png".
		return String.format(Locale.US, "t_%07d.png", inDocInfo.getId());
	}
	
	public String getDocumentLocalThumbnailFilePath(DocumentInfo inDocInfo) {
		String strRootPath = getDocumentLocalFileRootPath();
		String strFilePath = getDocumentLocalThumbnailFileName(inDocInfo);

		// Unlike getDocumentLocalFilePath, which returns null, a missing part here throws.
		if (strRootPath == null || strFilePath == null) {
			throw new RuntimeException();
		}
		File objFile = new File(strRootPath, strFilePath);

		return objFile.getPath();
	}
	
	/**
	 * Delete registered PDF file and thumbnail from local storage.
	 * @param inDocInfo DocumentInfo
	 */
	public void deleteLocalFile(DocumentInfo inDocInfo) {
		String strDocFullPath = getDocumentLocalFilePath(inDocInfo);
		Utils.deleteLocalFileIfExist(strDocFullPath);

		String strThumbnailFullPath = getDocumentLocalThumbnailFilePath(inDocInfo);
		Utils.deleteLocalFileIfExist(strThumbnailFullPath);
	}
	
	/**
	 * Create DocumentInfo array(Thumbnail autornatic acquisition-free)
	 * @return  DocumentInfo array
	 */
	public List<DocumentInfo> createDocumentInfoArray(int inLangId) {
		return this.createDocumentInfoArray(inLangId, false);
	}
	
	/**
	 * Create DocumentInfo array of the language
	 * @return  DocumentInfo array
	 */
	public List<DocumentInfo> createDocumentInfoArray(int inLangId, boolean thumnailRequired) {
		return DbManager.getInstance().createDocumentInfoList(inLangId);
	}
	
	/**
	 * create new DocumentInfo from ServerFileInfo
	 * @param inFrom     ServerFileInfo
	 * @param pdfFilePath PDF path
	 * @param searchFilePath Search info file path 
	 * @param thumbnailFilePath Thumbnail info file path 
	 * @param aryContents Contents items array
	 * @return create DocumentInfo
	 */
	private DocumentInfo createDocumentInfoFromServerInfo(ServerFileInfo inFrom, String pdfFilePath,
			String searchFilePath,
			String thumbnailFilePath,
			List<ContentsItemInfo> aryContents) {

		DocumentInfo objCopy = new DocumentInfo();

		// Starts at -1; any final id comes from registration in the database.
		objCopy.setId(Common.INVALID_DOCUMENT_ID);
		objCopy.setLangId(inFrom.getLangId());
		objCopy.setCategoryId(inFrom.getCategoryId());
		objCopy.setContentsPageNumber(inFrom.getContentsPageNumber());
		objCopy.setIndexPageNumber(inFrom.getIndexPageNumber());

		for (String objItemName : inFrom.getItemNameArray()) 
		{
			objCopy.addItemName(objItemName);
		}

		objCopy.setStrFileName(inFrom.getFileName());
	       objCopy.setFileSize(inFrom.getFileSize());
		objCopy.setStrFileServerUrl(inFrom.getFileServerUrl());
		objCopy.setOrderNumber(Integer.MAX_VALUE - 1);
		// Replaces the server size set above with the size of the downloaded local PDF.
		objCopy.setFileSize(Utils.getFileSize(pdfFilePath));

		// Flags are 1 when the data exists and 0 otherwise; an empty contents list counts as
		// absent.
		objCopy.setContentsPageInfo(aryContents != null && aryContents.size() > 0 ? Common.CONTENTS_PAGE_INFO_XML : Common.CONTENTS_PAGE_INFO_NONE);
	    objCopy.setSearchInfo(searchFilePath != null ? Common.SEARCH_INFO_XML : Common.SEARCH_INFO_NONE);
	    objCopy.setThumbnailInfo(thumbnailFilePath != null ? Common.THUMBNAIL_INFO_IMG : Common.THUMBNAIL_INFO_NONE);

		return objCopy;

	}

	
	/**
	 * Check if selected file is downloads or not.
	 * 
	 * @param inInfo	Selected ServerFileInfo
	 * @return	true	Downloaded
	 * 			false	Not downloaded
	 */
	public boolean checkFileByServerFileInfo(ServerFileInfo inInfo) {
		return DbManager.getInstance().checkDocumentInfoByServerFileUrl(inInfo.getFileServerUrl(), inInfo.getLangId());
	}
	
	
	/**
	 * Get DocumentInfo from serverInfo
	 * @param inInfo	Selected ServerFileInfo
	 * @return	DocumentInfo
	 */
	public DocumentInfo getDocumentInfoByServerFileInfo(ServerFileInfo inInfo) {
		return DbManager.getInstance().getDocumentInfoByServerFileUrl(inInfo.getFileServerUrl(), inInfo.getLangId());
	}
	
	/**
	 * Register the document to database.
	 * 
	 * @param inServerFileInfo	ServerFileInfo(download target file) 
	 * @param inLocalFileDic	Local file path dictionary of the document file
	 * @return Result of register returns 'true', when it successfully completes
	 */
	public boolean registDocument(ServerFileInfo inServerFileInfo, Map<Integer, String> inLocalFileDic) {

		// Keys are download targets; only the PDF is required.
		String strOrgPdfFilePath 		= inLocalFileDic.get(Common.DOWNLOAD_TARGET_PDF);
		String strContentsFilePath 	= inLocalFileDic.get(Common.DOWNLOAD_TARGET_CONTENTS);
		String strSearchFilePath 		= inLocalFileDic.get(Common.DOWNLOAD_TARGET_SEARCH);
		String strThumbnailFilePath 	= inLocalFileDic.get(Common.DOWNLOAD_TARGET_THUMBNAIL);

		DbManager objDb = DbManager.getInstance();
		try {
			// Every database step below runs in one transaction; any exception returns false and
			// the transaction ends without success.
			objDb.getDbObject().beginTransaction();

			if ( strOrgPdfFilePath == null ) 
				throw new Exception();

			List<ContentsItemInfo> aryContents = null;
			if ( strContentsFilePath != null ) {
				aryContents = XMLParser.parseContentsListFromFile(strContentsFilePath);
			}

			DocumentInfo objNewInfo = createDocumentInfoFromServerInfo(inServerFileInfo,
					strOrgPdfFilePath, strSearchFilePath, strThumbnailFilePath, aryContents);

			// Page numbers of contents and index
			if ( strContentsFilePath != null ) {
				// Index 0 is the contents page and index 1 the index page; these override the
				// server values.
				int[] rtnVal = XMLParser.parsetPageNumberInfoFromFile(strContentsFilePath);
				objNewInfo.setContentsPageNumber(rtnVal[0]);
				objNewInfo.setIndexPageNumber(rtnVal[1]);
			}

			objDb.registDocumentInfo(objNewInfo);

			//　content information register
			objDb.deleteContentsItemInfoAt(objNewInfo);
			if ( aryContents != null && aryContents.size() > 0 ) {
				objDb.registContentsInfoArray(aryContents, objNewInfo);
			}

			// Text search information register.
			objDb.deleteTextSearchInfoAt(objNewInfo);
			objDb.deletePageLabelInfoAt(objNewInfo);

			if ( strSearchFilePath != null ) {
				XMLParser.parseAndRegistSearchInfoFromFile(strSearchFilePath, objDb, objNewInfo);
			}

			// move file(PDF)
			String strNewPath = getDocumentLocalFilePath(objNewInfo);

			if ( strNewPath == null ) {
				throw new Exception();
			}
			// An existing file at the destination is removed first; if that removal fails,
			// registration is aborted.
			if ( !Utils.deleteLocalFileIfExist(strNewPath) ) {
				throw new Exception();
			}

			if ( !Utils.moveFile(strOrgPdfFilePath, strNewPath) ) {
				throw new Exception();
			}

			// move file(thumbnail)
			String strNewThumbnailFilePath = getDocumentLocalThumbnailFilePath(objNewInfo);
			// The old thumbnail is removed even when no new one was downloaded.
			if ( !Utils.deleteLocalFileIfExist(strNewThumbnailFilePath) ) {
				throw new Exception();
			}
			if ( strThumbnailFilePath != null) {
				if ( !Utils.moveFile(strThumbnailFilePath, strNewThumbnailFilePath) ) {
					throw new Exception();
				}
			}

			// Marked successful only after both files have moved, so a failed move keeps the
			// database unchanged.
			objDb.getDbObject().setTransactionSuccessful();

			// The download log is written after success is marked but before endTransaction in the
			// finally block.
			if ( objNewInfo != null ) {
				// Register DownloadLog
				LogManager.getInstance().createDownloadLog(objNewInfo);
			}

			return true;

		} catch (Exception e) {
			return false;
		} finally {
			objDb.getDbObject().endTransaction();
		}
	}

	
	public DocumentInfo getDocumentById(int inId)
	{
		return DbManager.getInstance().getDocumentById(inId);
	}
	
	/**
	 * Update order number 
	 * @param inAryDocInfo The array of document info that should be updated. 
	 */
	public void updateDocumentInfoOrderNumber(ArrayList<DocumentInfo> inAryDocInfo) {

		DbManager objDb = DbManager.getInstance();
		try {
			// All order updates commit together; an exception skips setTransactionSuccessful and
			// still propagates to the caller.
			objDb.dbObject.beginTransaction();
			for (DocumentInfo objDocInfo : inAryDocInfo) {
				objDb.updateDocumentInfoOrderNumber(objDocInfo);
			}
			objDb.dbObject.setTransactionSuccessful();
		} finally {
			objDb.dbObject.endTransaction();
		}

	}
	
	/**
	 * Delete document info from local storage.
	 * @param inAryDocInfo DocumentInfo array for deletion 
	 */
	public void deleteDocumentInfos(ArrayList<DocumentInfo> inAryDocInfo) {
        DbManager objDb = DbManager.getInstance();
		// Each document's files are deleted before its database rows, with no shared transaction.
		for (DocumentInfo objDocInfo : inAryDocInfo) {
			deleteLocalFile(objDocInfo);
			objDb.deleteCompleteDocumentInfoAt(objDocInfo);
	    }
	}
}
