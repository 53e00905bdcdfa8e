/*
 * Drives the screens around the levels through stage taps, drags and frames: level selection
 * paging and opening, the bar's slots, reload, the coin skip, BACK, the home toggles, shader
 * release on dispose and the stored level. Input and audio are Mockito mocks set before each test,
 * so key state, event times, vibrations, music and sounds can be controlled and verified.
 */
package cento.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import cento.n3.common.Common;
import cento.n3.common.Pub;
import cento.n3.common.SaccaSingleton;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Before;
import org.junit.Test;

/**
 * The screens and the bar around the levels: selection, bottom bar, reload, coin, BACK, settings
 * and the stored progress. Gdx.input and Gdx.audio are mocks, so keys, touch times, vibrations and
 * sounds can be set and read.
 */
public class AroundLevelsTest extends GameTest {

	Input input;
	InputProcessor processore;
	long tempo;
	boolean back;
	Music musica;
	Sound suono;

	/**
	 * The game's setInputProcessor is recorded so keyUp can be sent to it directly. Each event
	 * time read is 5 ms later than the last, BACK reads as pressed while back is true, and every
	 * new music or sound is one shared mock.
	 */
	@Before
	public void preparaInputAudio() {
		input = mock(Input.class);
		doAnswer(i -> {
			processore = i.getArgument(0);
			return null;
		}).when(input).setInputProcessor(any());
		when(input.getInputProcessor()).thenAnswer(i -> processore);
		when(input.getCurrentEventTime()).thenAnswer(i -> tempo += 5000000L);
		when(input.isKeyPressed(Keys.BACK)).thenAnswer(i -> back);
		Gdx.input = input;
		musica = mock(Music.class);
		suono = mock(Sound.class);
		Audio audio = mock(Audio.class);
		when(audio.newMusic(any())).thenReturn(musica);
		when(audio.newSound(any())).thenReturn(suono);
		Gdx.audio = audio;
	}

	@Test
	public void selectionPagesArrowsFlingAndOpenLevel() throws Exception {
		Common.setNextLevel(20);
		SelectionScreen s = (SelectionScreen) apriLivello(0);
		assertEquals(2, ((Table) s.scroll.getActor()).getChildren().size);
		assertEquals(0, s.scroll.numPagina);
		passa(0.5f);
		// Reached levels show their number and later ones an empty label; half a second in, level
		// 19's image has full green while level 20's is under 0.2.
		assertEquals("20", etichetta(20).getText().toString());
		assertEquals("", etichetta(21).getText().toString());
		assertEquals(1, immagine(19).getColor().g, 0);
		assertTrue(immagine(20).getColor().g < 0.2f);

		// The sleep lets real time pass, which frames alone do not; after it the pane shows page
		// 1, the page holding level 20.
		Thread.sleep(600);
		passa(1);
		assertPagina(s, 1);
		tocca(s.frecciasx);
		passa(1);
		assertPagina(s, 0);
		tocca(s.frecciadx);
		passa(1);
		assertPagina(s, 1);
		// A 150 px drag to the right snaps back to page 0, and the reverse drag returns to page 1.
		trascina(190, 400, 340, 400);
		passa(1);
		assertPagina(s, 0);
		trascina(340, 400, 190, 400);
		passa(1);
		assertPagina(s, 1);
		assertTrue(schermo() instanceof SelectionScreen);

		// Cleared so the stop verified below is the one caused by opening level 20.
		clearInvocations(musica);
		tocca(schermo().stage.getRoot().findActor("20"));
		passa(3);
		verify(musica).stop();
		assertTrue(schermo() instanceof Scene20b);
	}

	@Test
	public void selectionOpensOnThePageOfTheStoredLevel() throws Exception {
		Common.setNextLevel(15);
		SelectionScreen s = (SelectionScreen) apriLivello(0);
		// Level 15 is on the first page, so after the same wait the pane stays on page 0.
		Thread.sleep(600);
		passa(1);
		assertPagina(s, 0);
		tocca(schermo().stage.getRoot().findActor("15"));
		passa(3);
		assertTrue(schermo() instanceof Scene15b);
	}

