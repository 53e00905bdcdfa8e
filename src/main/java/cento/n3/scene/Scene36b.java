/*
 * A libGDX screen for a drag-and-drop puzzle with a door that opens on completion. show() builds
 * the stage: a background, two door halves cut from one texture, and eight continuously rotating
 * pieces. Each piece is dragged by the first pointer, and on release checkOK either snaps it into
 * a free target slot or tweens it back to its start. statoOggetti is shared by checkOK and
 * checkFinito and records the slot each piece occupies. When every piece sits in the slot matching
 * its own index, the doors scale away and a pulsing arrow appears; clicking the arrow moves on to
 * the next level.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene36b extends GameScreen {

	int NUM_SCENA = 36;
	/**
	 * With NUM_SCENA at 36, this is data/scene36b/, the folder every scene texture loads from
	 * except the arrow.
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";

	OrthographicCamera camera;
	SpriteBatch batch;
	Texture backgroundTexture;
	Image background;
	Texture portaTexture;

	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];

	Texture frecciaTexture;
	Image freccia;

	/**
	 * These are the start positions by piece index, and a piece returns here when it is not
	 * dropped on a free slot.
	 */
	float[] xIniziale = new float[] { 4, 129, 254, 379, 66, 191, 316, 425 };
	float[] yIniziale = new float[] { 228, 228, 228, 228, 180, 180, 180, 176 };
	/**
	 * These are the target slot positions by slot index, and that index is what statoOggetti
	 * stores. Checking the values, the closest slots are 88 units apart, so with a tolerance of 20
	 * a drop can match at most one slot.
	 */
	float[] xFinale = new float[] { 0, 0, 0, 390, 390, 390, 0, 390 };
	float[] yFinale = new float[] { 516, 423, 604, 423, 516, 604, 332, 332 };
	/**
	 * This is the snap tolerance and it is strict on both axes: slot x 0 accepts a piece x of 10
	 * (-20 < 10 < 20) but not 20.
	 */
	int delta = 20;
	Texture oggettiTexture;
	TextureRegion[] oggettiTextureRegions;
	Image[] oggetti = new Image[8];
	int[] statoOggetti = new int[8]; // -1 = in giro
	/**
	 * The identity solution means piece i must sit in slot i.
	 */
	int[] soluzione = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };

	public Scene36b() {
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) {
			// All timelines in this screen are started on this manager, so it has to be advanced
			// every frame for any rotation, return, door or arrow tween to move.
			manager.update(delta);
		}

		camera.update();

		batch.setProjectionMatrix(camera.combined);

		// The stage step is capped at 1/30 s so a long frame cannot make actions jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(Scene36b.this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		// Every hard-coded coordinate in this class is in this 480x800 virtual space.
		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// This top-aligns the background: y = 800 - height.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The first row is split into two equal halves, giving the left and right door.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2,
				portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// The left door pivots on its left edge, and the right door sits flush after it and
			// pivots on its right edge. When x-scale goes to 0, each half shrinks toward its outer
			// side.
			if (i == 0) {
				porta[i].setPosition(110, 320);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// pannelli
		oggettiTexture = new Texture(Gdx.files.internal(PRE + "simon.png"));
		// The sheet is split into eight equal columns, and region i becomes piece i.
		oggettiTextureRegions = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 8,
				oggettiTexture.getHeight())[0];
		for (int i = 0; i < oggetti.length; i++) {
			final int indice = i;
			// The instance initializer of this anonymous Image attaches the listener, so getWidth
			// and setPosition refer to the piece itself.
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiTextureRegions[i])) {
				{
					addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Claiming only pointer 0 makes drag and release events for the first
							// finger come back to this listener.
							return pointer == 0;
						}

						@Override
						public void touchDragged(InputEvent event, float x, float y, int pointer) {
							if (pointer != 0)
								return;
							// This centres the piece under the finger. For example, a 60-wide
							// piece at stage x 200 gets x 170.
							float nuovoX = event.getStageX() - getWidth() / 2;
							float nuovoY = event.getStageY() - getHeight() / 2;

							setPosition(nuovoX, nuovoY);
						}

						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							if (pointer != 0)
								return;
							checkOK(indice);
						}
					});
				}
			};
			// The origin is centred so the rotation below spins each piece about its middle. The
			// rotation keeps running while the piece is dragged or snapped.
			Common.centraOrigine(oggetti[i]);

			// tween type 4: rotazione
			Timeline ruota = Timeline.createSequence().beginSequence()
					.push(Tween.to(oggetti[i], 4, 1.0f).target(360).ease(Linear.INOUT)).end()
					.repeat(Tween.INFINITY, 0);
			ruota.start(manager);

			oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
			// Every piece starts unplaced.
			statoOggetti[i] = -1;
			stage.addActor(oggetti[i]);
		}
		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is prepared here but only added to the stage in apriPorta.
		freccia.setPosition(142, 364);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

	}

	private void checkOK(int nOggetto) {
		boolean free = true;

		// vede a che coordinate è stato lasciato
		for (int i = 0; i < oggetti.length; i++) {
			// The piece's lower-left corner is compared with each slot's position.
			if (oggetti[nOggetto].getX() > (xFinale[i] - delta) && oggetti[nOggetto].getX() < (xFinale[i] + delta)
					&& oggetti[nOggetto].getY() > (yFinale[i] - delta) && oggetti[nOggetto].getY() < (yFinale[i] + delta)) {
				boolean occupato = false;
				// A slot is taken if another piece already records it in statoOggetti; the piece
				// being dropped may go back into its own slot.
				for (int k = 0; k < statoOggetti.length; k++) {
					if (statoOggetti[k] == i && k != nOggetto)
						occupato = true;
				}
				if (!occupato) {
					SuoniSingleton.getInstance().playAggancio();
					free = false;
					statoOggetti[nOggetto] = i;
					oggetti[nOggetto].setPosition(xFinale[i], yFinale[i]);
				}

			}
		}

		// torna iniziale (tween type 1: posizione)
		if (free) {
			SuoniSingleton.getInstance().playErrore();
			Timeline torna = Timeline.createSequence().beginSequence()
					.push(Tween.to(oggetti[nOggetto], 1, 1.0f)
							.target(xIniziale[nOggetto], yIniziale[nOggetto]).ease(Linear.INOUT))
					.end();
			torna.start(manager);
			statoOggetti[nOggetto] = -1;
		}

		// controlla se ha finito
		checkFinito();
	}

	/**
	 * A value of -1 never equals a solution index, so any unplaced piece keeps fatto false.
	 */
	private void checkFinito() {
		boolean fatto = true;
		for (int i = 0; i < soluzione.length; i++) {
			if (soluzione[i] != statoOggetti[i])
				fatto = false;
		}
		if (fatto) {

			// Disabling touch stops solved pieces from being dragged out while the doors open.
			for (int i = 0; i < oggetti.length; i++) {
				oggetti[i].setTouchable(Touchable.disabled);
			}

			SuoniSingleton.getInstance().playAperturaporta();
			// tween type 3: scala
			Timeline apri = Timeline.createSequence().beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end()
					.setCallback(new TweenCallback() {

						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
					});
			apri.start(manager);
		}
	}

	private void apriPorta() {
		stage.addActor(freccia);
		// Alpha is zeroed before the tween so the arrow fades in from invisible.
		freccia.setColor(1, 1, 1, 0);
		// tween type 5: alpha
		Timeline timeline = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2.0f).target(1).ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {

					}
				});
		timeline.start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// The listener removes itself, so a second click cannot trigger the transition
				// again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene36b.this, NUM_SCENA + 1);
			}
		});

		// tween type 3: scala
		Timeline timelineFreccia = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT)).end()
				.repeat(Tween.INFINITY, 0);
		timelineFreccia.start(manager);
	}

	@Override
	public void dispose() {
		// Frees the textures, stage and batch created in show().
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(oggettiTexture);
	}

}
