/*
 * Holds the label, the current value and an optional icon for one row of the setting list as a
 * mutable bean, with each field written and read through its own accessor and no checks on any
 * value.
 */
package jp.co.belvelia.manualviewer2.data;

/**
 * Store information of a row of the setting list
 */
public class SettingInfo {
	// Name of the setting
	private String settingName;
	// Current value shown beside the name
	private String currentName;
	// Icon drawable id, 0 for none
	private int imageId;

	public String getSettingName() {
		return settingName;
	}
	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}
	public String getCurrentName() {
		return currentName;
	}
	public void setCurrentName(String currentName) {
		this.currentName = currentName;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
}