	@Test
	public void barInsertsSelectsAndDeselects() {
		apriLivello(5);
		passa(1.5f);
		Label numero = null;
		for (Actor a : schermo().stage.getActors())
			if (a instanceof Label)
				numero = (Label) a;
		assertEquals("5", numero.getText().toString());
		// The bar's level number is centred on x = 46.
		assertEquals(46, numero.getX() + numero.getWidth() / 2, 0.5f);

		Image martello = campo("martello");
		tocca(martello);
		passa(1);
		// Put into slot 0, the hammer lands at (120, 109), drawn 50 by 50 through its scale, with
		// its origin back at 0, 0.
		assertEquals(120, martello.getX(), 0.5f);
		assertEquals(109, martello.getY(), 0.5f);
		assertEquals(50, martello.getWidth() * martello.getScaleX(), 0.5f);
		assertEquals(50, martello.getHeight() * martello.getScaleY(), 0.5f);
		assertEquals(0, martello.getOriginX() + martello.getOriginY(), 0);
		assertFalse(secondoFotogramma(scudo(0)));

		// Each further tap moves the slot from 1 (inserted) to 2 (selected, shield on its second
		// frame) and back to 1.
		tocca(martello);
		assertEquals(2, SaccaSingleton.getInstance().getSelezionato(0));
		assertTrue(secondoFotogramma(scudo(0)));
		tocca(martello);
		assertEquals(1, SaccaSingleton.getInstance().getSelezionato(0));
		assertFalse(secondoFotogramma(scudo(0)));

		// The hammer is selected and used on the showcase, then the extinguisher goes into slot 1
		// and is selected; afterwards slot 0 reads 1 with its first frame showing.
		tocca(martello);
		tocca((Actor) campo("teca"));
		Image estintore = campo("estintore");
		tocca(estintore);
		passa(1);
		tocca(estintore);
		assertEquals(2, SaccaSingleton.getInstance().getSelezionato(1));
		assertTrue(secondoFotogramma(scudo(1)));
		assertEquals(1, SaccaSingleton.getInstance().getSelezionato(0));
		assertFalse(secondoFotogramma(scudo(0)));
	}

	@Test
	public void reloadRestartsTheLevel() {
		apriLivello(3);
		passa(1.5f);
		tocca((Actor) campo("pulsante"));
		passa(1);
		assertEquals(1, SaccaSingleton.getInstance().getSelezionato(0));
		Stage vecchio = schermo().stage;

		// (439, 135) is the bar's reload: a new stage, slot 0 empty again, the button back at
		// (201, 215) and the stored level still 3.
		tocca(439, 135);
		passa(0.5f);
		assertTrue(schermo() instanceof Scene3b);
		assertNotSame(vecchio, schermo().stage);
		assertEquals(0, SaccaSingleton.getInstance().getSelezionato(0));
		Image pulsante = campo("pulsante");
		assertEquals(201, pulsante.getX(), 0);
		assertEquals(215, pulsante.getY(), 0);
		assertEquals(3, Common.getNextLevel());
	}

	@Test
	public void coinSkipsWithoutAdsButNotOnTheLastLevel() {
		apriLivello(54);
		// The coin at (338, 128), with no dialog handler, skips straight from 54 to 55 and stores
		// 55; on 55 no actor stands at the coin's place (303, 93).
		tocca(338, 128);
		passa(0.5f);
		assertTrue(schermo() instanceof Scene55b);
		assertEquals(55, Common.getNextLevel());
		for (Actor a : schermo().stage.getActors())
			assertFalse(a.getX() == 303 && a.getY() == 93);
	}

	@Test
	public void backReturnsHomeFromLevelAndSelection() {
		apriLivello(3);
		// BACK is held for one frame only, since the levels poll it each frame; on the selection
		// it arrives as a keyUp on the recorded processor.
		back = true;
		frame();
		back = false;
		passa(3);
		assertTrue(schermo() instanceof SceneHome);

		ScreenManager.getInstance().nextLevel(schermo(), 0);
		passa(3);
		assertTrue(schermo() instanceof SelectionScreen);
		processore.keyUp(Keys.BACK);
		passa(3);
		assertTrue(schermo() instanceof SceneHome);
	}

	@Test
	public void everyScreenReleasesItsBatchesWhenDisposed() {
		avvia();
		// From -1, the home screen, to 55, each screen is built, rendered once and disposed, and
		// the count of managed shaders must fall back to its value before; runnables run only
		// once, at the end.
		for (int n = -1; n <= 55; n++) {
			int prima = ShaderProgram.getNumManagedShaderPrograms();
			ScreenManager.getInstance().nextLevel(null, n);
			// no runnables, so no earlier screen's delayed dispose runs in between
			game.render();
			schermo().dispose();
			assertEquals("screen " + n, prima, ShaderProgram.getNumManagedShaderPrograms());
		}
		app.executeRunnables();
	}

