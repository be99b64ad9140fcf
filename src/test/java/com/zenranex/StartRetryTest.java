/*
 * Checks that each failed start-up step is tried again against the local game server. The steps
 * covered are a resource whose bytes miss its listed MD5, a file.list answered 404, and a server
 * list with no server running, whose retry count rises from 1 to 2. Server and app lines share the
 * printed text the tests search.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenranex.comm.utils.MD5FileUtil;

import host.Host;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class StartRetryTest extends GameCase {

	/**
	 * Copies the served tree into a fresh temporary folder, so a test can change files without
	 * touching the shared data. Files.walk yields each folder before its contents, so directories
	 * exist before files land in them.
	 */
	private static Path copyOfWww() throws Exception {
		Path www = Files.createTempDirectory("www");
		Path data = Paths.get(Host.DATA, "www");
		try (Stream<Path> files = Files.walk(data)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = www.resolve(data.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy);
				}
			}
		}
		return www;
	}

	@Test
	public void aServedFileWithTheWrongMd5CountsAsFailedAndIsFetchedAgain() throws Exception {
		Path www = copyOfWww();
		Path res = www.resolve("testac.gamestudio.example/res");
		Files.write(res.resolve("ui/event.txt"), "ok\n".getBytes());
		// Writing file.list here overrides the list GameServer would compute. event.txt is listed
		// with its true MD5, so the single counted failure is game.cfg's.
		Files.write(res.resolve("file.list"), ("config/game.cfg,00000000000000000000000000000000\n"
				+ "ui/event.txt," + md5(res.resolve("ui/event.txt")) + "\n").getBytes());
		serve(www.toString());
		host.launch();
		run("wait 3", "tap 确定", "wait 2");
		assertTrue(printed(), printed().contains("资源下载失败:1"));
		assertTrue(printed(), printed().contains("toast: 下载失败"));
		// Only output after this offset is checked, so the first round's GET of game.cfg cannot
		// satisfy the retry assertion.
		int before = printed().length();
		run("wait 8", "tap 确定", "wait 2");
		String again = printed().substring(before);
		assertTrue(again, again.contains("GET testac.gamestudio.example/res/config/game.cfg 200"));
		// event.txt was already fetched with a matching digest, so it is not asked for again.
		assertEquals(again, -1, again.indexOf("res/ui/event.txt"));
	}

	@Test
	public void aFileListThatFailsIsFetchedAgain() throws Exception {
		Path www = copyOfWww();
		// GameServer answers 404 because this path exists but is not a file. Deleting the
		// directory lets the server compute the list, so the retry gets 200 and the update dialog.
		Path list = Files.createDirectory(www.resolve("testac.gamestudio.example/res/file.list"));
		serve(www.toString());
		host.launch();
		run("wait 3");
		assertTrue(printed(), printed().contains("GET testac.gamestudio.example/res/file.list 404"));
		Files.delete(list);
		run("wait 6");
		assertTrue(printed(), printed().contains("GET testac.gamestudio.example/res/file.list 200"));
		assertTrue(printed(), printed().contains("dialog: [游戏有更新，是否下载]"));
	}

	private static String md5(Path file) throws Exception {
		return MD5FileUtil.getFileMD5String(file.toFile());
	}

	@Test
	public void withTheServerDownTheServerListIsAskedForAgainAndCounted() throws Exception {
		host.launch();
		run("wait 5");
		assertTrue(printed(), printed().contains("获取服务器地址失败,重新获取 尝试次数=1"));
		run("wait 3");
		assertTrue(printed(), printed().contains("获取服务器地址失败,重新获取 尝试次数=2"));
	}
}
