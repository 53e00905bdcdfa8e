/*
 * Plays levels 29 to 42 mostly by tapping screen points or named actors, with drags, a mocked
 * accelerometer and timed waits where a level needs them. It uses two kinds of waiting: passa for
 * level time, and attendi, which sleeps in real time and then runs a frame so that tasks posted on
 * a Timer get to run. figura tells pictures apart by the x of their region, which lets level 42
 * record the shown symbols and replay them.
 */
package cento.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class Levels29To42Test extends GameTest {

	/**
	 * Taps one point volte times in a row; a count of 0 taps nothing.
	 */
	private void tocca(float x, float y, int volte) {
		for (int i = 0; i < volte; i++)
			tocca(x, y);
	}

	/** Lets real time pass so that posted Timer tasks run. */
	private void attendi(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Wrapped so that callers need not declare InterruptedException.
			throw new RuntimeException(e);
		}
		frame();
	}

	/** The picture an image shows: the x of its frame in the sheet. */
	private static int figura(Image image) {
		// Throws ClassCastException if the drawable is not a TextureRegionDrawable.
		return ((TextureRegionDrawable) image.getDrawable()).getRegion().getRegionX();
	}

	@Test
	public void level29() {
		apriLivello(29);
		passa(1.5f);
		Image[] pulsanti = campo("pulsanti");
		// Buttons in the order 4, 2, 1, 3, 0, 5, 0.5 s apart, then 5.5 s more before leaving.
		for (int i : new int[] { 4, 2, 1, 3, 0, 5 }) {
			tocca(pulsanti[i]);
			passa(0.5f);
		}
		passa(5.5f);
		esci(29);
	}

	@Test
	public void level30() {
		apriLivello(30);
		passa(1.5f);
		tocca(240, 715);
		tocca(430, 635);
		// Three taps on the same point.
		tocca(49, 535, 3);
		passa(6);
		esci(30);
	}

	@Test
	public void level31() {
		apriLivello(31);
		passa(1.5f);
		tocca(146, 236);
		tocca(241, 229, 2);
		tocca(333, 254, 3);
		tocca(430, 240, 4);
		passa(3.5f);
		esci(31);
	}

	@Test
	public void level32() {
		apriLivello(32);
		passa(1.5f);
		Label numero = campo("numero");
		// Presses owed to each cage, indexed by the shown number minus 1: when the label shows 2,
		// the point is tapped once and that entry becomes 0.
		int[] pressioni = { 3, 1, 2, 0 };
		// Polls every 100 ms for at most 600 rounds and stops once the first three entries are all
		// used up.
		for (int giri = 0; giri < 600 && pressioni[0] + pressioni[1] + pressioni[2] > 0; giri++) {
			// The label text must parse as an integer; a shown 0 gives -1, and then nothing is
			// tapped.
			int gabbia = Integer.parseInt(numero.getText().toString()) - 1;
			if (gabbia >= 0) {
				tocca(48, 509, pressioni[gabbia]);
				pressioni[gabbia] = 0;
			}
			attendi(100);
		}
		assertFalse(numero.isVisible());
		passa(3.5f);
		esci(32);
	}

	@Test
	public void level33() {
		pulsante(33);
	}

	@Test
	public void level34() {
		pulsante(34);
	}

	@Test
	public void level35() {
		apriLivello(35);
		passa(1.5f);
		// Each pair gives the taps on the left and the right point before the check at (434, 482).
		int[][] passi = { { 11, 4 }, { 1, 8 }, { 2, 10 }, { 4, 10 } };
		for (int[] passo : passi) {
			tocca(62, 266, passo[0]);
			tocca(417, 266, passo[1]);
			passa(0.6f);
			tocca(434, 482);
			passa(0.5f);
		}
		passa(6);
		esci(35);
	}

	@Test
	public void level36() {
		apriLivello(36);
		passa(1.5f);
		Image[] pezzi = campo("oggetti");
		// Slot corner per piece, in piece order; each drag goes from 40 past the piece's corner to
		// 40 past its slot's corner.
		float[][] posti = { { 0, 516 }, { 0, 423 }, { 0, 604 }, { 390, 423 }, { 390, 516 }, { 390, 604 }, { 0, 332 },
				{ 390, 332 } };
		for (int i = 0; i < pezzi.length; i++) {
			trascina(pezzi[i].getX() + 40, pezzi[i].getY() + 40, posti[i][0] + 40, posti[i][1] + 40);
			frame();
		}
		passa(4);
		esci(36);
	}

	@Test
	public void level36PieceNudgedInItsSlotStays() {
		apriLivello(36);
		passa(1.5f);
		Image pezzo = ((Image[]) campo("oggetti"))[0];
		// Drops piece 0 at (40, 556), 40 past slot corner (0, 516), then nudges it 5 pixels; it
		// must end at that corner.
		trascina(pezzo.getX() + 40, pezzo.getY() + 40, 40, 556);
		trascina(40, 556, 45, 561);
		passa(1.5f);
		assertEquals(0, pezzo.getX(), 0);
		assertEquals(516, pezzo.getY(), 0);
	}

	@Test
	public void level37() {
		apriLivello(37);
		passa(1.5f);
		Input input = Gdx.input;
		Input inclinato = mock(Input.class);
		Gdx.input = inclinato;
		Image sinistra = campo("sinistra"), destra = campo("destra");
		// An X reading of -9.8 must show only the left image, and 9.8 only the right one.
		when(inclinato.getAccelerometerX()).thenReturn(-9.8f);
		frame();
		assertTrue(sinistra.isVisible() && !destra.isVisible());
		when(inclinato.getAccelerometerX()).thenReturn(9.8f);
		frame();
		assertTrue(destra.isVisible() && !sinistra.isVisible());
		// The real input is restored before the taps.
		Gdx.input = input;
		float[] x = { -13, 57, 126, 260, 334, 402 };
		int[] volte = { 3, 2, 1, 4, 3, 5 };
		for (int i = 0; i < x.length; i++)
			tocca(x[i] + 32, 200, volte[i]);
		passa(6);
		esci(37);
	}

	@Test
	public void level38() {
		apriLivello(38);
		passa(1.5f);
		trascina(237, 481, 366, 481);
		tocca(190, 382);
		trascina(366, 481, 126, 481);
		tocca(314, 609);
		tocca(314, 382);
		passa(7);
		esci(38);
	}

	@Test
	public void level39() {
		apriLivello(39);
		passa(1.5f);
		Image vite = campo("vite"), caccia = campo("caccia");
		tocca(vite);
		tocca(caccia);
		passa(1);
		tocca(vite);
		tocca(447, 460);
		tocca(447, 598);
		tocca(caccia);
		tocca(447, 460);
		tocca(447, 598);
		passa(2.5f);
		tocca(440, 500);
		passa(3.5f);
		esci(39);
	}

	@Test
	public void level40() {
		apriLivello(40);
		passa(1.5f);
		Image[] campane = campo("campane");
		for (Image campana : campane)
			tocca(campana);
		passa(7);
		esci(40);
	}

	@Test
	public void level41() {
		apriLivello(41);
		passa(1.5f);
		float[][] ruote = { { 47, 587 }, { 379, 417 }, { 379, 587 }, { 47, 332 }, { 47, 503 }, { 379, 332 },
				{ 379, 503 }, { 47, 417 } };
		int[] volte = { 1, 2, 1, 3, 3, 2, 3, 1 };
		for (int i = 0; i < ruote.length; i++)
			tocca(ruote[i][0] + 40, ruote[i][1] + 40, volte[i]);
		passa(6);
		esci(41);
	}

	@Test
	public void level42() {
		apriLivello(42);
		passa(1.5f);
		Image simon = campo("simon");
		Image[] simboli = campo("simboli");
		tocca(240, 727);
		List<Integer> mostrati = new ArrayList<>();
		// Samples every 20 ms, for at most 500 rounds, until the first slot shows; a picture is
		// recorded only when it differs from the last one recorded, so a symbol held across
		// several samples counts once.
		for (int i = 0; i < 500 && !simboli[0].isVisible(); i++) {
			attendi(20);
			if (simon.isVisible() && (mostrati.isEmpty() || mostrati.get(mostrati.size() - 1) != figura(simon)))
				mostrati.add(figura(simon));
		}
		// Exactly six symbols must have been seen.
		assertEquals(6, mostrati.size());
		// For each recorded symbol, every slot showing the same picture is tapped.
		for (int simbolo : mostrati)
			for (Image slot : simboli)
				if (figura(slot) == simbolo)
					tocca(slot);
		passa(3.5f);
		esci(42);
	}
}
