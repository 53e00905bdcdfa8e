/*
 * Solves levels 43 to 55 and checks edge cases in levels 45, 47 and 51: a tile revealed twice, a
 * quick tap after the last letter, a drop during a swallow, a reload and a tap before the grid
 * clears. Several tests read the level's own state by name (counters, state arrays, an animation
 * index) to choose their next move. For level 47, anticipa brings its Timer forward instead of
 * waiting out the full interval. Level 55 ends by checking that the next level is 56.
 */
package cento.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cento.n3.common.Common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class Levels43To55Test extends GameTest {

	@Test
	public void level43() {
		pulsante(43);
	}

	@Test
	public void level44() {
		pulsante(44);
	}

	/** E S C A P E, each tile tapped once. */
	private void scriveEscap(int... tessere) {
		// Tile numbers are positions in the tessere array, tapped 0.3 s apart.
		Image[] tessera = campo("tessere");
		for (int t : tessere) {
			tocca(tessera[t]);
			passa(0.3f);
		}
	}

	@Test
	public void level45() {
		apriLivello(45);
		passa(1.5f);
		scriveEscap(0, 4, 3, 6, 21, 27);
		esci(45);
	}

	@Test
	public void level45RevealedTileCountsOnce() {
		apriLivello(45);
		passa(1.5f);
		scriveEscap(0, 4, 3, 6, 21);
		tocca(4, 654);                // E of tile 0 again, beside its letter
		passa(2);
		// The counter must stay at 5 and the first door panel unscaled, so the repeated tap
		// counted nothing.
		assertEquals(5, (int) campo("contatore"));
		assertEquals(1, ((Image[]) campo("porta"))[0].getScaleX(), 0);
	}

	@Test
	public void level45QuickTapAfterTheLastLetter() {
		apriLivello(45);
		passa(1.5f);
		scriveEscap(0, 4, 3, 6, 21);
		Image[] tessera = campo("tessere");
		tocca(tessera[27]);
		// A tap right after the sixth letter, with no wait, must still let the level be left.
		tocca(tessera[1]);
		esci(45);
	}

	@Test
	public void level46() {
		apriLivello(46);
		passa(1.5f);
		// An 'A' taps the left point (50, 770) and any other letter the right point (450, 770),
		// 1.6 s apart.
		for (char mossa : "BBBBABB".toCharArray()) {
			tocca(mossa == 'A' ? 50 : 450, 770);
			passa(1.6f);
		}
		passa(2);
		esci(46);
	}

	/** Lets the level's timer take its next step now instead of after its interval. */
	private void anticipa(String timer, long ms) throws InterruptedException {
		Timer t = campo(timer);
		// Timer.delay adds its argument to each scheduled task's time, so a negative ms with a
		// stop and restart moves every task ms earlier; the 50 ms sleep and the frame give a due
		// task time to run.
		t.stop();
		t.delay(-ms);
		t.start();
		Thread.sleep(50);
		frame();
	}

	@Test
	public void level47() throws Exception {
		apriLivello(47);
		passa(1.5f);
		float[][] presa = { { 20, 188 }, { 80, 230 }, { 192, 192 }, { 310, 220 }, { 150, 230 }, { 20, 240 }, { 360, 250 } };
		int[] stati = campo("statoOggetti");
		// Each round drags the object named by attuale onto (170, 570) if its state is still -1
		// and checks that its state became its own index; the loop ends when no state is -1.
		while (Arrays.stream(stati).anyMatch(s -> s == -1)) {
			int figura = campo("attuale");
			if (stati[figura] == -1) {
				trascina(presa[figura][0], presa[figura][1], 170, 570);
				passa(3.2f);
				assertEquals(figura, stati[figura]);
			}
			// Brings the timer 3 s forward so that attuale can move on.
			anticipa("timer", 3000);
		}
		esci(47);
	}

	@Test
	public void level47SecondObjectDroppedDuringASwallowKeepsItsState() throws Exception {
		apriLivello(47);
		passa(1.5f);
		// Value of attuale at the start; object 1 must end with it.
		int stato = campo("attuale");
		trascina(20, 188, 170, 570);                        // object 0
		passa(2.5f);
		trascina(80, 230, 170, 570);                        // object 1, while object 0 is swallowed
		passa(0.6f);                                        // object 0 is in
		// Brings the timer forward at most 20 times, stopping once attuale has changed.
		for (int k = 0; k < 20 && (int) campo("attuale") == stato; k++)
			anticipa("timer", 3000);
		passa(3);
		assertEquals(stato, ((int[]) campo("statoOggetti"))[1]);
	}

	@Test
	public void level47ReloadDuringASwallowStillChangesTheState() throws Exception {
		apriLivello(47);
		passa(1.5f);
		trascina(20, 188, 170, 570);
		tocca(439, 135);                                    // reload
		passa(3.5f);
		boolean cambiato = false;
		// At most 20 advances; the test passes once attuale is no longer 0.
		for (int k = 0; k < 20 && !cambiato; k++) {
			anticipa("timer", 3000);
			cambiato = (int) campo("attuale") != 0;
		}
		assertTrue(cambiato);
	}

	@Test
	public void level48() {
		apriLivello(48);
		passa(1.5f);
		for (int i = 0; i < 61; i++)
			tocca((Image) campo("libreria"));
		Input input = mock(Input.class);
		Gdx.input = input;
		when(input.getAccelerometerY()).thenReturn(-9.8f);  // upside down: the rope goes down
		// 18.2 s pass at each tilt.
		passa(18.2f);
		assertTrue((boolean) campo("chiaveAgganciata"));
		when(input.getAccelerometerY()).thenReturn(9.8f);   // upright: it comes back with the key
		passa(18.2f);
		Image key = campo("key");
		tocca(key);
		passa(1.5f);
		tocca(key);                                         // selected in the bar
		tocca(((Image[]) campo("porta"))[0]);
		esci(48);
	}

	@Test
	public void level49() {
		apriLivello(49);
		passa(1.5f);
		Image mano = campo("mano");
		Image[] quadro = campo("quadro");
		int[] pannello = { 5, 4, 1, 3, 2, 0 };  // the panel that answers to each hand frame 1..6
		// Taps for each hand frame, in the same order as pannello; the fifth frame gets none.
		int[] volte = { 3, 5, 4, 2, 0, 1 };
		for (int k = 0; k < 6; k++) {
			tocca(mano);
			for (int j = 0; j < volte[k]; j++)
				tocca(quadro[pannello[k]]);
		}
		passa(2.5f);
		esci(49);
	}

	@Test
	public void level50() {
		apriLivello(50);
		passa(1.5f);
		for (int i = 0; i < 20; i++)
			tocca((Image) campo("traviFinestra"));
		Image specchio = campo("specchio");
		// Drags the mirror sideways so that its grab point lands at x 70.
		trascina(specchio.getX() + 40, specchio.getY() + 50, 70, specchio.getY() + 50);
		Label[] numero = campo("numero");
		assertTrue(numero[0].isVisible());
		// A digit d taps numero[d - 1]: digit 8 taps numero[7].
		for (int cifra : new int[] { 8, 1, 5, 2, 1 })
			tocca(numero[cifra - 1]);
		esci(50);
	}

	/** Opens level 51 and waits until its ninth cell shows; returns the numbers shown on the cells. */
	private int[] ordineLivello51() throws Exception {
		apriLivello(51);
		// Polls every 50 ms until the counter reaches 9, with no round limit.
		while ((int) campo("contatoreVisualizzazioni") < 9) {
			Thread.sleep(50);
			frame();
		}
		// The clone keeps the returned order apart from later writes to the level's array.
		return ((int[]) campo("soluzione")).clone();
	}

	@Test
	public void level51() throws Exception {
		int[] ordine = ordineLivello51();
		Thread.sleep(600);
		frame();                                            // the grid clears
		Image[] flip = campo("flip");
		for (int cella : ordine)
			tocca(flip[cella]);
		esci(51);
	}

	@Test
	public void level51TapBeforeTheGridClearsIsIgnored() throws Exception {
		int[] ordine = ordineLivello51();
		Image[] flip = campo("flip");
		// An extra tap on the first cell; the full order afterwards must still solve the level.
		tocca(flip[ordine[0]]);                             // while the ninth cell still shows
		Thread.sleep(600);
		frame();                                            // the grid clears
		for (int cella : ordine)
			tocca(flip[cella]);
		esci(51);
	}

	@Test
	public void level52() {
		apriLivello(52);
		passa(1.5f);
		Image[] lamp = campo("lamp");
		// Each character is a lamp index, 0 or 1: lamp 0 three times, then lamp 1 twice, and so
		// on.
		for (char l : "0001100001110".toCharArray())
			tocca(lamp[l - '0']);
		esci(52);
	}

	@Test
	public void level53() {
		apriLivello(53);
		passa(1.5f);
		Image[] pezzi = campo("oggetti");
		int[] situazione = campo("situazione");
		// Taps each piece until its situazione entry equals its own index.
		for (int i = 0; i < 9; i++)
			while (situazione[i] != i)
				tocca(pezzi[i]);
		passa(2.5f);
		esci(53);
	}

	@Test
	public void level54() throws Exception {
		apriLivello(54);
		passa(1.5f);
		Image asta = campo("asta");
		tocca(asta);
		passa(1);
		tocca(asta);                                        // selected in the bar
		tocca((Image) campo("pulsante"));
		Image segnale = campo("segnale");
		List<TextureRegion> frames = Arrays.asList((TextureRegion[]) campo("oggettiFrames"));
		List<Integer> visti = new ArrayList<>();
		// Samples every 50 ms, starting from passo -1; each change to an index other than -1
		// records which of oggettiFrames the signal shows, and the loop ends when the index
		// returns to -1 after at least one record.
		for (int passo = -1; visti.isEmpty() || passo != -1; ) {
			Thread.sleep(50);
			frame();
			int ora = campo("indiceAnimazione");
			if (ora != passo && ora != -1)
				visti.add(frames.indexOf(((TextureRegionDrawable) segnale.getDrawable()).getRegion()));
			passo = ora;
		}
		// Sixteen frames must have been recorded; each is then replayed as a tap on the object
		// with that index.
		assertEquals(16, visti.size());
		Image[] oggetti = campo("oggetti");
		for (int s : visti)
			tocca(oggetti[s]);
		esci(54);
	}

	@Test
	public void level55() {
		apriLivello(55);
		passa(1.5f);
		Image[] interruttori = campo("interruttori");
		for (int i : new int[] { 0, 5, 6, 7 })
			tocca(interruttori[i]);
		passa(8);
		// After 8 s the first door panel must be scaled to 0 along X, the arrow must be on stage
		// with no listeners, and the next level must be 56.
		assertEquals(0, ((Image[]) campo("porta"))[0].getScaleX(), 0);
		Image moreComing = campo("freccia");
		assertNotNull(moreComing.getStage());
		assertEquals(0, moreComing.getListeners().size);
		assertEquals(56, Common.getNextLevel());
	}
}
