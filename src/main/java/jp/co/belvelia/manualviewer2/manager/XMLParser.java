/*
 * Turns the manual viewer's XML formats into beans: a server file list parsed into a DOM and
 * queried with XPath, table-of-contents files read with a pull parser into a tree of
 * ContentsItemInfo, a cover/start page pair, and search files whose records go straight to the
 * database. Every method is static and shares no state, so calls can come in any order. The
 * table-of-contents parse is split between parseContentsListFromFile, which handles top-level <ci>
 * entries, and parseCIChild, which recurses for nested entries on the same parser cursor. Failures
 * end differently per method: the file list comes back empty, the contents and page parses keep
 * what was read, and the search parse rethrows.
 */
package jp.co.belvelia.manualviewer2.manager;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import jp.co.belvelia.manualviewer2.manager.bean.ContentsItemInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.PageLabelInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TextSearchInfo;
import jp.co.belvelia.manualviewer2.util.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *管理XMLファイル解析クラス。<br>
 *主に、管理XMLファイル解析する。
 */
public class XMLParser {

    // ファイルリストタグ種類
    /** XMLタグ： 取扱説明書の各PDFデータ */
    private static final String TAG_FILEINFO_PI = "pi";
    /** XMLタグ： 取扱説明書の各PDFデータカテゴリ */
    private static final String TAG_FILEINFO_CT = "ct";
    /** XMLタグ： 取扱説明書の各PDFデータカテゴリにあるnodeのname：目次情報XMLサーバパス */
    private static final String TAG_FILEINFO_CU = "cu";
    /** XMLタグ： 取扱説明書の各PDFデータカテゴリにあるnodeのname：ローカル保存用PDFサーバパス */
    private static final String TAG_FILEINFO_FU = "fu";
    /** XMLタグ： 取扱説明書の各PDFデータカテゴリにあるnodeのname：部品  */
    private static final String TAG_FILEINFO_IN = "in";
    /** XMLタグ： 取扱説明書の各PDFデータカテゴリにあるnodeのname：ローカル保存用PDFサーバパスファイル名  */
    private static final String TAG_FILEINFO_FN = "fn";
    /** XMLタグ： 取扱説明書の各PDFデータカテゴリにあるnodeのname： PDFファイルサイズ */
    private static final String TAG_FILEINFO_FS = "fs";
    /** XMLタグ： 取扱説明書の各PDFデータカテゴリにあるnodeのname： 検索用PDFサーバパス  */
    private static final String TAG_FILEINFO_SU = "su";
    /** XMLタグ： 取扱説明書の各PDFデータカテゴリにあるnodeのname： サムネイル用PDFサーバパス  */
    private static final String TAG_FILEINFO_TU = "tu";

    // 目次情報XMLタグ種類
    // 目次情報タグ
    /** XMLタグ： 目次情報タグ */
    private static final String TAG_CONTENTS_CI = "ci";
    /** XMLタグ： 目次情報属性 目次タイトル名 */
    private static final String TAG_CONTENTS_ATTRIBUTE_CI_TITLE = "title";
    /** XMLタグ： 目次情報属性 PDFのページ番号(0スタート) */
    private static final String TAG_CONTENTS_ATTRIBUTE_CI_PAGE = "page";
    /** XMLタグ： 目次情報ヘッダータグ */
    private static final String TAG_CONTENTS_FLG = "flg";
    /** XMLタグ： 目次情報属性 */
    private static final String TAG_CONTENTS_ATTRIBUTE_FLG_VALUE = "value";
    /** XMLタグ： 取扱説明書の章 */
    private static final String TAG_CONTENTS_IP = "ip";
    /** XMLタグ： 閲覧カバーページ */
    private static final String TAG_CONTENTS_CP = "cp";

    // 検索XMLタグ種類
    // 検索XML
    /** XMLタグ： 検索XML サーチ結果タグ */
    private static final String TAG_SEARCH_SP = "sp";
    /** XMLタグ： 検索XML サーチ結果のページ番号 */
    private static final String TAG_SEARCH_ATTRIBUTE_SP_PN = "pn";
    /** XMLタグ： 検索XML ページラベルタグ */
    private static final String TAG_SEARCH_LI = "li";
    /** XMLタグ： 検索XML ページラベル番号 */
    private static final String TAG_SEARCH_ATTRIBUTE_LI_N = "n";
    /** XMLタグ： 検索XML ページラベルタイトル */
    private static final String TAG_SEARCH_ATTRIBUTE_LI_T = "t";
    /** XMLタグ： 検索XML サーチ結果の文段 */
    private static final String TAG_SEARCH_T = "t";
    /** XMLタグ： サーチ結果のページ文字列 */
    private static final String TAG_SEARCH_P = "p";

