/*
 * Tests the promo feature against a local HTTP server started once per class, which answers each
 * path from the files map, counts requests in richieste and takes a forced status from errori. The
 * cached files 1.txt and libgdx1.jpg are deleted after each test. Tests cover when the config is
 * fetched and cached, what each mode does on the home screen, a cached config that can't be used,
 * when the rating prompt shows, the coin's wait between skips, and tracking and full-page ads on
 * level changes. A mocked CommentiDialogHandler records the calls, which the tests verify.
 */
package cento.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import cento.n3.common.CommentiDialogHandler;
import cento.n3.common.Common;
import cento.n3.common.ConfirmInterface;
import cento.n3.common.Costanti;
import cento.n3.common.Pub;
import cento.n3.common.PubInterface;
import cento.n3.common.SaccaSingleton;
import cento.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.stubbing.Answer;

/**
 * The promo config from a server on this machine, and the game's calls into the ad, rating and
 * tracking services, with a handler of the test's own.
 */
public class PubAndAdsTest extends GameTest {

	static HttpServer server;
	/**
	 * Body per request path; a path missing here gets 404 with no body.
	 */
	static Map<String, byte[]> files = new HashMap<String, byte[]>();
	/**
	 * Counts every request; tests compare it before and after an action.
	 */
	static int richieste;
	/** Files the server answers with an error status, and the status. */
	static Map<String, Integer> errori = new HashMap<String, Integer>();

	/**
	 * A new mock for each test instance, replaced inside the rating test.
	 */
	CommentiDialogHandler handler = mock(CommentiDialogHandler.class);

