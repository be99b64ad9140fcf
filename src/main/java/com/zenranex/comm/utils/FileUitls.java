/*
 * Keeps resource files in app-private directories in step with a list of files fetched for update,
 * and records which versions are installed. Lists are text files of "name,md5" lines that
 * parseList loads into static maps keyed by file name: listBeans for the incoming list,
 * listBeans_bak for what is installed locally, and need for their difference, with a parallel set
 * of maps for HD images. Version checks read a VERSION number from disk and compare it with the
 * app's version code and with a value kept in the "BACKUP" shared preferences. Downloads stream
 * into a file under a base directory, refuse names that resolve outside it and are accepted by
 * MD5; installed entries are then copied into the local map and written back as a list file. The
 * maps are created inside getInstance, so it must run before any method that reads or fills them.
 * A separate static helper copies an image file into the device gallery.
 */
package com.zenranex.comm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zenranex.comm.Utils;
import com.zenranex.comm.http.bean.ListBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class FileUitls {

	/**
	 * Lazily created by getInstance; instance methods reach the shared static maps through it.
	 */
	private static FileUitls instance;
	/**
	 * Entries of the incoming list, filled by the one-argument parseList; getNeedUpdate compares
	 * it against listBeans_bak.
	 */
	private static HashMap<String, ListBean> listBeans = null;
	/**
	 * Entries already installed locally, loaded from file.list under assert_bak and written back
	 * by saveToFile.
	 */
	private static HashMap<String, ListBean> listBeans_bak = null;
	/**
	 * Result of the last getNeedUpdate call; saveToFile merges it into listBeans_bak when
	 * isAfterAllUpdated is true.
	 */
	private static HashMap<String, ListBean> need = null;
	/**
	 * HD counterparts of the three maps above, used by the HD methods further down and keyed the
	 * same way.
	 */
	public static HashMap<String,ListBean> listBeans_HD=null;
	public static HashMap<String,ListBean> listBeans_HD_bak=null;
	public static HashMap<String,ListBean> need_HD=null;
	/**
	 * Number read from the VERSION file by checkUpdateVersion; updateVERSION persists it.
	 */
	long version;
	/**
	 * Installed version from preferences key "version", 0 when never stored.
	 */
	long version_local;
	
	/**
	 * Decodes the image at _filename and re-encodes it as a PNG named by the current time in the
	 * DCIM folder, then inserts the bitmap into the MediaStore and asks the media scanner to
	 * rescan storage. A file that cannot be decoded ends the call with nothing written. Write
	 * failures are only logged, and the MediaStore insert still runs.
	 */
	public static void SaveScreenShot(Context context,String _filename) {
		
		// Two shots within the same second write the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-ss", Locale.US);
		String nowtime=sdf.format(new Date());
		String filename = "/sdcard/DCIM/" + nowtime + ".png";
	    Bitmap b = BitmapFactory.decodeFile(_filename);
	    if (b == null) {
	    	return;
	    }
	      
	    try {
			FileOutputStream fos = new FileOutputStream(filename);
			if (null != fos) {
				// For PNG the quality argument is ignored because the format is lossless.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		}
		catch (FileNotFoundException e)
		{
			Log.e("LJ ScreenShot", filename + " not exist");
		}
		catch (IOException e)
		{
			Log.e("LJ ScreenShot", filename + " exception");
		}
	    
		try {
	        MediaStore.Images.Media.insertImage(context.getContentResolver(),
	                b, "title", "description");

	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	/**
	 * Creates the instance and any missing map on the first call; later calls return the same
	 * instance without touching the maps.
	 */
	public static FileUitls getInstance() {
		if (instance == null) {
			instance = new FileUitls();
			if (listBeans == null) {
				listBeans = new HashMap<String, ListBean>();
			}
			if (listBeans_bak == null) {
				listBeans_bak = new HashMap<String, ListBean>();
			}
			if (need == null) {
				need = new HashMap<String, ListBean>();
			}
			if (listBeans_HD==null) {
				listBeans_HD=new HashMap<String,ListBean>();
			}
			if (listBeans_HD_bak==null) {
				listBeans_HD_bak=new HashMap<String,ListBean>();
			}
			if (need_HD==null) {
				need_HD=new HashMap<String,ListBean>();
			}
		}
		return instance;
	}
	
	
	/**
	 * Recursively deletes the local list directory (assert_bak) and the resource directory
	 * (assert), including the directories themselves; the path getters recreate them on their next
	 * call.
	 */
	public void clearLocalRes(Activity activity)
	{
		Log.e("ver", " clear res ");
		String local =getAssertLocalBasePath(activity);
		File localdir=new File(local);
		String base= getAssertBasePath(activity);
		File basedir=new File(base);
		deleteDirs(localdir);
		deleteDirs(basedir);
	}
	
	/**
	 * Deletes depth first: children go before their directory because File.delete fails on a
	 * directory that still has entries. A path that does not exist is ignored.
	 */
	public void deleteDirs(File file)
	{
		if(file.exists()&&file.isDirectory())
		{
			for (File f:file.listFiles()) {
				deleteDirs(f);
			}
			file.delete();
		}
		else if(file.exists()&&file.isFile())
		{
			file.delete();
		}
		
	}
	
	/**
	 * Reads the first line of the bundled asset mt/VERSION as a long. If the asset cannot be
	 * opened or read, a dialog is shown whose button kills the process, and -1 is returned
	 * meanwhile. A first line that is not a number throws NumberFormatException, which is not
	 * caught here.
	 */
	public long loadResVersion(Activity activity)
	{
		InputStreamReader isr=null;
		BufferedReader br=null;
		AssetManager am = activity.getAssets();
		try {
			
			InputStream input= am.open("mt/VERSION"); 
			isr=new InputStreamReader(input);
			br=new BufferedReader(isr);
			String versionLine = br.readLine();
			return Long.parseLong(versionLine);
		
		} catch (IOException e) {
			e.printStackTrace();
			Utils.showDialog(activity, null, "警告：VERSION文件缺失", "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}}, null, null);		
			return -1;
			
		}finally
		{
			try {
				if(isr!=null)
				{
					isr.close();
				}
				if(br!=null)
				{
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	
	/**
	 * Seeds the local list on first run: when assert_bak/file.list is missing, the bundled asset
	 * mt/file.list is copied into it and the bundled VERSION is stored as the installed version,
	 * so the first update check compares against what shipped with the app. Either way the local
	 * file is then parsed into listBeans_bak.
	 */
	public void loadLocalFileList(Activity activity)
	{
		String filepath=getAssertLocalBasePath(activity)+"/"+FileName;
		File localFile=new File(filepath);
		File dir=localFile.getParentFile();
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		if(!localFile.exists())
		{
			AssetManager am = activity.getAssets();
			InputStreamReader isr=null;
			BufferedReader br=null;
			FileWriter fr=null;
			BufferedWriter bufwr=null;
			try {
				localFile.createNewFile();
				InputStream input= am.open("mt/"+FileName); 
				isr=new InputStreamReader(input);
				br=new BufferedReader(isr);
				fr=new FileWriter(localFile);
				bufwr=new BufferedWriter(fr);
				String line;
				while(true)
				{
					line=br.readLine();
					// Copying stops at the first empty line as well as at end of stream, which
					// matches where parseList stops reading.
					if("".equals(line)||line==null)
					{
						break;
					}
					bufwr.write(line+"\n");
				}
				bufwr.flush();
				fr.flush();
				
				// Stored inside the seeding branch, so an existing local list keeps the version
				// already held in preferences.
				long resversion=loadResVersion(activity);
				SharedPreferences sp=activity.getSharedPreferences(
						 "BACKUP", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putLong("version", resversion);
				editor.commit();
				Log.e("ver", " load file.list copy VERSION to sp version= "+version);
			} catch (IOException e) {
				e.printStackTrace();
				localFile.deleteOnExit();
				Utils.showDialog(activity, null, "警告：FileList文件缺失", "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());						
					}}, null, null);							
			}finally
			{
				try {
					if(isr!=null)
					{
						isr.close();
					}
					if(br!=null)
					{
						br.close();
					}
					if(fr!=null)
					{
						fr.close();
					}
					if(bufwr!=null)
					{
						bufwr.close();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			listBeans_bak=parseList(getAssertLocalBasePath(activity)+"/"+FileName, listBeans_bak);
			
			Log.d("LJ", "loadLocalFileList listBeans_bak size="+listBeans_bak.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Makes sure assert_bak/file.list exists, creating it empty if needed, then merges its entries
	 * into listBeans_bak and returns that map. Unlike loadLocalFileList it never seeds from the
	 * bundled assets.
	 */
	public HashMap<String, ListBean> initLocalFile(Activity activity) {
		try
		{
			String filepath=getAssertLocalBasePath(activity)+"/"+FileUitls.FileName;
			File localFile=new File(filepath);
			File dir=localFile.getParentFile();
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			
			if(!localFile.exists())
			{
				localFile.createNewFile();
			}
			Log.d("LJ", "initLocalFile:: parseList"+parseList(getAssertLocalBasePath(activity)+"/"+FileUitls.FileName));
			listBeans_bak = parseList(getAssertLocalBasePath(activity)+"/"+FileUitls.FileName, listBeans_bak);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return listBeans_bak;
	}

	/**
	 * Downloads one file: rejects a name that resolves outside filePath, replaces the target with
	 * an empty file, resets the progress counter, then streams and verifies it through
	 * Write2FileOnPath, returning its 1 or 0 status. Backslashes in either argument are treated as
	 * slashes.
	 */
	public int downloadFile(String filePath, String fileName, InputStream input, String newmd5)
			throws IOException {
		File base = new File(filePath.replace("\\", "/"));
		File target = new File(filePath.replace("\\", "/") + "/" + fileName.replace("\\", "/"));
		if (!isInsideBase(base, target)) {
			throw new IOException("file name outside of base path: " + fileName);
		}
		// Any previous copy is deleted first, so a failed download leaves an empty or partial file
		// rather than the old one.
		createFile(filePath + "/" + fileName);
		curFileDownLoadSize = 0;
		return getInstance().Write2FileOnPath(filePath, fileName, input, newmd5);
	}
	
	/**
	 * Bytes written so far for the current download, reset by downloadFile and raised by each
	 * chunk in Write2FileOnPath; it is public, so it can be read while a download runs.
	 */
	public long curFileDownLoadSize = 0;

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
	 * separator is appended so a sibling sharing the prefix does not pass: with base
	 * /data/app_assert, the file /data/app_assert_bak/x fails because it does not start with
	 * /data/app_assert/. A target equal to the base itself also fails.
	 */
	private static boolean isInsideBase(File base, File file) throws IOException {
		String baseCanonical = base.getCanonicalPath();
		String fileCanonical = file.getCanonicalPath();
		String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
		return fileCanonical.startsWith(prefix);
	}

	/**
	 * Creates missing parent directories, removes an existing file and creates a new empty one at
	 * the path.
	 */
	public File createFile(String fileName) throws IOException {
		File file = new File(fileName);
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		return file;
	}
	public static String getMusicPath(Context activity) {
		File file = activity.getDir("assert_music", Context.MODE_PRIVATE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	public String getEasyAssistAssertBasePath(Context activity) {
		File file = activity.getDir("assert_easyassist", Context.MODE_PRIVATE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	/**
	 * checkUpdateVersion and isAssertMD5Dif look for their files in this directory.
	 */
	public String getAssertBasePath(Context activity) {
		File file = activity.getDir("assert", Context.MODE_PRIVATE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Holds the local file.list that records installed entries.
	 */
	public String getAssertLocalBasePath(Activity activity) {
		File file = activity.getDir("assert_bak", Context.MODE_PRIVATE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	
	public String getSOPath() {
		return "";

	}

	/**
	 * Returns 3 when the downloaded VERSION has a higher main version than the app's, 1 when it is
	 * newer than the installed version in preferences, otherwise 0; a missing or empty VERSION
	 * file also gives 0. It also sets the version field that updateVERSION later saves.
	 */
	public int checkUpdateVersion(Activity activity)
	{
		int rStatus=0;
		String versionpath=getAssertBasePath(activity)+"/"+"VERSION";
		SharedPreferences sp=activity.getSharedPreferences(
				 "BACKUP", Context.MODE_PRIVATE);
		version_local=sp.getLong("version", 0);	
		try
		{
			File versionfile=new File(versionpath);
			if(versionfile.exists())
			{
				FileReader fr=new FileReader(versionfile);
				BufferedReader bufr=new BufferedReader(fr);
				String line=bufr.readLine();
				bufr.close();
				if(line==null||"".equals(line))
				{
					return 0;
				}
				version=Long.parseLong(line);
				String configpath=getAssertBasePath(activity)+ "/" + FileName;
				final File localFile = new File(configpath);
				// Main versions line up by dropping digits: a VERSION of 12000005 gives
				// 12000005/1000000 = 12 and a versionCode of 123 gives 123/10 = 12, so there is no
				// jump and the result rests on version_local < version. A VERSION of 13000000
				// against versionCode 123 gives 13 > 12 and status 3.
				int localmainversion = getVersionCode(activity) / 10;
				Log.d("LJ", "checkUpdateVersion version=" + version + "locversion=" + getVersionCode(activity));
				long mainversion = version / 1000000;
				if (mainversion > localmainversion) {
					rStatus = 3;
				} else {
					Log.d("LJ", "version_local "+version_local);
					Log.d("LJ", "version "+version);
					rStatus = version_local < version ? 1 : 0;
				}
			
			}
			else
			{
				Log.d("LJ", "checkUpdateVersion  VERSION file no exist");
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		

		return rStatus;
	}
	
	/**
	 * Saves the version last read by checkUpdateVersion as the installed one; before any read the
	 * field is still 0, so call it after that check.
	 */
	public void updateVERSION(Activity activity)
	{
		SharedPreferences sp=activity.getSharedPreferences(
				 "BACKUP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putLong("version", version);
		editor.commit();
	}
	
	public static String getPackageName(Context context) {
		return context != null ? context.getPackageName() : null;
	}

	/**
	 * Returns 0 when the context, package manager or package name is missing or the lookup fails,
	 * since every exception is swallowed.
	 */
	public static int getVersionCode(Context context) {
		int version = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = getPackageName(context);
			if (context != null && packageManager != null && !packageName.equals("")) {
				PackageInfo info = packageManager.getPackageInfo(packageName, 0);
				version = info.versionCode;
			}
		} catch (Exception e) {
		}
		return version;
	}

	
	/**
	 * Copies the stream into path/fileName in 1024-byte chunks, adding each chunk to
	 * curFileDownLoadSize, then compares the file's MD5 with newmd5. Returns 1 on a match or when
	 * newmd5 is "-1", and 0 on a mismatch or any I/O failure; a mismatched file is left on disk.
	 * Both streams are closed before returning, so the caller must not reuse input.
	 */
	public int Write2FileOnPath(String path, String fileName, InputStream input, String newmd5)
	{
		String basePath = path.replace("\\", "/");
		fileName = fileName.replace("\\", "/");
		
	    
	    File file = null;
	    OutputStream output = null;
	    int state = 0;
		try {
			byte[] buf = new byte[1024];
			
			
			file = new File(basePath + "/" + fileName);
			// Checked again here because this public method can be called without going through
			// downloadFile.
			if (!isInsideBase(new File(basePath), file)) {
				throw new IOException("file name outside of base path: " + fileName);
			}
			File dir = file.getParentFile();
			dir.mkdirs();
			output = new FileOutputStream(file);
		
			while(true)
		    {
				 int len=input.read(buf);
			     if(len==-1)
			     {
			    	 break;
			     }
			     output.write(buf, 0, len);
			     curFileDownLoadSize += len;
			     Log.d("lcs--LJ::DOWNLOAD_RES::curFileDownLoadSize", ""+curFileDownLoadSize);
		    }
			output.flush();
			String downmd5 = MD5FileUtil.getFileMD5String(file);
			if(downmd5.equals(newmd5)||"-1".equals(newmd5))
			{
				state =1;
			}
			else
			{
				state = 0;
				Log.i("md5", "md5 error ");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			
			e.printStackTrace();
		}
		finally
		{
			try {
				if(output != null)
				{
					output.close();
				}
				
				if(input != null)
				{
					input.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    return state;
	}
	
	private static String FileName="file.list";
	
	
	/**
	 * Fills listBeans, the map for the incoming list.
	 */
	public HashMap<String, ListBean> parseList(String resultString) throws IOException {
		return parseList(resultString,listBeans);
	}
	/**
	 * Reads name,md5 lines from the file at resultString into target and returns that same map, so
	 * existing entries stay unless a line with the same name replaces them. Reading stops at end
	 * of file, at an empty line or at a line holding only a double quote. Backslashes in names
	 * become slashes, so "img\a.png,3f2c" is stored under "img/a.png". A missing or unreadable
	 * file returns target unchanged.
	 */
	public HashMap<String, ListBean> parseList(String resultString,HashMap<String, ListBean> target) throws IOException {
		InputStream inputStream=null;
		Log.d("LJ", "[parseList]:: resultString"+resultString);
		File fileList=new File(resultString);
		
		InputStreamReader inputStreamReader=null;
		BufferedReader bufferedReader=null;
		String line;
		if(fileList.exists()&&fileList.canRead())
		{
			Log.d("LJ", "[parseList]:: CAN READ AND  EXISTS");
			
			try
			{
				inputStream = new FileInputStream(fileList);
				
				inputStreamReader = new InputStreamReader(inputStream);
				bufferedReader = new BufferedReader(inputStreamReader);
				line = bufferedReader.readLine();
				while (!"".equals(line) && !"\"".equals(line)&&line!=null) {
					String[] parts = line.split(",");

					// A line with no comma or with extra commas is logged and skipped rather than
					// ending the read.
					if(parts.length == 2)
					{
						ListBean fileListBean = new ListBean();
						fileListBean.filename = parts[0];
						fileListBean.md5 = parts[1];
						fileListBean.filename = fileListBean.filename.replace("\\", "/");
						target.put(fileListBean.filename, fileListBean);	
					}
					else{
						
						Log.d("LJ::DOWNLOAD_RES", "read file error line=" + line);
					}
					line = bufferedReader.readLine();
				}
				Log.d("LJ::DOWNLOAD_RES", "read file last line line="+line);
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally{
				if(bufferedReader!=null)
				{
					bufferedReader.close();
				}
				if(inputStreamReader!=null)
				{
					inputStreamReader.close();
				}
				if(inputStream!=null)
				{
					inputStream.close();
				}
			}
		}
		
		return target;
	}

	/**
	 * Empties the incoming and local maps but leaves need and the HD maps as they are.
	 */
	public void clear() {
		listBeans.clear();
		listBeans_bak.clear();
	}

	
	/**
	 * Reports whether the file named string under the assert directory must be fetched: true when
	 * it is missing, its MD5 differs from the listBeans entry, or hashing fails. string must be a
	 * key of listBeans.
	 */
	public boolean isAssertMD5Dif(String string,Activity activity) {
		boolean flag = false;
		String newmd5 = listBeans.get(string).md5;
		System.out.println("1= "+ newmd5);

		String filename = listBeans.get(string).filename;
		File f = new File(getAssertBasePath(activity)+"/"+string);
		String md5="";
		try {
			if(false==f.exists()){
				return true;
			}
			else{
				md5 = MD5FileUtil.getFileMD5String(f);
				System.out.println("2= "+ newmd5);
				flag = newmd5.equals(md5) ? false : true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			flag = true;
		}
		return flag;
	}

	/**
	 * Marks one entry as installed by copying it from listBeans; a key absent there stores null,
	 * which saveToFile skips.
	 */
	public void updateLocal(String key) {
		listBeans_bak.put(key, listBeans.get(key));
	}

	/**
	 * Builds a fresh need map of entries whose key is missing from listBeans_bak or whose md5
	 * differs. For example, listed a.png:111 and b.png:222 against local a.png:111 and b.png:999
	 * yield only b.png. Local entries no longer listed are not included.
	 */
	public java.util.HashMap<String, ListBean> getNeedUpdate() {
		need = new HashMap<String, ListBean>();
		if (need.size() != 0) {
			need.clear();
		}
		// With an empty local list every listed entry is needed.
		if (listBeans_bak.size() != 0) {

			Iterator<String> iter = listBeans.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				ListBean newer = listBeans.get(key);
				ListBean bak = listBeans_bak.get(key);
				if (bak == null || !bak.md5.equals(newer.md5)) {
					need.put(key, newer);
					if (bak==null) {
						Log.d("LJ","getNeedUpdate:: no locfile: "+key);
					}else{
						Log.d("LJ","getNeedUpdate::locfile: "+key+"md5"+bak.md5);
						Log.d("LJ","getNeedUpdate::newfile: "+key+"md5"+newer.md5);
					}
				}
				
			}
			return need;
		} else {
			Log.d("LJ::DOWNLOAD_RES", " need "+need.size());
			Log.d("LJ::DOWNLOAD_RES", "listBeans_bak.size() == 0 ");
			need.putAll(listBeans);
			return need;
		}
	}

	/**
	 * Rewrites assert_bak/file.list from listBeans_bak, first merging the need map in when
	 * isAfterAllUpdated is true. Slashes are written back as backslashes, the form parseList
	 * converts on reading, so a save followed by a parse restores the same keys.
	 */
	public void saveToFile(Activity activity,boolean isAfterAllUpdated) {

		FileWriter fw=null;
		try
		{
			File localFile=new File(getAssertLocalBasePath(activity)+"/"+FileName);
			File dir=localFile.getParentFile();
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			if(localFile.exists())
			{
				localFile.delete();
				localFile.createNewFile();
			}
			fw=new FileWriter(localFile);
			if(isAfterAllUpdated)
			{
				listBeans_bak.putAll(need);
			}
			Iterator<String> iter = listBeans_bak.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();

				ListBean listbean = listBeans_bak.get(key);

				if (listbean == null)
				{

				}
				else {
					String wl = listbean.filename + ',' + listbean.md5 + '\n';
					wl = wl.replace("/", "\\");
					fw.write(wl);
					Log.d("LJ::DOWNLOAD_RES", "savefile write " + wl+"\n");
				}
			}
			Log.d("LJ::DOWNLOAD_RES", "savefile write over");
			fw.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}finally
		{
			try {
				if(fw!=null)
				{
					fw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	
		
	}
	/**
	 * Directory for downloaded HD resources and their VERSION file.
	 */
	public String getAssertHDBasePath(Activity activity)
	{
		File file=activity.getDir("assert_hd", Context.MODE_PRIVATE);
		if(false==file.exists())
		{
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	/**
	 * Holds the local HD file.list.
	 */
	public String getAssertHDLocalBasePath(Activity activity)
	{
		File file=activity.getDir("assert_hd_bak", Context.MODE_PRIVATE);
		if(false==file.exists())
		{
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	/**
	 * Last number read from the HD VERSION file; updateHDVERSION stores it under "hd_version".
	 */
	long hd_version=0;
	/**
	 * Returns 1 when the HD VERSION's main version equals the app's, using the same divisions as
	 * checkUpdateVersion (12000300 and versionCode 125 both give 12), otherwise 0, including when
	 * the file is missing or empty. Unlike checkUpdateVersion it does not read any stored version.
	 */
	public int checkHDUpdateVersion(Activity activity)
	{
		int rStatus=0;
		String versionpath = getAssertHDBasePath(activity)+"/"+"VERSION";
		Log.d("LJ", "FileUitls::checkHDUpdateVersion() "+versionpath);
		try
		{
			File versionfile=new File(versionpath);
			if(versionfile.exists())
			{
				FileReader fr=new FileReader(versionfile);
				BufferedReader bufr=new BufferedReader(fr);
				String line=bufr.readLine();
				bufr.close();
				if(line==null||"".equals(line))
				{
					Log.d("LJ", "FileUitls::checkHDUpdateVersion() VERSION file is empty ");
					return 0;
				}
				else
				{
					hd_version=Long.parseLong(line);
					long hd_mainversion=hd_version/1000000;
					long sd_mainversion=getVersionCode(activity)/10;
					if(hd_mainversion==sd_mainversion)
					{
						rStatus=1;
						Log.d("LJ", "FileUitls::checkHDUpdateVersion() VERSION file HD:"+hd_mainversion+" SD:"+sd_mainversion);
					}else{
						Log.d("LJ", "FileUitls::checkHDUpdateVersion() VERSION file isn't consistent HD:"+hd_mainversion+" SD:"+sd_mainversion);
						rStatus=0;
					}
				}
			}else{
				Log.d("LJ", "FileUitls::checkHDUpdateVersion() VERSION file no exist");
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			rStatus=0;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			rStatus=0;
		}
		return rStatus;
	}
	/**
	 * Loads the local HD list into listBeans_HD_bak; when the file is missing it is created empty
	 * and the map is left as it was.
	 */
	public void loadHDLocalFileList(Activity activity)
	{
		Log.d("LJ", "FileUitls::loadHDLocalFileList()");
		String filepath=getAssertHDLocalBasePath(activity)+"/"+FileName;
		File localFile=new File(filepath);
		File dir=localFile.getParentFile();
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		if(!localFile.exists())
		{
			try {
				localFile.createNewFile();
				Log.d("LJ", "FileUitls::loadHDLocalFileList() "+filepath+" isn't exist !");
			} catch (IOException e) {
				e.printStackTrace();
				localFile.deleteOnExit();
			}
		}else{
			try {
				parseList(filepath, listBeans_HD_bak);
				Log.d("LJ", "FileUitls::loadHDLocalFileList() "+filepath+" listBeans_HD_bak: "+listBeans_HD_bak.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Selects HD entries to fetch, keeping names that contain ".png" or ".jpg" in any case and no
	 * space, so "UI/Bg.PNG" qualifies and "my pic.png" does not. With an empty local HD list every
	 * such entry is chosen; otherwise those missing locally or with a different md5.
	 */
	public HashMap<String,ListBean> getHDNeedUpdate()
	{
		Log.d("LJ","FileUitls::getHDNeedUpdate()");
		need_HD=new HashMap<String,ListBean>();
		if(need_HD.size()!=0)
		{
			need_HD.clear();
		}
		if(listBeans_HD_bak.size()==0)
		{
			Iterator<String> iter=listBeans_HD.keySet().iterator();
			while(iter.hasNext())
			{
				String key=iter.next();
				String key_lower = key.toLowerCase();
				if(key_lower.lastIndexOf(".png")==-1&&key_lower.lastIndexOf(".jpg")==-1)
				{
					continue;
				}
				if(key_lower.lastIndexOf(" ")!=-1)
				{
					continue;
				}
				ListBean newer=listBeans_HD.get(key);
				need_HD.put(key, newer);
				
			}
		}
		else
		{
			Iterator<String> iter=listBeans_HD.keySet().iterator();
			while(iter.hasNext())
			{
				String key=iter.next();
				String key_lower = key.toLowerCase();
				if(key_lower.lastIndexOf(".png")==-1&&key_lower.lastIndexOf(".jpg")==-1)
				{
					continue;
				}
				if(key_lower.lastIndexOf(" ")!=-1)
				{
					continue;
				}
				ListBean newer=listBeans_HD.get(key);
				ListBean bak=listBeans_HD_bak.get(key);
				if(bak==null||!bak.md5.equals(newer.md5))
				{
					need_HD.put(key, newer);
				}
			}
		}
		return need_HD;
	}
	/**
	 * Marks one HD entry as installed; a key absent from listBeans_HD stores null, which
	 * saveHDToFile skips.
	 */
	public void updateHDLocal(String key)
	{
		listBeans_HD_bak.put(key, listBeans_HD.get(key));
	}
	
	/**
	 * Rewrites the local HD list from listBeans_HD_bak in the same backslash form as saveToFile,
	 * with no merge step.
	 */
	public void saveHDToFile(Activity activity)
	{
		Log.d("LJ", "FiltUitls::saveHDToFile()");
		FileWriter fw=null;
		try
		{
			File localFile=new File(getAssertHDLocalBasePath(activity)+"/"+FileName);
			File dir=localFile.getParentFile();
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			
			if(localFile.exists())
			{
				localFile.delete();
				localFile.createNewFile();
			}
			
			fw=new FileWriter(localFile);
			Iterator<String> iter=listBeans_HD_bak.keySet().iterator();
			while(iter.hasNext())
			{
				String key=iter.next();
				ListBean listbean=listBeans_HD_bak.get(key);
				if(listbean==null)
				{
				}
				else
				{
					String wl=listbean.filename+"," + listbean.md5+"\n";
					wl=wl.replace("/", "\\");
					fw.write(wl);
					Log.d("LJ", "FiltUitls::saveHDToFile() "+wl+"\n");
				}
			}
			Log.d("LJ", "FiltUitls::saveHDToFile() over !");
			fw.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				if(fw!=null)
				{
					fw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Stores hd_version under its own preferences key, apart from the "version" key used for the
	 * main resources.
	 */
	public void updateHDVERSION(Activity activity)
	{
		SharedPreferences sp=activity.getSharedPreferences(
				 "BACKUP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putLong("hd_version", hd_version);
		editor.commit();
	}
	
}
