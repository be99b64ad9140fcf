/*
 * Tests FileUitls on a Robolectric activity. Each test starts from a cleared shared instance and
 * writes list files into the directories that FileUitls reports, so the paths stay in step with
 * the code under test. The cases cover version comparison, which listed files need updating, the
 * HD image filter, list parsing and saving, and md5-checked downloads.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenranex.comm.http.bean.ListBean;
import com.zenranex.comm.utils.FileUitls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FileUitlsTest {

	private Activity activity;
	private final FileUitls files = FileUitls.getInstance();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// FileUitls is a shared instance, so clear runs before every test to keep one test's
		// entries out of the next.
		files.clear();
	}

	private File write(String dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		// Creates any missing parent directories, so names with a folder part such as "d/x" can be
		// written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private int checkVersion(String version, long stored) throws Exception {
		// Writes the server's VERSION file and stores the local version under BACKUP/version, then
		// returns the code that checkUpdateVersion gives for this pair.
		write(files.getAssertBasePath(activity), "VERSION", version + "\n");
		activity.getSharedPreferences("BACKUP", 0).edit().putLong("version", stored).commit();
		return files.checkUpdateVersion(activity);
	}

	@Test
	public void checkUpdateVersionTellsAnApkUpdateANewerVersionAndNoChange() throws Exception {
		// versionCode 30: main version 3
		assertEquals(0, files.checkUpdateVersion(activity));
		// 4000000 against a stored 3000101 expects 3, an apk update; 3000102 expects 1, a newer
		// version; an equal value expects 0, no change.
		assertEquals(3, checkVersion("4000000", 3000101));
		assertEquals(1, checkVersion("3000102", 3000101));
		assertEquals(0, checkVersion("3000101", 3000101));
	}

	@Test
	public void getNeedUpdateListsNewAndChangedFilesOnly() throws Exception {
		String local = files.getAssertLocalBasePath(activity);
		write(local, "file.list", "a.lua,111\nb.lua,222\n");
		files.initLocalFile(activity);
		// The local list has a=111 and b=222, while the server has a unchanged, b changed to 999
		// and c new, so only b and c are expected.
		files.parseList(write(local, "server.list", "a.lua,111\nb.lua,999\nc.lua,333\n").getPath());
		assertEquals(new TreeSet<>(Arrays.asList("b.lua", "c.lua")), new TreeSet<>(files.getNeedUpdate().keySet()));

		// with an empty local list every listed file is needed
		files.clear();
		files.parseList(write(local, "server.list", "a.lua,111\n").getPath());
		assertEquals(new TreeSet<>(Arrays.asList("a.lua")), new TreeSet<>(files.getNeedUpdate().keySet()));
	}

	@Test
	public void getHDNeedUpdateTakesImagesWithoutBlanksThatAreNewOrChanged() throws Exception {
		// Fresh static maps keep HD entries from other tests out of this one.
		FileUitls.listBeans_HD = new HashMap<>();
		FileUitls.listBeans_HD_bak = new HashMap<>();
		files.parseList(write(files.getAssertHDBasePath(activity), "file.list",
				"hd/a.png,1\nhd/b.JPG,2\nhd/c.txt,3\nhd/d e.png,4\n").getPath(), FileUitls.listBeans_HD);
		// Of the four entries only a.png and b.JPG are expected: c.txt is not an image, d e.png
		// has a blank, and the upper-case extension still counts.
		assertEquals(new TreeSet<>(Arrays.asList("hd/a.png", "hd/b.JPG")), new TreeSet<>(files.getHDNeedUpdate().keySet()));

		ListBean same = new ListBean();
		same.filename = "hd/a.png";
		same.md5 = "1";
		// A backup entry with the same md5 "1" marks a.png as unchanged, which leaves only b.JPG.
		FileUitls.listBeans_HD_bak.put(same.filename, same);
		assertEquals(new TreeSet<>(Arrays.asList("hd/b.JPG")), new TreeSet<>(files.getHDNeedUpdate().keySet()));
	}

	@Test
	public void parseListStopsAtAnEmptyLineAndSaveToFileWritesWhatItReadsBack() throws Exception {
		String local = files.getAssertLocalBasePath(activity);
		// ui\x.png is read under the key ui/x.png, "bad line" is not kept, and the empty line ends
		// parsing, so after.png is never read.
		write(local, "file.list", "ui\\x.png,aaa\nbad line\nz.png,bbb\n\nafter.png,ccc\n");
		HashMap<String, ListBean> read = files.initLocalFile(activity);
		assertEquals(new TreeSet<>(Arrays.asList("ui/x.png", "z.png")), new TreeSet<>(read.keySet()));

		files.saveToFile(activity, false);
		String saved = new String(Files.readAllBytes(new File(local, "file.list").toPath()));
		// The saved file keeps the backslash form, yet parsing it again gives the slash key with
		// both md5 values intact.
		assertTrue(saved, saved.contains("ui\\x.png,aaa\n"));
		HashMap<String, ListBean> again = files.parseList(new File(local, "file.list").getPath(), new HashMap<String, ListBean>());
		assertEquals("aaa", again.get("ui/x.png").md5);
		assertEquals("bbb", again.get("z.png").md5);
	}

	@Test
	public void aWrittenFileCountsOnlyWithItsMd5AndItsBytesAreCounted() throws Exception {
		String base = files.getAssertBasePath(activity);
		byte[] data = new byte[1500];
		// With the expected digest the write counts (1) and curFileDownLoadSize reports all 1500
		// bytes; a wrong md5 "0123" gives 0, and "-1" skips the check and gives 1.
		assertEquals(1, files.downloadFile(base, "d/one.bin", new ByteArrayInputStream(data), "09441e5fd94bf722af5b5bfc2676638f"));
		assertEquals(1500, files.curFileDownLoadSize);
		assertEquals(0, files.downloadFile(base, "d/two.bin", new ByteArrayInputStream(data), "0123"));
		assertEquals(1, files.downloadFile(base, "d/three.bin", new ByteArrayInputStream(data), "-1"));
	}
}
