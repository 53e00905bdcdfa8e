/*
 * Plays levels 15 to 28 through their own touch, drag and shake input: each test opens a level,
 * waits past its entry, acts as a player would and then leaves through esci. dispositivo installs
 * a mocked Input that reads the spazio flag for the SPACE key and moves tempoEvento forward on
 * every event-time query. That lets scuoti turn one frame into a shake and gives swipes increasing
 * timestamps. centro, striscia and tocca(Actor, int) build on the base class's tocca and trascina,
 * working in stage coordinates.
 */
package cento.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cento.n3.common.ParticleEffectActor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

public class Levels15To28Test extends GameTest {

	/**
	 * Read by the mocked Input on each isKeyPressed call; it is true only during the single frame
	 * run by scuoti.
	 */
	boolean spazio;
	/**
	 * Last event time handed out, in nanoseconds; it grows by 10000000 (10 ms) per query, so the
	 * first query returns 10000000 and the second 20000000.
	 */
	long tempoEvento;

	/** A device whose events carry a time (flings need it) and whose SPACE key stands in for a shake. */
	private void dispositivo() {
		Input input = mock(Input.class);
		// Every key other than SPACE reads as released, and SPACE reads as pressed only while
		// spazio is set.
		when(input.isKeyPressed(anyInt())).thenAnswer(inv -> spazio && (int) inv.getArgument(0) == Keys.SPACE);
		// The compound assignment yields the new value, so each call moves time forward before
		// returning it and no two events share a time.
		when(input.getCurrentEventTime()).thenAnswer(inv -> tempoEvento += 10000000L);
		Gdx.input = input;
	}

	/**
	 * Holds SPACE down for exactly one frame and then releases it; dispositivo must have installed
	 * the mock first, or the flag is never read.
	 */
	private void scuoti() {
		spazio = true;
		frame();
		spazio = false;
	}

	private Vector2 centro(Actor a) {
		// Takes the middle of the actor's own box to the stage: a 50 by 50 actor at (100, 200)
		// with no rotation or scale gives (125, 225).
		return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
	}

	/** A quick swipe starting at the actor's centre. */
	private void striscia(Actor a, float dx, float dy) {
		Vector2 c = centro(a);
		// The drag ends dx, dy away from the centre; levels 22 and 27 use 60 and 80 pixels to the
		// right.
		trascina(c.x, c.y, c.x + dx, c.y + dy);
	}

	/**
	 * Taps the same actor volte times with no frame between the taps; a count of 0 taps nothing.
	 */
	private void tocca(Actor a, int volte) {
		for (int i = 0; i < volte; i++)
			tocca(a);
	}

	@Test
	public void level15() {
		pulsante(15);
	}

	@Test
	public void level16() {
		apriLivello(16);
		passa(1.5f);
		Label[] numero = campo("numero");
		// Taps per label in array order, so numero[3] is tapped 8 times.
		int[] taps = { 5, 6, 4, 8 };
		for (int i = 0; i < 4; i++)
			tocca(numero[i], taps[i]);
		esci(16);
	}

	private void risolvi17() {
		passa(1.5f);
		Image[] pesce = campo("lettera");
		// Fish go in the order 4, 3, 2, 0, 1, each dropped at (214, 472), 25 past (189, 447), with
		// one frame run before the next drag.
		for (int i : new int[] { 4, 3, 2, 0, 1 }) {
			Vector2 c = centro(pesce[i]);
			trascina(c.x, c.y, 189 + 25, 447 + 25);
			frame();
		}
		esci(17);
	}

	@Test
	public void level17() {
		apriLivello(17);
		risolvi17();
	}

	@Test
	public void level17AgainAfterAWin() throws InterruptedException {
		apriLivello(17);
		risolvi17();
		Thread.sleep(1200);             // a while in level 18: the left level 17 is disposed (1 s timer)
		frame();
		// Reopens level 17 directly after it was left; the screen must be a Scene17b and the same
		// solve must work again.
		ScreenManager.getInstance().nextLevel(null, 17);
		frame();
		assertTrue(schermo() instanceof Scene17b);
		risolvi17();
	}

	@Test
	public void level18() {
		pulsante(18);
	}

	@Test
	public void level19() {
		pulsante(19);
	}

	@Test
	public void level20() {
		apriLivello(20);
		passa(1.5f);
		Image[] tessera = campo("oggetti");
		int[] posizione = campo("posizione");
		// Each tile is tapped, with 1.3 s after each tap, until its posizione entry is a multiple
		// of 4; the loop rereads the array, so it ends only when the level updates it.
		for (int i = 0; i < 25; i++)
			while (posizione[i] % 4 != 0) {
				tocca(tessera[i]);
				passa(1.3f);
			}
		esci(20);
	}

