/*
 * Runs a sequence-memory scene: the player must click the eight side objects in the exact 16-step
 * order of sequenzaCorretta. Clicking the button starts a Timer that flashes each step of that
 * order on the central segnale image every 0.5 s. The button only responds when the sacca lookup
 * getSelezionato(0) returns 2 and no playback is running. Object listeners advance
 * contatoreSequenza on a correct click and reset it on a wrong one. Completing all 16 steps
 * disables input, sets fine, stops the timer and swings the doors, after which apriPorta() shows
 * the arrow to scene NUM_SCENA+1.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene54b extends GameScreen {
	Texture backgroundTexture, portaTexture, oggettiTexture, frecciaTexture, astaTexture, pulsanteTexture;

	int NUM_SCENA = 54;
	String PRE = "data/scene" + NUM_SCENA + "b/";
	OrthographicCamera camera;
	SpriteBatch batch;
	Image background, pulsante, segnale;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	TextureRegion[] oggettiFrames = new TextureRegion[8];
	Image[] oggetti = new Image[8];
	Image freccia, asta;
	/**
	 * Required click order, given as indices into oggetti; the 16 entries mean every object
	 * appears twice.
	 */
	int[] sequenzaCorretta = { 7, 1, 3, 4, 5, 6, 0, 2, 0, 7, 6, 1, 3, 2, 4, 5 };
	/**
	 * Number of leading steps of sequenzaCorretta clicked correctly so far.
	 */
	int contatoreSequenza = 0;
	Timer timer;
	/**
	 * Step that playback is currently showing; -1 means no playback is running, which is the
	 * condition the button checks before starting a new one.
	 */
	int indiceAnimazione = -1;
	Timeline animazione;
	/**
	 * Starting spots: indices 0–3 form the left column at x 23 and indices 4–7 the right column at
	 * x 394, each running top to bottom from y 610 to 346.
	 */
	int[] posizioneInizialeXOggetti = { 23, 23, 23, 23, 394, 394, 394, 394 };
	int[] posizioneInizialeYOggetti = { 610, 521, 434, 346, 610, 521, 434, 346 };
	/**
	 * Set once the full sequence has been entered; it blocks further button playback and object
	 * handling.
	 */
	boolean fine = false;

	/**
	 * Clears progress and playback state and stops any running timer, so the screen starts with no
	 * progress and nothing playing.
	 */
	@Override
	public void init() {
		super.init();
		Common.dispose(timer);
		contatoreSequenza = 0;
		indiceAnimazione = -1;
		fine = false;
		Common.dispose(timer);
	}

	public Scene54b() {
		init();
	}

	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(oggettiTexture);
		Common.dispose(timer);
		Common.dispose(astaTexture);
		Common.dispose(pulsanteTexture);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(deltaTime);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Calculate frame time
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		// Draw
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// The timer is stopped before leaving, so no playback task keeps firing against this
			// screen's actors.
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(113, 319);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		oggettiTexture = new Texture(Gdx.files.internal(PRE + "s.png"));
		oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 8, oggettiTexture.getHeight())[0];

		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(14, 277);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		pulsante.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Ignored while playback is running, after the puzzle is solved, or unless
				// getSelezionato(0) returns 2.
				if (indiceAnimazione != -1 || fine || SaccaSingleton.getInstance().getSelezionato(0) != 2)
					return;
				SuoniSingleton.getInstance().playClick1();

				// mostra la sequenza corretta un elemento alla volta
				Common.dispose(timer);
				// Any previous timer is disposed just above before this one is scheduled. With a
				// repeat count of 16 the task runs 17 times, 0.5 s apart. Runs 1–16 step
				// indiceAnimazione from -1 up to 15 and show each entry. Run 17 finds 15, hides
				// segnale and resets to -1, which frees the button again after about 8 s.
				timer = new Timer();
				timer.scheduleTask(new Timer.Task() {
					@Override
					public void run() {
						if (indiceAnimazione == -2)
							return;
						if (indiceAnimazione == sequenzaCorretta.length - 1) {
							indiceAnimazione = -1;
							segnale.setVisible(false);
						} else {
							// Each step resets segnale with Tween.set before tweening it for 0.4
							// s, so steps spaced 0.5 s apart never overlap.
							Timeline.createSequence().beginParallel()
									// rotazione
									.push(Tween.set(segnale, 4).target(0).ease(Linear.INOUT))
									.push(Tween.to(segnale, 4, 0.4f).target(720).ease(Linear.INOUT))
									// scala
									.beginSequence()
									.push(Tween.set(segnale, 3).target(1f, 1f).ease(Linear.INOUT))
									.push(Tween.to(segnale, 3, 0.4f).target(0.0f, 0.0f).ease(Linear.INOUT)).end().end()
									.start(manager);
							segnale.setVisible(true);
							indiceAnimazione++;
							segnale.setDrawable(new TextureRegionDrawable(oggettiFrames[sequenzaCorretta[indiceAnimazione]]));
						}
					}
				}, 0f, 0.5f, sequenzaCorretta.length);
			}
		});

		astaTexture = new Texture(Gdx.files.internal(PRE + "asta.png"));
		asta = new Image(astaTexture);
		asta.setPosition(227, 200);

		Common.centraOrigine(asta);
		stage.addActor(asta);
		Common.inserisciInSacca(asta, 0);

		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		// The arrow is only prepared here; apriPorta() puts it on the stage.
		Common.centraOrigine(freccia);

		for (int i = 0; i < oggetti.length; i++) {
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[i]));
			oggetti[i].setPosition(posizioneInizialeXOggetti[i], posizioneInizialeYOggetti[i]);
			Common.centraOrigine(oggetti[i]);

			final int indice = i;
			oggetti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// The click sound still plays after the puzzle is finished, but everything
					// else is skipped once fine is set.
					if (fine)
						return;
					// A short 0.1 s press animation on the clicked object, played for correct and
					// wrong clicks alike.
					Timeline.createSequence().beginSequence()
							.push(Tween.to(oggetti[indice], 3, 0.1f).target(0.9f, 0.9f).ease(Linear.INOUT))
							.push(Tween.to(oggetti[indice], 3, 0.1f).target(1.1f, 1.1f).ease(Linear.INOUT)).end().start(manager);
					// A wrong click resets progress to 0 without counting itself, even if it
					// matches the first step. After 7 then 1, clicking 7 again leaves
					// contatoreSequenza at 0, so 7 must be clicked once more.
					if (sequenzaCorretta[contatoreSequenza] == indice) {
						contatoreSequenza++;
						if (contatoreSequenza == sequenzaCorretta.length) {
							// faccio la porta
							for (int i = 0; i < oggetti.length; i++) {
								oggetti[i].setTouchable(Touchable.disabled);
							}
							// fine is set and the timer disposed before the door tweens start, so
							// neither playback nor further clicks can interfere with the ending.
							fine = true;
							Common.dispose(timer);
							segnale.setVisible(false);
							SuoniSingleton.getInstance().playAperturaporta();
							Timeline.createSequence().beginParallel()
									.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
									.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
									.setCallback(new TweenCallback() {

										@Override
										public void onEvent(int type, BaseTween<?> source) {
											apriPorta();
										}
									}).start(manager);
						}
					} else
						contatoreSequenza = 0;
				}
			});
			stage.addActor(oggetti[i]);
		}

		// segnale
		segnale = new Image(new TextureRegionDrawable(oggettiFrames[0]));
		segnale.setPosition(210, 471);
		Common.centraOrigine(segnale);
		stage.addActor(segnale);
		// Stays hidden until playback shows a step.
		segnale.setVisible(false);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	/**
	 * Puts the arrow on the stage with alpha 0 and tweens it to 1.0 over 2 s; the attached
	 * callback is empty. It then arms the exit click and starts an endless 1.4 s pulse.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1f, 1f, 1f, 0f);
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1.0f).ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {

					}

				}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener on the first click prevents repeated transitions;
				// nextLevel receives 55, the following scene.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene54b.this, NUM_SCENA+1);
			}
		});

		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);

	}

	@Override
	public void hide() {

	}

}