	@BeforeClass
	public static void server() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for pub.url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			richieste++;
			byte[] body = files.get(ex.getRequestURI().getPath());
			// The status is 404 when no body is stored, otherwise the code in errori for that path
			// or else 200; a length of -1 sends no body.
			ex.sendResponseHeaders(body == null ? 404 : errori.getOrDefault(ex.getRequestURI().getPath(), 200), body == null ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (body != null)
					out.write(body);
			}
		});
		server.start();
		System.setProperty("pub.url", "http://localhost:" + server.getAddress().getPort() + "/pub.txt");
	}

	@AfterClass
	public static void ferma() {
		server.stop(0);
	}

	@After
	public void pulisci() {
		files.clear();
		errori.clear();
		// Deletes the cached config and image so that the next test starts without them.
		new File("1.txt").delete();
		new File("libgdx1.jpg").delete();
	}

	static void aspettaFile(String nome) throws InterruptedException {
		// Polls for the file up to 100 times, 50 ms apart (5 s in all), then waits 100 ms more.
		for (int i = 0; i < 100 && !new File(nome).exists(); i++)
			Thread.sleep(50);
		Thread.sleep(100);
	}

	@Test
	public void configIsFetchedOnlyWhenTheWaitHasPassed() throws Exception {
		// A mode 1 config whose fourth line is Costanti.PUB_URL with each "txt" turned into "jpg",
		// so the image is served from /pub.jpg.
		files.put("/pub.txt", ("1\n1\n5\n" + Costanti.PUB_URL.replace("txt", "jpg") + "\nlink\n").getBytes());
		files.put("/pub.jpg", Files.readAllBytes(Paths.get("stubs/pub/pub.jpg")));
		avvia();
		aspettaFile("1.txt");
		assertEquals(new String(files.get("/pub.txt")), new String(Files.readAllBytes(Paths.get("1.txt"))));
		assertTrue(new File("libgdx1.jpg").exists());
		assertNotNull(Common.getDate());

		// The config was fetched just now, so a second start must make no request and write no
		// file.
		new File("1.txt").delete();
		int prima = richieste;
		Pub.getInstance().start();
		Thread.sleep(300);
		assertEquals(prima, richieste);
		assertFalse(new File("1.txt").exists());

		// Backdating the stored date by MINUTI_ATTESA + 1 minutes puts it past the wait, so the
		// next start must fetch and write 1.txt again.
		Gdx.app.getPreferences("dati").putLong("date", System.currentTimeMillis() - (Costanti.MINUTI_ATTESA + 1) * 60000L);
		Pub.getInstance().start();
		aspettaFile("1.txt");
		assertTrue(new File("1.txt").exists());
	}

	static void aspettaRichieste(int n) throws InterruptedException {
		// Waits until n requests have been counted or 5 s have passed, then 300 ms more.
		for (int i = 0; i < 100 && richieste < n; i++)
			Thread.sleep(50);
		Thread.sleep(300);
	}

	@Test
	public void anErrorAnswerIsNotCached() throws Exception {
		// A 500 answer for the config must leave no 1.txt and no date.
		errori.put("/pub.txt", 500);
		files.put("/pub.txt", "<html>\nInternal Server Error\n</html>\n".getBytes());
		int prima = richieste;
		avvia();
		aspettaRichieste(prima + 1);
		assertFalse(new File("1.txt").exists());
		assertNull(Common.getDate());

		errori.clear();
		// Then a valid config with a 404 image: after both requests there is still no cached file
		// and no date.
		errori.put("/pub.jpg", 404);
		files.put("/pub.txt", ("1\n1\n5\n" + Costanti.PUB_URL.replace("txt", "jpg") + "\nlink\n").getBytes());
		files.put("/pub.jpg", "<html>\nNot Found\n</html>\n".getBytes());
		Pub.getInstance().start();
		aspettaRichieste(prima + 3);
		assertFalse(new File("1.txt").exists());
		assertNull(Common.getDate());
	}

	void scriviConfig(String config) throws Exception {
		// Writes the config and a real image as the cache, then starts the game with the mocked
		// handler.
		Files.write(Paths.get("1.txt"), config.getBytes());
		Files.copy(Paths.get("stubs/pub/pub.jpg"), Paths.get("libgdx1.jpg"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		azzera(Pub.class);
		avvia(handler);
	}

	@Test
	public void eachModeActsOnTheHomeScreen() throws Exception {
		// Mode 0 leaves 5 actors on the home stage; mode 1 adds 2, and a tap at the centre calls
		// showRate with the fifth line and brings the count back to 5.
		scriviConfig("0\n1\n5\nimmagine\nlink0\n");
		assertEquals(5, schermo().stage.getActors().size);

		scriviConfig("1\n1\n5\nimmagine\nlink1\n");
		assertEquals(7, schermo().stage.getActors().size);
		tocca(240, 400);
		verify(handler).showRate("link1");
		assertEquals(5, schermo().stage.getActors().size);

		// Mode 2 shows a dialog whose label turns # into a line break; its last button calls
		// showRate with the fifth line.
		scriviConfig("2\n1\n5\nciao#mondo\nlink2\n");
		Dialog dialog = (Dialog) schermo().stage.getActors().peek();
		assertEquals("ciao\nmondo", ((Label) dialog.getContentTable().getChildren().first()).getText().toString());
		passa(1);
		tocca(dialog.getButtonTable().getChildren().peek());
		verify(handler).showRate("link2");

		// Mode 3 calls showRate with the fourth line and needs no tap.
		scriviConfig("3\n1\n5\nlink3\nlink\n");
		verify(handler).showRate("link3");
	}

	/** Acts on the cached config and image for a caller of the test's own, on the home screen. */
	PubInterface promo(String config, byte[] immagine) throws Exception {
		Files.write(Paths.get("1.txt"), config.getBytes());
		Files.write(Paths.get("libgdx1.jpg"), immagine);
		azzera(Pub.class);
		// The mock is returned so that callers can verify finishPub on it.
		PubInterface pub = mock(PubInterface.class);
		Pub.getInstance().setStage(schermo().stage);
		Pub.getInstance().executeAction(pub);
		return pub;
	}

	@Test
	public void anUnusableCachedConfigFinishesThePub() throws Exception {
		avvia(handler);
		byte[] jpg = Files.readAllBytes(Paths.get("stubs/pub/pub.jpg"));
		for (String config : new String[] { "", "1\nx\n5\nimmagine\nlink\n", "1\n0\n5\nimmagine\nlink\n",
				"1\n1\nx\nimmagine\nlink\n", "<html>\nNot Found\n</html>\n" }) {
			verify(promo(config, jpg)).finishPub();
			assertEquals(5, schermo().stage.getActors().size);
		}
		// A valid config whose image bytes are not a JPEG must do the same.
		verify(promo("1\n1\n5\nimmagine\nlink\n", "<html>".getBytes())).finishPub();
		assertEquals(5, schermo().stage.getActors().size);
	}

	@Test
	public void tappingTheWallFinishesThePubOnce() throws Exception {
		avvia(handler);
		PubInterface pub = promo("1\n1\n5\nimmagine\nlink1\n", Files.readAllBytes(Paths.get("stubs/pub/pub.jpg")));
		// One tap at the centre must call showRate once and finishPub once.
		tocca(240, 400);
		verify(handler).showRate("link1");
		verify(pub).finishPub();
	}

	@Test
	public void ratingPromptRespectsLaunchesAndAnswers() {
		// Three launches show no rating prompt.
		for (int i = 0; i < 3; i++)
			new MainGame(handler).create();
		verify(handler, never()).showCommentDialog(any());

		// With every prompt answered remind, 30 more launches must show it at least twice.
		doAnswer(risposta(1)).when(handler).showCommentDialog(any());
		for (int i = 0; i < 30; i++)
			new MainGame(handler).create();
		verify(handler, atLeast(2)).showCommentDialog(any());

		// risposta takes 0 and then 2: after rate or no, a new handler sees no prompt in 30
		// launches; noShow is cleared first so that each round starts from the same state.
		for (int risposta = 0; risposta < 3; risposta += 2) {
			Gdx.app.getPreferences("dati").putBoolean("noShow", false);
			handler = mock(CommentiDialogHandler.class);
			doAnswer(risposta(risposta)).when(handler).showCommentDialog(any());
			for (int i = 0; i < 30; i++)
				new MainGame(handler).create();
			handler = mock(CommentiDialogHandler.class);
			for (int i = 0; i < 30; i++)
				new MainGame(handler).create();
			verify(handler, never()).showCommentDialog(any());
		}
	}

	/** 0 answers rate, 1 remind, 2 no. */
	static Answer<Void> risposta(final int scelta) {
		// Calls the ConfirmInterface passed to the stubbed method; any choice other than 0 or 1
		// answers no.
		return inv -> {
			ConfirmInterface c = inv.getArgument(0);
			if (scelta == 0)
				c.rate();
			else if (scelta == 1)
				c.remind();
			else
				c.no();
			return null;
		};
	}

	@Test
	public void coinWaitsBetweenSkips() {
		// Every skip dialog is answered with rate.
		doAnswer(risposta(0)).when(handler).showSkipDialog(any());
		avvia(handler);
		ScreenManager.getInstance().nextLevel(null, 1);
		frame();
		Image coin = moneta();
		// On level 1 the coin starts hidden and a rewarded ad is loaded.
		assertFalse(coin.isVisible());
		verify(handler).loadRewarded();

		// Shown and tapped once: level 2 opens, the next level is 2 and a date is stored.
		SaccaSingleton.getInstance().visualizzaCoin();
		tocca(coin);
		passa(1);
		assertTrue(schermo() instanceof Scene2b);
		assertEquals(2, Common.getNextLevel());
		assertNotNull(Common.getDate());

		// A second tap right after must show the time dialog with MINUTI_ATTESA_CHIAVE and stay on
		// level 2.
		SaccaSingleton.getInstance().visualizzaCoin();
		tocca(338, 128);
		passa(1);
		verify(handler).showTimeDialog(any(), org.mockito.ArgumentMatchers.eq("" + Costanti.MINUTI_ATTESA_CHIAVE));
		assertTrue(schermo() instanceof Scene2b);
	}

	static Image moneta() {
		try {
			// Reads the private coin field by reflection; a missing field or failed access becomes
			// a RuntimeException.
			java.lang.reflect.Field f = SaccaSingleton.class.getDeclaredField("coin");
			f.setAccessible(true);
			return (Image) f.get(SaccaSingleton.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void levelChangesTrackAndMayShowFullPageAd() {
		avvia(handler);
		// 30 changes to level 2 must track Scene2 with no full-page ad; 30 more to level 3 must
		// track Scene3 and show at least one.
		for (int i = 0; i < 30; i++)
			ScreenManager.getInstance().nextLevel(null, 2);
		verify(handler, never()).showFullPageAD2();
		verify(handler, atLeastOnce()).track("Scene2");
		for (int i = 0; i < 30; i++)
			ScreenManager.getInstance().nextLevel(null, 3);
		verify(handler, atLeastOnce()).showFullPageAD2();
		verify(handler, atLeastOnce()).track("Scene3");
	}
}
