/*
 * Holds one usage-history record as a mutable bean. Its type, number and reference text can only
 * be written, and the update time is the one value that can be read back.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

import java.util.Date;

/**
 * 利用履歴（log_info）を管理するクラス
 *
 */
public class LogInfo {

    // ----- メンバ変数 ------------------------------------------------------
    private int id;             // レコードID
    private int type;           // 種別
    private int num;            // 数値
    private String refInfo;     // 参照情報
    private Date updateDate;    // 更新日時

    // ----- アクセサ --------------------------------------------------------
    public void setId(int id) {
        this.id = id;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setNum(int num) {
        this.num = num;
    }
    public void setRefInfo(String refInfo) {
        this.refInfo = refInfo;
    }
    public Date getUpdateDate() {
        return updateDate;
    }
    /**
     * Stores the Date reference as given, without copying it.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
