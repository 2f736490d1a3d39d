/*
 * Holds one background ID and classifies it. Every ID except the camera-roll constant from Common
 * counts as a static image, so unknown or negative IDs also report static.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

import jp.co.belvelia.manualviewer2.util.Common;

/**
 * 背景情報
 *
 */
public class BackgroundInfo {
    // ----- メンバ変数 ------------------------------------------------------
    private int m_iId;                  // ID

    // ----- パブリックメソッド ----------------------------------------------
    /**
     * Constructor
     *
     * @param iId ID
     */
    public BackgroundInfo(int iId) {
        m_iId = iId;
    }

    /**
     * 背景種別が、静止画であるかどうなのかを判定する
     *
     * @return true:静止画　false:静止画ではない
     */
    public boolean isStaticType() {
        // Starts false so that only the camera-roll ID stays non-static. The current field is read
        // on each call, so setM_iId changes later answers.
        boolean ret = false;
        // ID 1 以外は静止画
        if (m_iId != Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL) {
            ret = true;
        }
        return ret;
    }

    // ----- アクセサ --------------------------------------------------------
    public int getM_iId() {
        return m_iId;
    }

    public void setM_iId(int m_iId) {
        this.m_iId = m_iId;
    }

}
