/*
 * Runs a two-lamp sequence puzzle. show() builds the scene: a button briefly shows the numeri
 * image, and each lamp tap is checked against the fixed pattern in soluzione through the shared
 * counter sequenza. A wrong tap resets the counter. Finishing all 13 steps locks the lamps, tweens
 * the two door halves and calls apriPorta, whose arrow leads to scene 53. Every tween runs on the
 * inherited manager, which render() advances each frame.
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
import com.badlogic.gdx.Input;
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene52b extends GameScreen {

	Texture frecciaTexture;
	Image freccia;
	SpriteBatch batch;

	/**
	 * Forms PRE ("data/scene52b/"), and plus one it gives the scene passed to nextLevel on
	 * success.
	 */
	int NUM_SCENA = 52;
	String PRE = "data/scene" + NUM_SCENA + "b/";

	OrthographicCamera camera;
	Texture backgroundTexture;
	Image background;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Texture numeriTexture;
	/**
	 * Starts at opacity 0 and appears only through the button's tween.
	 */
	Image numeri;

	Texture pulsanteTexture;
	Image pulsante;

	Texture lampTexture;
	/**
	 * Two images share one texture. Index 0 is the left lamp (x 38) and index 1 the right (x 387),
	 * matching the values in soluzione.
	 */
	Image[] lamp = new Image[2];

	/**
	 * How many entries of soluzione have been matched in a row; 13 means solved.
	 */
	int sequenza = 0;

	/**
	 * Lamp indices to tap in order: left three times, right twice, left four times, right three
	 * times, left once.
	 */
	int[] soluzione = { 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 1, 0 };
	/**
	 * Start coordinates of each lamp; the tap tween returns the lamp to this point.
	 */
	float[] xLamp = { 38, 387 };
	float[] yLamp = { 695, 695 };

	public Scene52b() {
		init();
	}

	@Override
	public void init() {
		super.init();
		sequenza = 0;
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null) {
			manager.update(delta);
		}
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Caps the stage step at 1/30 s, so a long frame doesn't push actions far ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// -1 is passed to nextLevel as the target.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480f, 800f);
		stage = new Stage(new StretchViewport(480f, 800f));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door texture into two equal-width halves; row 0 holds both.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(102, 310);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half's origin is its bottom-right corner, mirroring the left half's
				// bottom-left.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		numeriTexture = new Texture(Gdx.files.internal(PRE + "numeri.png"));
		numeri = new Image(numeriTexture);
		numeri.setPosition(158, 722);
		Common.centraOrigine(numeri);
		stage.addActor(numeri);
		Common.setOpacity(numeri, 0);

		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(422, 477);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);

		// Each press pulses the button with a type 3 tween to 0.95 and back, 0.2 s each way. After
		// that it tweens numeri with type 5 to 1 over 1 s, then to 0 over 0.2 s. Presses never
		// change sequenza.
		pulsante.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {

				SuoniSingleton.getInstance().playClick1();

				Timeline.createSequence().beginSequence().//
						push(Tween.to(pulsante, 3, 0.2f).target(0.95f, 0.95f).ease(Linear.INOUT)).//
						push(Tween.to(pulsante, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).//
						end().//
						setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								Timeline.createSequence().beginSequence().//
										push(Tween.to(numeri, 5, 1f).target(1).ease(Linear.INOUT)).//
										push(Tween.to(numeri, 5, 0.2f).target(0).ease(Linear.INOUT)).//
										end().//
										setCallback(new TweenCallback() {
											@Override
											public void onEvent(int type, BaseTween<?> source) {
											}
										}).//
										start(manager);
							}
						}).//
						start(manager);
			}
		});

		lampTexture = new Texture(Gdx.files.internal(PRE + "lamp.png"));
		for (int i = 0; i < lamp.length; i++) {
			lamp[i] = new Image(lampTexture);
			lamp[i].setPosition(xLamp[i], yLamp[i]);
			Common.centraOrigine(lamp[i]);
			stage.addActor(lamp[i]);

			final int indice = i;
			lamp[i].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playRuota2();
					// Every tap, right or wrong, runs a type 1 tween to 20 below the start y and
					// back, taking 0.7 s each way.
					Timeline.createSequence().beginSequence().//
							push(Tween.to(lamp[indice], 1, 0.7f).target(xLamp[indice], yLamp[indice] - 20).ease(Linear.INOUT)).//
							push(Tween.to(lamp[indice], 1, 0.7f).target(xLamp[indice], yLamp[indice]).ease(Linear.INOUT)).//
							end().//
							start(manager);

					// The length check keeps the index in range. Example: taps left, left, left,
					// right give 4, and a further right gives 5.
					if (sequenza < soluzione.length && soluzione[sequenza] == indice) {
						sequenza++;
						if (sequenza == soluzione.length) {
							// Locking both lamps ends input to the puzzle before the doors open.
							for (int i = 0; i < lamp.length; i++) {
								lamp[i].setTouchable(Touchable.disabled);
							}
							SuoniSingleton.getInstance().playAperturaporta();
							// Both halves tween in parallel for 1.2 s, and apriPorta runs once
							// both finish.
							Timeline.createSequence().beginParallel().//
									push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).//
									push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).//
									end().//
									setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											apriPorta();
										}
									}).//
									start(manager);
						}
					} else {
						// The wrong tap is not counted as a new first step. After left, left,
						// left, a fourth left resets to 0 even though soluzione[0] is left, so the
						// player needs three fresh lefts.
						sequenza = 0;
					}
				}
			});
		}

		// The arrow is created here but is only added to the stage by apriPorta.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	/**
	 * Adds the arrow at alpha 0 and tweens it with type 5 to 1 over 2 s. It makes the arrow the
	 * link to the next scene and starts an endless 0.7 s type 3 pulse to 0.9, 0.9 and back.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);

		Timeline.createSequence().beginSequence().//
				push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).//
				end().//
				setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
					}
				}).//
				start(manager);

		freccia.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener stops a second tap from requesting the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene52b.this, NUM_SCENA + 1);
			}
		});

		Timeline.createSequence().beginSequence().//
				push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)).//
				push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT)).//
				end().//
				repeat(Tween.INFINITY, 0).//
				start(manager);

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(numeriTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(lampTexture);
	}

}