    /**
     * サーバ最上位XML取得(文字列解析)。<br>
     * サーバ最上位XMLを解析して、指定された言語IDのファイル情報リストを取得する。
     * @param inXmlData
     *      解析対象データ
     * @param inLangId
     *      解析対象の言語ID
     * @return
     *      解析結果
     */
    @SuppressWarnings("resource")
    public static List<ServerFileInfo> parseServerFileListFromData(ByteArrayOutputStream inXmlData, int inLangId) {
        // The list is created before the try so the catch can clear it and the method never
        // returns null; on any failure the caller gets an empty list rather than a partial one.
        List<ServerFileInfo> aryFileInfo = new ArrayList<ServerFileInfo>();

        try {
            // 解析準備
            DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
            objFactory.setIgnoringElementContentWhitespace(true);

            DocumentBuilder objBuilder = objFactory.newDocumentBuilder();
            // The whole buffer is copied and parsed into memory at once; a malformed document
            // throws here and ends in the catch with an empty result.
            Document objDoc = objBuilder.parse(new ByteArrayInputStream(inXmlData.toByteArray()));
            Element objRoot = objDoc.getDocumentElement();

            XPathFactory objXPathFactory = XPathFactory.newInstance();
            XPath objXPath = objXPathFactory.newXPath();
            NodeList objFileListNodeList = null;
            NodeList objPdfInfoList = null;

            // fl(ファイル種別情報)を抜き出す
            objFileListNodeList = (NodeList)objXPath.evaluate("fl", objRoot, XPathConstants.NODESET);
            // The relative path "fl" selects only the root's direct fl children, so fl elements
            // deeper in the tree are ignored.
            if (objFileListNodeList != null) {
                Node objFileListNode = null;
                Node objPdfInfoNode = null;

                // 抜き出された分を順次チェック
                int iMaxFileListIndex = objFileListNodeList.getLength();
                // Each fl's children are scanned directly rather than with another XPath query;
                // whitespace text nodes and non-pi elements drop out through the name check below.
                for (int iNowFileListIndex = 0; iNowFileListIndex < iMaxFileListIndex; iNowFileListIndex++) {
                    // 対象ノード取得
                    objFileListNode = objFileListNodeList.item(iNowFileListIndex);

                    // 子ノード(PDFファイル情報)リストを取得
                    objPdfInfoList = objFileListNode.getChildNodes();

                    // 取得分を順次チェック
                    Node objInfoNode = null;
                    NodeList objInfoListNode = null;
                    String strInfoName = null;
                    String strInfoValue = null;
                    int iMaxInfoIndex;
                    int iMaxPdfIndex = objPdfInfoList.getLength();
                    for (int iNowPdfIndex = 0; iNowPdfIndex < iMaxPdfIndex; iNowPdfIndex++) {
                        // 対象PDFファイル情報ノード取得
                        objPdfInfoNode = objPdfInfoList.item(iNowPdfIndex);
                        // Text nodes report names such as "#text", so this case-insensitive
                        // comparison also skips whitespace between elements, while "PI" and "pi"
                        // both count.
                        if (0 != objPdfInfoNode.getNodeName().compareToIgnoreCase(TAG_FILEINFO_PI))
                            continue;

                        // PDFファイルなら、ここにくる
                        // 情報格納のため、新規情報作成
                        ServerFileInfo objNowFileInfo = new ServerFileInfo();
                        // Every entry takes the caller's language ID, since no language is read
                        // from the XML.
                        objNowFileInfo.setLangId(inLangId);

                        // ファイル情報(=pi 内の情報)を抜き出し
                        objInfoListNode = objPdfInfoNode.getChildNodes();
                        iMaxInfoIndex = objInfoListNode.getLength();
                        // Child elements are matched by name case-insensitively and unknown names
                        // are ignored, so the order of the fields inside pi does not matter.
                        for (int iNowInfoIndex = 0; iNowInfoIndex < iMaxInfoIndex; iNowInfoIndex++) {
                            // ファイル情報取得
                            objInfoNode = objInfoListNode.item(iNowInfoIndex);
                            strInfoName = objInfoNode.getNodeName();
                            // getTextContent returns the concatenated text of the node and its
                            // descendants, so each field is read as plain text.
                            strInfoValue = objInfoNode.getTextContent();

                            // 各情報をセット
                            if (null != strInfoName) {
                                if (0 == strInfoName.compareToIgnoreCase(TAG_FILEINFO_CT)) {
                                    // The numeric fields ct and fs go through
                                    // Utils.convertStringToInt with 0 passed as the fallback
                                    // argument.
                                    objNowFileInfo.setCategoryId(Utils.convertStringToInt(strInfoValue, 0));
                                } else if (0 == strInfoName.compareToIgnoreCase(TAG_FILEINFO_CU)) {
                                    objNowFileInfo.setContentsInfoUrl(strInfoValue);
                                } else if (0 == strInfoName.compareToIgnoreCase(TAG_FILEINFO_FU)) {
                                    objNowFileInfo.setFileServerUrl(strInfoValue);
                                } else if (0 == strInfoName.compareToIgnoreCase(TAG_FILEINFO_IN)) {
                                    // in is the only field that is added rather than set, so a pi
                                    // with several in elements keeps each of them.
                                    objNowFileInfo.addItemName(strInfoValue);
                                } else if (0 == strInfoName.compareToIgnoreCase(TAG_FILEINFO_FN)) {
                                    objNowFileInfo.setFileName(strInfoValue);
                                } else if (0 == strInfoName.compareToIgnoreCase(TAG_FILEINFO_FS)) {
                                    objNowFileInfo.setFileSize(Utils.convertStringToInt(strInfoValue, 0));
                                } else if (0 == strInfoName.compareToIgnoreCase(TAG_FILEINFO_SU)) {
                                    objNowFileInfo.setSearchFileUrl(strInfoValue);
                                } else if (0 == strInfoName.compareToIgnoreCase(TAG_FILEINFO_TU)) {
                                    objNowFileInfo.setThumbnailFileUrl(strInfoValue);
                                }
                            }
                        } // for (iMaxInfoIndex);

                        // 情報が有効かをチェックし、格納する
                        if (objNowFileInfo.hasInfo()) {
                            // Entries are kept only when hasInfo accepts them, so an incomplete pi
                            // block drops out without failing the whole list.
                            aryFileInfo.add(objNowFileInfo);
                        }
                    } // for (iMaxPdfIndex)
                } // for (iMaxFileListIndex);
            } // if (objFileListNodeList != null)
        } catch (Exception e) {
            // Clearing makes the result all-or-nothing: entries parsed before the error are
            // discarded.
            if (null != aryFileInfo) {
                aryFileInfo.clear();
            }
        }

        return aryFileInfo;
    }


