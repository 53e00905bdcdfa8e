package cento.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cento.n3.common.CommentiDialogHandler;
import cento.n3.common.Common;
import cento.n3.common.Pub;
import cento.n3.lib.MainGame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Vector2;

import java.lang.reflect.Field;
import java.nio.IntBuffer;

import org.junit.Before;

/**
 * Runs the real game headless on the test's thread: a 480x800 screen, 30 frames a second, a GL
 * that accepts everything. Taps go through the current screen's stage as a player's would.
 */
public abstract class GameTest {

	static HeadlessApplication app;
	protected MainGame game;

	@Before
	public void preparaGioco() throws Exception {
		if (app == null) {
			// No promo server for the tests unless a test names its own.
			if (System.getProperty("pub.url") == null)
				System.setProperty("pub.url", "http://localhost:1/pub.txt");
			app = new HeadlessApplication(new ApplicationAdapter() {
			}) {
				{
					exit();
					mainLoopThread.join();
				}
			};
			GL20 gl = mock(GL20.class);
			when(gl.glCreateShader(anyInt())).thenReturn(1);
			when(gl.glCreateProgram()).thenReturn(1);
			doAnswer(inv -> {
				int stato = inv.getArgument(1);
				((IntBuffer) inv.getArgument(2)).put(0, stato == GL20.GL_COMPILE_STATUS || stato == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
			doAnswer(inv -> {
				int stato = inv.getArgument(1);
				((IntBuffer) inv.getArgument(2)).put(0, stato == GL20.GL_COMPILE_STATUS || stato == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
			Gdx.gl = Gdx.gl20 = gl;
			Graphics graphics = mock(Graphics.class);
			when(graphics.getWidth()).thenReturn(480);
			when(graphics.getHeight()).thenReturn(800);
			when(graphics.getDeltaTime()).thenReturn(1 / 30f);
			Gdx.graphics = graphics;
		}
		// A test may mock the input or the audio; every test starts with the headless ones.
		Gdx.input = app.getInput();
		Gdx.audio = app.getAudio();
		Gdx.app.getPreferences("dati").clear();
		Gdx.app.getPreferences("dati").flush();
		azzera(ScreenManager.class);
		azzera(Pub.class);
		MainGame.commentiDialogHandler = null;
	}

	static void azzera(Class<?> singleton) throws Exception {
		Field f = singleton.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts the game as the launcher does and loads until the home screen shows. */
	protected void avvia(CommentiDialogHandler handler) {
		game = handler == null ? new MainGame() : new MainGame(handler);
		game.create();
		for (int i = 0; i < 10000 && !(game.getScreen() instanceof SceneHome); i++)
			frame();
	}

	protected void avvia() {
		avvia(null);
	}

	/** Starts the game and opens level n as the reload and skip paths do. */
	protected GameScreen apriLivello(int n) {
		avvia();
		ScreenManager.getInstance().nextLevel(null, n);
		frame();
		return schermo();
	}

	protected void frame() {
		game.render();
		app.executeRunnables();
	}

	protected void passa(float secondi) {
		for (int i = 0; i < secondi * 30; i++)
			frame();
	}

	protected GameScreen schermo() {
		return (GameScreen) game.getScreen();
	}

	/**
	 * Lets the success tweens run, checks that both door leaves folded and the arrow shows, takes
	 * the arrow to level n + 1 and checks that n + 1 is stored.
	 */
	protected void esci(int n) {
		passa(7);
		Image[] porta = campo("porta");
		assertEquals(0, porta[0].getScaleX(), 0.01f);
		assertEquals(0, porta[1].getScaleX(), 0.01f);
		Image freccia = campo("freccia");
		assertNotNull(freccia.getStage());
		tocca(freccia);
		passa(3);
		assertEquals("Scene" + (n + 1) + "b", schermo().getClass().getSimpleName());
		assertEquals(n + 1, Common.getNextLevel());
		// stops the next level's timers (level 8's mosquito) before the next test loads
		schermo().dispose();
	}

	/** A level built like level 1: its button opens the door. */
	protected void pulsante(int n) {
		apriLivello(n);
		passa(1.5f);
		tocca((Actor) campo("pulsante"));
		esci(n);
	}

	/** A tap at stage coordinates (y up). */
	protected void tocca(float x, float y) {
		Stage stage = schermo().stage;
		stage.touchDown((int) x, (int) (800 - y), 0, 0);
		stage.touchUp((int) x, (int) (800 - y), 0, 0);
	}

	/** A tap at the centre of the actor. */
	protected void tocca(Actor actor) {
		Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tocca(v.x, v.y);
	}

	/** A drag from one stage point to another in ten steps. */
	protected void trascina(float x1, float y1, float x2, float y2) {
		Stage stage = schermo().stage;
		stage.touchDown((int) x1, (int) (800 - y1), 0, 0);
		for (int i = 1; i <= 10; i++)
			stage.touchDragged((int) (x1 + (x2 - x1) * i / 10), (int) (800 - (y1 + (y2 - y1) * i / 10)), 0);
		stage.touchUp((int) x2, (int) (800 - y2), 0, 0);
	}

	/** A field of the current screen, read as the player reads it off the screen. */
	@SuppressWarnings("unchecked")
	protected <T> T campo(String nome) {
		try {
			for (Class<?> c = schermo().getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(nome);
					f.setAccessible(true);
					return (T) f.get(schermo());
				} catch (NoSuchFieldException e) {
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException(nome);
	}
}
