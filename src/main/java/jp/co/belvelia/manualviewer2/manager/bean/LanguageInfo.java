/*
 * Pairs a language ID with a display name and an optional code. The two-argument constructor
 * leaves the code null, so getM_strCode returns null unless the three-argument form or
 * setM_strCode supplied one. All fields stay mutable through setters.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

/**
 * 言語情報クラス。
 *
 */
public class LanguageInfo {

    // ----- メンバ変数 ------------------------------------------------------
    private int m_iId;
    private String m_strDisplayName;
    private String m_strCode;

    // ----- パブリックメソッド ----------------------------------------------
    /**
     * Constructor
     *
     * @param iId ID
     * @param strDisplayName 表示名
     */
    public LanguageInfo(int iId, String strDisplayName)
    {
        // No code is set here, so m_strCode keeps its default of null.
        m_iId = iId;
        m_strDisplayName = strDisplayName;
    }

    /**
     * Constructor
     *
     * @param iId ID
     * @param strDisplayName 表示名
     * @param strCode コード
     */
    public LanguageInfo(int iId, String strDisplayName, String strCode)
    {
        // Stores all three values as given; none is checked for null or emptiness.
        m_iId = iId;
        m_strDisplayName = strDisplayName;
        m_strCode = strCode;
    }

    // ----- アクセサ --------------------------------------------------------
    public int getM_iId() {
        return m_iId;
    }

    public void setM_iId(int m_iId) {
        this.m_iId = m_iId;
    }

    public String getM_strDisplayName() {
        return m_strDisplayName;
    }

    public void setM_strDisplayName(String m_strDisplayName) {
        this.m_strDisplayName = m_strDisplayName;
    }

    public String getM_strCode() {
        return m_strCode;
    }

    public void setM_strCode(String m_strCode) {
        this.m_strCode = m_strCode;
    }

}