    /**
     * 目次情報XML取得(ファイル入力)。<br>
     * 目次情報XMLを解析して、情報を取得する。
     * @param inLocalXmlFilePath
     *     目次情報XMLパス
     * @return
     *     XMLにある各目次情報
     */
    public static List<ContentsItemInfo> parseContentsListFromFile(String inLocalXmlFilePath) {

        // rtnList is reassigned to null when the flg header asks for it, the one case where this
        // method returns null instead of a list.
        List<ContentsItemInfo> rtnList = new ArrayList<ContentsItemInfo>();
        FileInputStream fis = null;
        InputStreamReader isr = null;

        try {
            // nestFlag is true while the latest top-level <ci> is open with no child seen yet;
            // another <ci> start in that state is its first child, and a </ci> in that state means
            // the entry is a leaf.
            boolean nestFlag = false;

            XmlPullParser parser = Xml.newPullParser();
            fis = new FileInputStream(inLocalXmlFilePath);
            isr = new InputStreamReader(fis);
            // The reader is built without a charset, so the file is decoded with the platform
            // default encoding.
            parser.setInput(isr);

            ContentsItemInfo contentsItemInfo = null;

            for(int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                switch(type) {
                    case XmlPullParser.START_TAG:
                        // 開始タグを見つけたとき
                        // タグ名を取得
                        String tag = parser.getName();
                        // Tag names are compared case-sensitively here, unlike in the server file
                        // list.
                        if(TAG_CONTENTS_FLG.equals(tag)) {
                            // FLG
                            String flg = parser.getAttributeValue(null, TAG_CONTENTS_ATTRIBUTE_FLG_VALUE);
                            // A flg value of "1" stops the parse and returns null, dropping any
                            // entries already collected; the finally block still closes the
                            // streams.
                            if("1".equals(flg)) {
                                // 処理を行なわず、nullを返す
                                rtnList = null;
                                return rtnList;
                            }
                        } else if(TAG_CONTENTS_CI.equals(tag)) {
                            // 「<ci>」が表れた場合は、ネストフラグを判定し、
                            // childContentsItemInfoへ代入する。
                            // XMLは1～順番に解析していき、1個前の<ci>データに対し
                            // 次に出てくる<ci><ci>タグが子供である。
                            if(nestFlag) {
                                // parseCIChild starts on this child's start tag and reads through
                                // the parent's end tag, so that </ci> never reaches the END_TAG
                                // branch below and the parent is added here instead. For <ci A><ci
                                // B/><ci C/></ci> it returns [B, C] and A is added once with those
                                // children.
                                List<ContentsItemInfo> childContentsItemInfoList = parseCIChild(parser, 1);
                                // 現在のインスタンスに対し、子供のContentsItemInfoListを紐づける
                                contentsItemInfo.setChildContentsItemInfoList(childContentsItemInfoList);
                                rtnList.add(contentsItemInfo);
                                // 次の<ci>用にネストフラグを初期化
                                nestFlag = false;
                            } else {
                                // A new entry is made for each top-level <ci> that opens while
                                // none is pending; an absent or empty title or page attribute
                                // leaves that field unset.
                                contentsItemInfo = new ContentsItemInfo();

                                String title = parser.getAttributeValue(null, TAG_CONTENTS_ATTRIBUTE_CI_TITLE);
                                String page = parser.getAttributeValue(null, TAG_CONTENTS_ATTRIBUTE_CI_PAGE);

                                if(title != null && !("".equals(title))) {
                                    contentsItemInfo.setTitle(title);
                                }

                                if(page != null && !("".equals(page))) {
                                    // Integer.parseInt throws on a non-numeric page, and the catch
                                    // then returns only the entries added before it.
                                    contentsItemInfo.setPageIndex(Integer.parseInt(page));
                                }

                                // 次が<ci>の場合、ネストフラグがたつ。
                                nestFlag = true;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // 終了タグを見つけたとき
                        tag = parser.getName();
                        // Only top-level leaf entries reach this branch, because entries with
                        // children are closed inside parseCIChild; for <ci title="X" page="2"/>
                        // entry X with page index 2 is added here.
                        if(TAG_CONTENTS_CI.equals(tag)) {
                            rtnList.add(contentsItemInfo);
                            // 次の<ci>用にネストフラグを初期化
                            nestFlag = false;
                        }
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // 解析できた分までを返す
        } finally {
            // The reader is closed before the stream, and each close has its own try so a failure
            // in one still lets the other run.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }

        // Returns every entry added so far, which is a partial list when an exception stopped the
        // loop.
        return rtnList;
    }

    /**
     * 目次情報XML子供解析。<br>
     * 目次情報XMLにある<ci>のそれぞれの目次情報に対し、子供目次情報を解析する。
     * @param parser
     *     XMLParser
     * @param nest
     *     ネストレベル
     * @return
     *     XMLにある各目次情報
     * @throws XmlPullParserException
     *     XmlPullParserException
     * @throws IOException
     *     IOException
     */
    private static List<ContentsItemInfo> parseCIChild(XmlPullParser parser, int nest)
                                                       throws NumberFormatException, XmlPullParserException, IOException{
        // Holds the sibling entries of one nesting level, each carrying its own subtree.
        List<ContentsItemInfo> rtnList = new ArrayList<ContentsItemInfo>();
        // nestFlag starts true because the parser sits on the first child's start tag, whose entry
        // is built below and still open; firstFlag stays true until that first entry is closed or
        // given children.
        boolean nestFlag = true;
        boolean firstFlag = true;

        // 現在の<ci>の目次情報を作成する。
        ContentsItemInfo contentsItemInfo = new ContentsItemInfo();

        // A non-numeric page throws NumberFormatException out through every recursion level to
        // parseContentsListFromFile, whose catch keeps the top-level entries already added.
        String title = parser.getAttributeValue(null, TAG_CONTENTS_ATTRIBUTE_CI_TITLE);
        String page = parser.getAttributeValue(null, TAG_CONTENTS_ATTRIBUTE_CI_PAGE);

        if(title != null && !("".equals(title))) {
            contentsItemInfo.setTitle(title);
        }

        if(page != null && !("".equals(page))) {
            contentsItemInfo.setPageIndex(Integer.parseInt(page));
        }

        // The loop begins with next() because the current START_TAG was already consumed by the
        // attribute reads above.
        for(int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {

            switch(type) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if(TAG_CONTENTS_CI.equals(tag)) {
                        if(nestFlag) {
                            // A <ci> opening while the current entry is still open is its child;
                            // the recursive call builds the next level and consumes this entry's
                            // end tag before returning.
                            List<ContentsItemInfo> childContentsItemInfoList = parseCIChild(parser, nest + 1);
                            // 現在のインスタンスに対し、子供のContentsItemInfoListを紐づける
                            contentsItemInfo.setChildContentsItemInfoList(childContentsItemInfoList);
                            rtnList.add(contentsItemInfo);
                            // The children's parse has read this entry's end tag, so the next
                            // <ci> is a sibling.
                            nestFlag = false;
                            firstFlag = false;
                        } else {
                            // Reached for a sibling start tag once the previous entry at this
                            // level has been closed.
                            contentsItemInfo = new ContentsItemInfo();

                            title = parser.getAttributeValue(null, TAG_CONTENTS_ATTRIBUTE_CI_TITLE);
                            page = parser.getAttributeValue(null, TAG_CONTENTS_ATTRIBUTE_CI_PAGE);

                            if(title != null && !("".equals(title))) {
                                contentsItemInfo.setTitle(title);
                            }

                            if(page != null && !("".equals(page))) {
                                contentsItemInfo.setPageIndex(Integer.parseInt(page));
                            }

                            // 次が<ci>の場合、ネストフラグがたつ。
                            nestFlag = true;
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    // When both flags are false, every entry at this level is closed, so this
                    // </ci> belongs to the parent and ends the level. For children B and C of A:
                    // </B> arrives with firstFlag true and adds B, </C> arrives with nestFlag true
                    // and adds C, and </A> finds both false and returns [B, C].
                    if(TAG_CONTENTS_CI.equals(tag)) {
                        // nestの1個目だったら続ける。
                        // それ以外だった場合、すべて終わっているため、処理終わり
                        if (!firstFlag && !nestFlag) {
                            return rtnList;
                        } else {
                            rtnList.add(contentsItemInfo);
                            // 次の<ci>用にネストフラグを初期化
                            nestFlag = false;
                            firstFlag = false;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        // Reached only when the document ends before the parent's end tag; the level is returned
        // with what it holds.
        return rtnList;
    }

    /**
     * 目次情報XML取得・開始ページ番号・カバーページ取得。<br>
     * 目次情報XMLを解析して、情報を取得する。
     * @param inLocalXmlFilePath
     *     目次情報XMLパス
     * @return
     *     開始ページ番号・カバーページ
     */
    public static int[] parsetPageNumberInfoFromFile(String inLocalXmlFilePath) {
        // Index 0 holds the cp value and index 1 the ip value; -1 marks a value that was absent or
        // not reached, since valid page numbers start at 0.
        int[] rtnVal = new int[2];

        // Errorの場合は0始まりのcpに値が入るため、-1を格納。正常に設定されたら値を設定する。
        rtnVal[0] = -1;
        rtnVal[1] = -1;

        FileInputStream fis = null;
        InputStreamReader isr = null;

        try {
            // tag keeps the name of the last start or end tag seen, so each TEXT event is credited
            // to the element that encloses or just precedes it.
            String tag = null;

            XmlPullParser parser = Xml.newPullParser();
            fis = new FileInputStream(inLocalXmlFilePath);
            isr = new InputStreamReader(fis);
            parser.setInput(isr);

            for(int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                switch(type) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        break;

                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        break;

                    case XmlPullParser.TEXT:
                        // 開始タグ・終了タグ以外の文字列の場合
                        String value = parser.getText();
                        // Whitespace-only text such as indentation is skipped, which matters
                        // because tag still names an element after its end tag.
                        if(value.trim().length() > 0) {
                            if(TAG_CONTENTS_CP.equals(tag)) {
                                // For <cp>0</cp><ip>3</ip> the result is {0, 3}; with ip missing
                                // it is {0, -1}. A repeated element overwrites the earlier value.
                                rtnVal[0] = Integer.parseInt(value);
                            } else if(TAG_CONTENTS_IP.equals(tag)) {
                                rtnVal[1] = Integer.parseInt(value);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // 取得できた分までを返す
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }

        // A parse error leaves values read before it in place, so a good cp followed by an
        // unparsable ip yields {cp, -1}.
        return rtnVal;
    }

    /**
     * 検索XML取得[サーチ・ページラベル]。<br>
     * 検索XMLを解析して、情報を取得し、DBに書き込む。
     * @param inXmlFile
     *     検索XMLパス
     * @param inDb
     *     DBマネージャー
     * @param inDocInfo
     *     描画データのドキュメント情報
     * @throws Exception 例外
     */
    public static void parseAndRegistSearchInfoFromFile(String inXmlFile, DbManager inDb, DocumentInfo inDocInfo) throws Exception {
        // There is no catch: parse, number-format or database errors reach the caller after the
        // streams close, and records registered before the error are not removed here.
        FileInputStream fis = null;
        InputStreamReader isr = null;

        try {
            // tag keeps the last start or end tag name so TEXT events can be routed to the t or p
            // element they belong to.
            String tag = null;

            XmlPullParser parser = Xml.newPullParser();
            fis = new FileInputStream(inXmlFile);
            isr = new InputStreamReader(fis);
            parser.setInput(isr);

            // 解析で必要になるフィールド
            // ページラベル
            String page_n = null;
            // These fields collect the record that is currently open and are reset to null once it
            // is written, so one record's values never carry into the next.
            String page_t = null;

            // サーチ結果
            String search_pn = null;
            String search_t = null;
            String search_p = null;

            for(int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                switch(type) {
                    case XmlPullParser.START_TAG:
                        // 開始タグのとき
                        tag = parser.getName();
                        // li carries its data in the n and t attributes, while sp carries only pn
                        // as an attribute and takes its text from child t and p elements.
                        if(TAG_SEARCH_LI.equals(tag)) {
                            page_n = parser.getAttributeValue(null, TAG_SEARCH_ATTRIBUTE_LI_N);
                            page_t = parser.getAttributeValue(null, TAG_SEARCH_ATTRIBUTE_LI_T);
                        } else if(TAG_SEARCH_SP.equals(tag)) {
                            search_pn = parser.getAttributeValue(null, TAG_SEARCH_ATTRIBUTE_SP_PN);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // 終了タグのとき
                        tag = parser.getName();
                        if(TAG_SEARCH_LI.equals(tag)) {
                            // 終了タグの場合にインスタンスを作成して
                            // DBへ登録する。

                            PageLabelInfo pageLabelInfo = new PageLabelInfo(Integer.parseInt(page_n), page_t);
                            // Each closed li makes one registration through
                            // DbManager.getInstance(); a missing or non-numeric n makes
                            // Integer.parseInt throw before the call.
                            DbManager.getInstance().registPageLabelInfo(pageLabelInfo, inDocInfo);

                            // データ初期化
                            page_n = null;
                            page_t = null;

                        } else if(TAG_SEARCH_SP.equals(tag)) {
                            // An sp without t or p text passes null for that field. For <sp
                            // pn="4"><t>abc</t><p>5</p></sp> this registers page 4 with "abc" and
                            // "5".
                            TextSearchInfo textSearchInfo = new TextSearchInfo(Integer.parseInt(search_pn), search_t, search_p);
                            DbManager.getInstance().registTextSearchInfo(textSearchInfo, inDocInfo);

                            // データ初期化
                            search_pn = null;
                            search_t = null;
                            search_p = null;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // 開始タグ・終了タグ以外の文字列の場合
                        String value = parser.getText();
                        // Whitespace-only text is dropped, and non-blank text is stored untrimmed.
                        if(value.trim().length() > 0) {
                            // "t" is matched here as an element name; the li attribute of the same
                            // name is read separately at the li start tag.
                            if(TAG_SEARCH_T.equals(tag)) {
                                search_t = value;
                            } else if(TAG_SEARCH_P.equals(tag)) {
                                search_p = value;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
    }
}
