/*
 * Static helpers for an Android viewer covering screen density conversion, layout spacers and
 * tablet or orientation checks, file and folder handling, zip extraction, network state and
 * free-space checks. Most methods stand alone and report failure through a boolean or a default
 * value instead of throwing. The one piece of shared state is the density scale: setup stores it
 * once from an Activity, and d2p reads it on every later call.
 */
package jp.co.belvelia.manualviewer2.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils
{
	/**
	 * Density multiplier used by d2p; it stays 1.0 until setup runs, so pixel sizes computed
	 * before that come out unscaled.
	 */
	public static float g_DpScale = 1.0f;

	public static void setup (Activity objActivity)
	{
		DisplayMetrics objMetric = new DisplayMetrics();
		// Reads the default display's metrics and copies its density into the shared scale, so
		// call this early, before any d2p-based layout.
		objActivity.getWindowManager().getDefaultDisplay().getMetrics(objMetric);
		if(objMetric.scaledDensity > 0)
		{
			g_DpScale = objMetric.density;
		}
	}

	public static int d2p (float fDp)
	{
		// The product is floored, not rounded. With scale 1.5, 10dp gives 15 pixels, but 3.3dp
		// gives 4.95, which becomes 4.
		return (int) Math.floor( g_DpScale * fDp );
	}

	public static int colorFromRGB (int iRgbColor)
	{
		// The top byte is masked off, so any alpha in the input is dropped and the colour is
		// always opaque; 0x12345678 gives red 0x34, green 0x56, blue 0x78.
		return Color.rgb((iRgbColor & 0x00FF0000) >> 16, (iRgbColor & 0x0000FF00) >> 8, (iRgbColor & 0x000000FF));
	}

	public static void setVisible (View objView, boolean bVisible)
	{
		// Hiding uses INVISIBLE, not GONE, so a hidden view still keeps its space in the layout.
		objView.setVisibility((bVisible ? View.VISIBLE : View.INVISIBLE));
	}

	public static View createSpacerView (Context objContext)
	{
		View objSpacerView = new View(objContext);
		objSpacerView.setBackgroundColor(Color.TRANSPARENT);

		return objSpacerView;
	}

	public static LinearLayout.LayoutParams createSpacerLayputParam (boolean bHorizon)
	{
		// The size along the chosen axis is 0 with weight 1, so the spacer takes its share of the
		// leftover room in a LinearLayout. A horizontal spacer gets width 0 and fills the height;
		// a vertical one is the reverse.
		LinearLayout.LayoutParams objLayoutParam = new LinearLayout.LayoutParams(
			bHorizon ? 0 : LinearLayout.LayoutParams.FILL_PARENT,
			!bHorizon ? 0 : LinearLayout.LayoutParams.FILL_PARENT);
		objLayoutParam.weight = 1;
		return objLayoutParam;
	}

	public static int convertStringToInt (String strValue, int iDefault)
	{
		int iResult = iDefault;
		try {
			// Any text that does not parse, including null, empty or out-of-range values, raises
			// NumberFormatException and leaves the default in place.
			iResult = Integer.parseInt(strValue);
		} catch(NumberFormatException ex) {
		}
		return iResult;
	}

	public static String convertByteToMbString (int inByte)
	{
		// Divides by 1024 twice and keeps one decimal, so 1572864 bytes becomes "1.5MB"; the
		// decimal mark follows the default locale.
		return String.format("%.01fMB", (float)inByte / 1024 / 1024);
	}

	public static boolean deleteLocalFileIfExist (String strFilePath)
	{
		File objFile = new File(strFilePath);
		if (objFile.exists())
		{
			// Reports whether the delete succeeded; a path that does not exist counts as success.
			return objFile.delete();
		}
		return true;
	}

	public static int getFileSize (String strFilePath)
	{
		File objFile = new File(strFilePath);
		// File.length is 0 for a missing file, so a missing path reads as size 0.
		return (int)objFile.length();
	}

	public static boolean moveFile (String strFrom, String strTo)
	{
		// Clears the destination first so the rename does not meet an existing file there; the
		// delete result is ignored, and only the rename result is returned.
		deleteLocalFileIfExist(strTo);
		File objFile = new File(strFrom);
		return objFile.renameTo(new File(strTo));
	}

	public static String combinePath (String strParent, String strChild)
	{
		File objFile = new File(strParent, strChild);
		return objFile.getPath();
	}

	public static boolean unzipFile (String strZipFilePath, String strExtractDirectory)
	{
		ZipFile objZipFile = null;

		boolean bResult = true;
		try
		{
			File objExtractDirectory = new File(strExtractDirectory);
			if (!objExtractDirectory.exists())
			{
				// mkdir makes only the last folder level, so the parent of the extract directory
				// must already exist for extraction to go ahead.
				objExtractDirectory.mkdir();
			}
			objZipFile = new ZipFile(strZipFilePath);
			Enumeration<? extends ZipEntry> objEnum = objZipFile.entries();

			while(objEnum.hasMoreElements())
			{
				ZipEntry objNowEntry = objEnum.nextElement();
				// Directory entries write nothing; files are written under their entry path, and
				// its folders are made as needed.
				if( objNowEntry.isDirectory())
				{
					// 今のところディレクトリは無視する
					continue;
				}
				
				BufferedOutputStream objOutputStream = null;
				InputStream objInputStream = null;
				try
				{
					String strFileName = objNowEntry.getName();
					File objNewFile = new File(strExtractDirectory, strFileName);
					// reject entries that would be written outside the extract directory
					String strCanonicalDirectory = objExtractDirectory.getCanonicalPath() + File.separator;
					// The separator is added before comparing so that a sibling such as "out2"
					// does not pass as being inside "out"; an entry named "../x.pdf" resolves
					// outside and aborts the whole extraction.
					if (!objNewFile.getCanonicalPath().startsWith(strCanonicalDirectory))
					{
						throw new IOException("Invalid zip entry: " + strFileName);
					}
					// Creates any folders in the entry path, since directory entries are skipped
					// above.
					objNewFile.getParentFile().mkdirs();
					objOutputStream = new BufferedOutputStream(new FileOutputStream(objNewFile));
					objInputStream = objZipFile.getInputStream(objNowEntry);

					int iReadSize = 0;
					byte[] buffer = new byte[1024];
					while ((iReadSize = objInputStream.read(buffer)) != -1)
					{
						objOutputStream.write(buffer, 0, iReadSize);
					}   
					objOutputStream.flush();
				}
				finally
				{
					if(objOutputStream != null)
					{
						try
						{
							objOutputStream.close();
						}
						catch( Exception e )
						{
						}
					}
					if(objInputStream != null)
					{
						try
						{
							objInputStream.close();
						}
						catch( Exception e )
						{
						}
					}
				}
				
			}
		}
		catch( Exception e )
		{
			// Any exception, including a rejected entry, makes the method return false; files
			// already extracted before the failure are left on disk.
			bResult = false;
		}
		finally
		{
			// zipは閉じる
			if( objZipFile != null )
			{
				try
				{
					objZipFile.close();
				}
				catch( Exception e )
				{
				}
			}
		}
		return bResult;
	}

	/**
	 * Result codes for checkLocalFileExist.
	 */
	public static final int PATH_EXIST_NONE = 1;
	public static final int PATH_EXIST_FILE = 2;
	public static final int PATH_EXIST_FOLDER = 3;

	public static int checkLocalFileExist (String strPath)
	{
		int iResult = PATH_EXIST_NONE;
		File objFile = new File(strPath);
		if( objFile.exists() )
		{
			if( objFile.isDirectory() )
			{
				iResult = PATH_EXIST_FOLDER;
			}
			else
			{
				iResult = PATH_EXIST_FILE;
			}
		}
		return iResult;
	}

	public static boolean writeDataToFile (byte[] inData, String strFilePath)
	{
		boolean bResult = false;

		FileOutputStream objStream = null;
		try
		{
			// The second argument opens the file in append mode, so repeated calls add data to the
			// end instead of replacing the file.
			objStream = new FileOutputStream(strFilePath, true);
			objStream.write(inData);

			bResult = true;
		}
		catch(IOException ex)
		{
		}
		finally
		{
			if(objStream != null)
			{
				try
				{
					objStream.close();
				}
				catch(Exception ex_)
				{
				}
			}
		}

		return bResult;
	}

	public static boolean deleteDirectory (String strPath)
	{
		File objFile = new File(strPath);
		return deleteWithSub(objFile);
	}

	public static boolean deleteWithSub (File objFile)
	{
		boolean bResult = true;

		if(objFile.exists())
		{
			if(objFile.isFile())
			{
				bResult = objFile.delete();
			}
			else if(objFile.isDirectory())
			{
				File [] objSubList = objFile.listFiles();
				// Recurses into each child and keeps going after a failure, so one failed delete
				// makes the result false but does not stop the rest.
				for(File objNowSubFile : objSubList)
				{
					if(!deleteWithSub(objNowSubFile))
					{
						bResult = false;
					}
				}
			}
		}

		return bResult;
	}

	public static boolean createDirectory (String strPath)
	{
		File objFile = new File(strPath);
		return objFile.mkdir();
	}

	public static String join(ArrayList<String> array, String separator)
	{
		String result = "";
		StringBuffer sb = new StringBuffer();
		for(String item : array)
		{
			sb.append(item).append(separator);
		}
		if (sb.length() != 0)
		{
			// Every item, including the last, is followed by a separator, so the final one is
			// trimmed: ["a","b"] with "," builds "a,b," and returns "a,b". An empty list returns
			// "".
			result = sb.substring(0, sb.length() - separator.length());
		}
		return result;
	}

	public static int getNumColumns(Context context)
	{
		// Picks one of four constants from two checks, tablet or handset and portrait or
		// landscape; getNumRows and getCellsParPage choose the same way.
		if (isTablet(context))
		{
			return isPortrait(context) ? Common.CELLS_HORIZONTAL_PORTRAIT_TABLET : Common.CELLS_HORIZONTAL_LANDSCAPE_TABLET;
		}
		else
		{
			return isPortrait(context) ? Common.CELLS_HORIZONTAL_PORTRAIT_HANDSET : Common.CELLS_HORIZONTAL_LANDSCAPE_HANDSET;
		}
	}

	public static int getNumRows(Context context)
	{
		if (isTablet(context))
		{
			return isPortrait(context) ? Common.CELLS_VERTICAL_PORTRAIT_TABLET : Common.CELLS_VERTICAL_LANDSCAPE_TABLET;
		}
		else
		{
			return isPortrait(context) ? Common.CELLS_VERTICAL_PORTRAIT_HANDSET : Common.CELLS_VERTICAL_LANDSCAPE_HANDSET;
		}
	}

	public static int getCellsParPage(Context context)
	{
		if (isTablet(context))
		{
			return isPortrait(context) ? Common.CELLS_PAR_PAGE_PORTRAIT_TABLET : Common.CELLS_PAR_PAGE_LANDSCAPE_TABLET;
		}
		else
		{
			return isPortrait(context) ? Common.CELLS_PAR_PAGE_PORTRAIT_HANDSET : Common.CELLS_PAR_PAGE_LANDSCAPE_HANDSET;
		}
	}
	
	public static boolean isPortrait(Context context)
	{
		Configuration config = context.getResources().getConfiguration();
		return config.orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isSDK3()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}

	public static boolean isTablet(Context context)
	{
		// Counts as a tablet only on API level 11 or later with a screen size class of large or
		// above, so earlier versions always read as handsets.
		return isSDK3() && ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public static class BackgroundView extends View
	{
		public BackgroundView(Context objContext)
		{
			super(objContext);
		}

		@Override
		public boolean onTouchEvent(MotionEvent objEvent)
		{
			// Returning true consumes every touch, so touches that reach this view do not pass to
			// views beneath it.
			return true;
		}
	}

	public static boolean isConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which is reported as not
		// connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null)
		{
			return ni.isConnected();
		}
		else
		{
			return false;
		}
	}

	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ni != null)
		{
			return ni.isConnected();
		}
		else
		{
			return false;
		}
	}

	// 空き容量を元にダウンロード可能かを調べるユーティリティ。空き容量がファイルサイズの２倍を超えていないとダメ。
	public static boolean isDownlodableDiskAvailable(String savePath, int pdfSize)
	{
		boolean ret = false;
		StatFs sf = new StatFs(savePath);
		double iAvailableBlockSize = sf.getAvailableBlocks();
		double iBlockSize          = sf.getBlockSize();

		// Free space in MB with a 100 MB margin removed. For example, 500 MB free gives 400; a 150
		// MB file needs more than 300, so the check passes.
		double availableSize = (iAvailableBlockSize * iBlockSize / 1024.0 / 1024.0) - 100;
		double pdfSizeMB     = pdfSize / 1024.0 / 1024.0;

		Log.e("nmv", "savePath      =" + savePath);
		Log.e("nmv", "pdfSizeMB     =" + pdfSizeMB);
		Log.e("nmv", "availableSize =" + availableSize);

		// The comparison is strictly greater than, so space exactly equal to twice the file size
		// is refused.
		if (availableSize > (pdfSizeMB * 2.0))
		{
			ret = true;
		}
		return(ret);
	}

	public static class SwitchButton extends Button
	{
		public SwitchButton (Context context)
		{
			super(context);
		}

		public void switchState (boolean bOnFlag)
		{
		}
	}
}
