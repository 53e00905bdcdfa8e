package cento.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

/**
 * Levels 1 to 14 solved through each level's own listeners, as a player solves them.
 */
public class Levels1To14Test extends GameTest {

	/** Puts an item into the bar, then taps it there to select it. */
	private void prendi(Image oggetto) {
		tocca(oggetto);
		passa(0.7f);
		tocca(oggetto);
	}

	@Test
	public void level1() {
		pulsante(1);
	}

	@Test
	public void level2() {
		apriLivello(2);
		passa(1.5f);
		trascina(435, 326, 300, 326); // the right pot aside
		tocca(449, 387); // the sun
		esci(2);
	}

	@Test
	public void level3() {
		apriLivello(3);
		passa(1.4f);
		Image pulsante = campo("pulsante");
		// the button's pulse is back to rest after its two steps
		assertEquals(1, pulsante.getScaleX(), 0.05f);
		prendi(pulsante);
		tocca(238, 508); // the lock
		esci(3);
	}

	@Test
	public void level4() {
		apriLivello(4);
		passa(1.5f);
		Input input = Gdx.input;
		Gdx.input = mock(Input.class);
		when(Gdx.input.isKeyPressed(Keys.SPACE)).thenReturn(true);
		frame();
		Gdx.input = input;
		esci(4);
	}

	@Test
	public void level5() {
		apriLivello(5);
		passa(1.5f);
		prendi((Image) campo("martello"));
		tocca(43, 476); // the glass case breaks
		passa(1.5f);
		prendi((Image) campo("estintore"));
		tocca(240, 300); // the fire under the door
		passa(1);
		assertFalse(((ParticleEffect) campo("particleEffect2")).isComplete());
		esci(5);
	}

	@Test
	public void level6() {
		apriLivello(6);
		passa(1.5f);
		prendi((Image) campo("martello"));
		Image[] bottle = campo("bottle");
		for (Image b : bottle) {
			tocca(b);
			passa(0.2f);
		}
		esci(6);
	}

	@Test
	public void level7() {
		apriLivello(7);
		passa(1.5f);
		tocca((Image) campo("box")); // a puff of smoke
		prendi((Image) campo("bird"));
		tocca(426, 569); // the cuckoo clock
		esci(7);
	}

	@Test
	public void level8() throws InterruptedException {
		apriLivello(8);
		Image zanza = campo("zanza");
		prendi((Image) campo("racchetta"));
		for (int colpi = 0; colpi < 5; colpi++) {
			// it comes back every 4 s, somewhere new
			for (int i = 0; i < 100 && zanza.getTouchable() != Touchable.enabled; i++) {
				Thread.sleep(50);
				frame();
			}
			frame();
			tocca(zanza);
		}
		esci(8);
	}

	@Test
	public void level9() {
		apriLivello(9);
		passa(1.5f);
		trascina(265, 214, 401, 466); // the lens centred on the mark: its corner at (289, 409)
		esci(9);
	}

	@Test
	public void level10() {
		apriLivello(10);
		passa(1.5f);
		float[] xCassetta = campo("xCassetta");
		float[] yCassetta = campo("yCassetta");
		Image[] lettera = campo("lettera");
		int[] figura = campo("soluzione");
		// each letter into the box of its picture, the topmost first
		for (int i = 9; i >= 0; i--) {
			Image l = lettera[i];
			trascina(l.getX() + 25, l.getY() + 25, xCassetta[figura[i]] + 25, yCassetta[figura[i]] + 25);
		}
		esci(10);
	}

	@Test
	public void level11() {
		apriLivello(11);
		passa(1.5f);
		trascina(334, 236, 100, 236); // the plant off the hammer
		prendi((Image) campo("martello"));
		tocca(239, 480); // the door, blow 1
		for (int i = 0; i < 4; i++)
			tocca(232, 486); // the crack
		esci(11);
	}

	@Test
	public void level12() {
		apriLivello(12);
		passa(1.5f);
		Label[] numero = campo("numero");
		for (int i = 0; i < 9; i++)
			tocca(numero[0]);
		for (int i = 0; i < 8; i++)
			tocca(numero[1]);
		esci(12);
	}

	@Test
	public void level13() {
		apriLivello(13);
		passa(1.5f);
		trascina(297, 486, 460, 594); // the moon onto (440, 574)
		trascina(175, 481, 83, 704); // the sun onto (53, 674)
		esci(13);
	}

	@Test
	public void level14() {
		pulsante(14);
	}
}