	@Test
	public void level21() {
		apriLivello(21);
		passa(1.5f);
		Image[] pezzo = campo("oggetti");
		// Slot index per piece: piece 0 goes to slot 2, whose corner is (13, 323), and is dropped
		// at (53, 363), 40 past that corner.
		int[] slot = { 2, 1, 0, 3, 4, 5 };
		float[] xSlot = { 13, 13, 13, 385, 385, 385 };
		float[] ySlot = { 568, 443, 323, 568, 443, 323 };
		for (int i = 0; i < 6; i++) {
			Vector2 c = centro(pezzo[i]);
			trascina(c.x, c.y, xSlot[slot[i]] + 40, ySlot[slot[i]] + 40);
		}
		esci(21);
	}

	@Test
	public void level21PieceNudgedInItsSlotStays() {
		apriLivello(21);
		passa(1.5f);
		Image pezzo = ((Image[]) campo("oggetti"))[0];
		Vector2 c = centro(pezzo);
		// Drops piece 0 in slot 2 and then nudges it 5 pixels; the asserts require it to sit back
		// at the slot corner (13, 323).
		trascina(c.x, c.y, 53, 363);
		trascina(53, 363, 58, 368);
		passa(1.5f);
		assertEquals(13, pezzo.getX(), 0);
		assertEquals(323, pezzo.getY(), 0);
	}

	@Test
	public void level22() throws InterruptedException {
		apriLivello(22);
		dispositivo();
		passa(1.5f);
		Image tappeto = campo("tappeto");
		tocca(tappeto);
		passa(1);
		tocca(tappeto);
		Image sporco = campo("sporco");
		for (int i = 0; i < 10; i++)
			striscia(sporco, 60, 0);
		// Ten swipes of 60 pixels must take the dirt off the stage.
		assertTrue(sporco.getStage() == null);
		Vector2 mano = centro((Actor) campo("mano"));
		// Stage touch methods take screen coordinates, where y grows downwards, so 800 - y
		// converts the stage point for a screen 800 high.
		schermo().stage.touchDown((int) mano.x, (int) (800 - mano.y), 0, 0);
		long inizio = System.nanoTime();
		// Keeps the hand pressed for 5.3 s of real time, running a frame every 30 ms, before the
		// release.
		while (System.nanoTime() - inizio < 5300000000L) {
			frame();
			Thread.sleep(30);
		}
		schermo().stage.touchUp((int) mano.x, (int) (800 - mano.y), 0, 0);
		esci(22);
	}

	@Test
	public void level23() {
		apriLivello(23);
		passa(1.5f);
		Image[] pulsante = campo("quadro");
		int[] taps = { 3, 2, 1, 0, 0, 1, 2, 3 };
		for (int i = 0; i < 8; i++)
			tocca(pulsante[i], taps[i]);
		esci(23);
	}

	@Test
	public void level24() {
		apriLivello(24);
		dispositivo();
		passa(1.5f);
		ParticleEffectActor fuoco = campo("particleEffectActor");
		ParticleEffect effetto = campo("particleEffect");
		// The fire's first emitter must have live particles before the shake, and the fire actor
		// must be hidden after it.
		assertTrue(effetto.getEmitters().first().getActiveCount() > 0);
		scuoti();
		assertFalse(fuoco.isVisible());
		tocca((Actor) campo("mask"), 5);
		passa(2);
		Image[] figura = campo("punto");
		for (int i : new int[] { 0, 3, 2, 1 })
			tocca(figura[i]);
		esci(24);
	}

	@Test
	public void level25() {
		apriLivello(25);
		passa(1.5f);
		Image pompa = campo("pulsante");
		for (int i = 0; i < 15; i++) {
			tocca(pompa);
			frame();
		}
		esci(25);
	}

	@Test
	public void level26() {
		apriLivello(26);
		passa(1.5f);
		Label[] numero = campo("numero");
		int[] taps = { 7, 8, 5, 5, 6, 5, 5, 8 };
		for (int i = 0; i < 8; i++)
			tocca(numero[i], taps[i]);
		esci(26);
	}

	@Test
	public void level27() {
		apriLivello(27);
		dispositivo();
		passa(1.5f);
		Image sacca = campo("sacca");
		Vector2 borsa = centro(sacca);
		scuoti();
		passa(2.2f);
		// the bag turns about its centre
		assertEquals(borsa.x, centro(sacca).x, 0.5f);
		assertEquals(borsa.y, centro(sacca).y, 0.5f);
		Image mazza = campo("mazza");
		tocca(mazza);
		passa(1);
		tocca(mazza);
		Image palla = campo("palla");
		// Eight swipes of 80 pixels, each followed by 0.8 s.
		for (int i = 0; i < 8; i++) {
			striscia(palla, 80, 0);
			passa(0.8f);
		}
		esci(27);
	}

	@Test
	public void level28() {
		apriLivello(28);
		passa(1.5f);
		Image[] tessera = campo("tasti");
		Image conferma = campo("pulsante");
		// Each row lists the tiles tapped before the confirm button, with 2 s after each confirm.
		int[][] cambi = { { 0, 3, 6, 7, 8 }, { 1, 2, 6, 7, 8 }, { 6 }, { 3, 6, 5, 8 } };
		for (int[] passo : cambi) {
			for (int t : passo)
				tocca(tessera[t]);
			tocca(conferma);
			passa(2);
		}
		esci(28);
	}
}