	@Test
	public void soundAndVibrationTogglesAreObeyedAndKept() throws Exception {
		avvia();
		verify(musica).play();
		Image suoni = campo("suoni");
		Image vibrazioni = campo("vibrazioni");
		assertFalse(secondoFotogramma(suoni));
		tocca(suoni);
		assertFalse(Common.getSoundOn());
		assertTrue(secondoFotogramma(suoni));
		verify(musica).stop();
		tocca(vibrazioni);
		assertFalse(Common.getVibrazioneOn());
		assertTrue(secondoFotogramma(vibrazioni));

		// Clearing the singletons and starting again acts as a restart with the preferences kept,
		// so both toggles come up on their off frame, and no music, sound or vibration follows.
		clearInvocations(musica, suono, input);
		azzera(ScreenManager.class);
		azzera(Pub.class);
		avvia();
		suoni = campo("suoni");
		vibrazioni = campo("vibrazioni");
		assertTrue(secondoFotogramma(suoni));
		assertTrue(secondoFotogramma(vibrazioni));
		tocca((Actor) campo("play"));
		passa(3);
		assertTrue(schermo() instanceof SelectionScreen);
		verify(musica, never()).play();
		verify(suono, never()).play(anyFloat());
		verify(input, never()).vibrate(anyInt());

		// Back on the home screen both are turned on again: the music plays, sounds play and a 100
		// ms vibration follows.
		ScreenManager.getInstance().nextLevel(schermo(), -1);
		passa(3);
		tocca((Actor) campo("suoni"));
		tocca((Actor) campo("vibrazioni"));
		assertTrue(Common.getSoundOn() && Common.getVibrazioneOn());
		verify(musica).play();
		verify(suono, atLeastOnce()).play(anyFloat());
		verify(input).vibrate(100);
	}

	@Test
	public void storedLevelOnlyRisesSurvivesRestartAndCapsAt55() throws Exception {
		avvia();
		// The stored level only rises: 12 after 31 leaves 31.
		ScreenManager.getInstance().setLivello(31);
		ScreenManager.getInstance().setLivello(12);
		assertEquals(31, Common.getNextLevel());

		azzera(ScreenManager.class);
		azzera(Pub.class);
		avvia();
		assertEquals(31, Common.getNextLevel());
		// 56 is past the last level; the selection shows four pages, 55 as the last number and
		// page 3 after the wait.
		ScreenManager.getInstance().setLivello(56);
		ScreenManager.getInstance().nextLevel(null, 0);
		frame();
		SelectionScreen s = (SelectionScreen) schermo();
		assertEquals(4, ((Table) s.scroll.getActor()).getChildren().size);
		assertEquals("55", etichetta(55).getText().toString());
		assertEquals("", etichetta(56).getText().toString());
		Thread.sleep(600);
		passa(1);
		assertPagina(s, 3);
	}

	private void assertPagina(SelectionScreen s, int pagina) {
		assertEquals(pagina, s.scroll.numPagina);
		// Both the page index and the drawn scroll must match: page p sits at p × (width + 25),
		// within 1 px.
		assertEquals(pagina * (s.scroll.getWidth() + 25), s.scroll.getVisualScrollX(), 1);
	}

	/** The square or lock of a level's button in the selection. */
	private Image immagine(int livello) {
		// Buttons are named by level number; their first child holds the image at 0 and the label
		// at 1.
		Group stack = (Group) ((Group) schermo().stage.getRoot().findActor("" + livello)).getChildren().first();
		return (Image) stack.getChildren().get(0);
	}

	private Label etichetta(int livello) {
		Group stack = (Group) ((Group) schermo().stage.getRoot().findActor("" + livello)).getChildren().first();
		return (Label) stack.getChildren().get(1);
	}

	/** The shield under slot i of the bar. */
	private Image scudo(int slot) {
		for (Actor a : schermo().stage.getActors())
			if (a.getX() == 111 + slot * 99 && a.getY() == 99)
				return (Image) a;
		throw new AssertionError("slot " + slot);
	}

	/** Whether the image shows the right half of its two-frame texture. */
	private boolean secondoFotogramma(Image image) {
		// Frames come from splitting a texture into two halves, so a region starting past x 0 is
		// the right one.
		return ((TextureRegionDrawable) image.getDrawable()).getRegion().getRegionX() > 0;
	}
}
