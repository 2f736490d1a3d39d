/*
 * Keeps an in-memory list of past search keywords with their results, oldest first, shared through
 * one instance. New entries are appended and the oldest is dropped at the limit. Lookups match the
 * keyword exactly and return the earliest matching entry.
 */
package jp.co.belvelia.manualviewer2.manager;

import java.util.ArrayList;
import java.util.List;

import jp.co.belvelia.manualviewer2.manager.bean.SearchHistoryInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TextSearchResultInfo;
import jp.co.belvelia.manualviewer2.util.Common;

public class SearchHistoryManager {
    
    // 検索履歴マネージャ
    private static SearchHistoryManager searchHistoryManager;
    // 検索履歴リスト
    private List<SearchHistoryInfo> searchHistoryInfoList = new ArrayList<SearchHistoryInfo>();

    /**
     * コンストラクタ
     */
    private SearchHistoryManager() {
        
    }
    
    /**
     * インスタンスを取得する
     * @return SearchHistoryManager
     */
    public static SearchHistoryManager getInstance() {
        // Creates the instance on the first call, so every caller sees the same history list.
        if (searchHistoryManager == null) {
            searchHistoryManager = new SearchHistoryManager();
        }
        return searchHistoryManager;
    }
    
    /**
     * 履歴にキーワード登録
     * @param keyword キーワード
     * @param resultList 検索結果リスト
     * @return 追加されたINDEX
     */
    public int addKeyword(String keyword, List<TextSearchResultInfo> resultList) {
        // At the limit the entry at index 0 is removed before appending, so the list never exceeds
        // Common.SEARCH_HISTORY_COUNT_MAX. Every index then shifts down by one, so an index
        // returned earlier can point at a different entry after later adds.
        if ( searchHistoryInfoList.size() >= Common.SEARCH_HISTORY_COUNT_MAX ) {
            searchHistoryInfoList.remove(0);
        }
    
        // No duplicate check is made, so the same keyword can be stored twice; the find methods
        // return the earliest copy.
        SearchHistoryInfo searchHistoryInfo = new SearchHistoryInfo(keyword, resultList);
        searchHistoryInfoList.add(searchHistoryInfo);
        return (searchHistoryInfoList.size() - 1);
    }
    
    /**
     * 指定のキーワード検索結果が収容されていたINDEXを取得する 。 無ければ -1
     * @param keyword キーワード
     * @return INDEX
     */
    public int findInfoIndex(String keyword) {
        // Returns -1 for a null keyword or no match; matching uses equals, so it is exact and
        // case-sensitive.
        int rtnIndex = -1;
    
        if (null != keyword) {
            SearchHistoryInfo searchHistoryInfo = null;
            for (int i = 0; i < searchHistoryInfoList.size(); i++) {
                searchHistoryInfo = searchHistoryInfoList.get(i);
                if (keyword.equals(searchHistoryInfo.getKeyword())) {
                    rtnIndex = i;
                    break;
                }
            }
        }
        return rtnIndex;
    }
    
    /**
     * 指定のキーワード検索結果が収容されていた情報を取得する。 無ければ null
     * @param keyword キーワード
     * @return SearchHistoryInfo
     */
    public SearchHistoryInfo findInfo(String keyword) {
        // Same search as findInfoIndex, but returns the entry itself, or null for a null keyword
        // or no match.
        SearchHistoryInfo rtnSearchHistoryInfo = null;
        
        if (null != keyword) {
            SearchHistoryInfo searchHistoryInfo = null;
            for (int i = 0; i < searchHistoryInfoList.size(); i++) {
                searchHistoryInfo = searchHistoryInfoList.get(i);
                if (keyword.equals(searchHistoryInfo.getKeyword())) {
                    rtnSearchHistoryInfo = searchHistoryInfo;
                    break;
                }
            }
        }
        return rtnSearchHistoryInfo;
    }
        
    /**
     * リスト情報を消す
     */
    public void clear() {
        searchHistoryInfoList.clear();
    }
    
    /**
     * 検索履歴を取得する
     * @return List<SearchHistoryInfo>
     */
    public List<SearchHistoryInfo> getHistory() {
        // Returns the list itself, not a copy, so changes made through it change the history.
        return searchHistoryInfoList;
    }
}
