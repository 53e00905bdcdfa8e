/*
 * Runs a 3×3 tile puzzle scene. show() builds the stage with the background, two door halves and
 * nine tiles whose starting frames come from mischia(). Each tile click advances that tile's frame
 * and calls checkFinito(). When every tile shows the frame matching its own index, checkFinito()
 * chains tweens that retire the tiles and swing the doors, and then apriPorta() adds the pulsing
 * arrow that leads to scene NUM_SCENA+1. The situazione array is the state shared between the tile
 * listeners and the win check, and render() drives both the tween manager and the stage.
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene53b extends GameScreen {
	Texture backgroundTexture, portaTexture, oggettiTexture, frecciaTexture;

	int NUM_SCENA = 53;
	/**
	 * Asset folder for this scene, which evaluates to data/scene53b/.
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";
	OrthographicCamera camera;
	SpriteBatch batch;
	Image background;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Image[] oggetti = new Image[9];
	TextureRegion[] oggettiFrames = new TextureRegion[9];
	/**
	 * Frame index each tile currently shows, from 0 to 8; the puzzle counts as solved only when
	 * situazione[i] == i for every i.
	 */
	int[] situazione = new int[9];
	Image freccia;

	@Override
	public void init() {
		super.init();

	}

	public Scene53b() {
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

		// Tweens advance by the raw deltaTime, while the stage below advances by a delta capped at
		// 1/30 s. For example, a 0.1 s stall moves the tweens the full 0.1 s but the actors only
		// about 0.033 s.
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

		// BACK is polled rather than handled as an event, so nextLevel(this, -1) is called on
		// every frame this screen renders while the key is held.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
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
		// Anchors the background's top edge to the top of the 800-unit world.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door image into a left and a right half; row 0 of the split grid holds both
		// halves.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half sits flush against the left one. The origins are placed at each
				// half's outer bottom corner, so transforms pivot on the outer edges.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// mischia() must run before the tiles are built, because each tile's first frame is read
		// from situazione.
		mischia();

		oggettiTexture = new Texture(Gdx.files.internal(PRE + "pezzi.png"));
		oggettiFrames = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() / 9, oggettiTexture.getHeight())[0];

		for (int i = 0; i < oggetti.length; i++) {
			int col = i % 3;
			int riga = i / 3;

			oggetti[i] = new Image(new TextureRegionDrawable(oggettiFrames[situazione[i]]));
			// Tiles fill the grid from the top left, 83 units apart horizontally and 115 downward.
			// For example, i = 5 gives col 2 and riga 1, so the tile sits at (277, 439).
			oggetti[i].setPosition(111 + col * 83, 554 - riga * 115);
			final int indice = i;
			oggetti[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Cycles the tile's frame through 0 to 8 and back, e.g. 8 becomes (8+1)%9 = 0.
					// It then redraws the tile and rechecks the whole board.
					situazione[indice] = (situazione[indice] + 1) % 9;
					oggetti[indice].setDrawable(new TextureRegionDrawable(oggettiFrames[situazione[indice]]));
					checkFinito();
				}
			});
			stage.addActor(oggetti[i]);
		}

		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		// The arrow is only prepared here; apriPorta() adds it to the stage once the doors finish.
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	/**
	 * Gives each tile an independent random frame in 0..8, so several tiles may start on the same
	 * frame.
	 */
	private void mischia() {
		for (int i = 0; i < situazione.length; i++) {
			situazione[i] = new Random().nextInt(9);
		}
	}

	/**
	 * Stops at the first tile whose frame differs from its index; only a full match starts the
	 * ending.
	 */
	private void checkFinito() {
		boolean finito = true;

		for (int i = 0; i < situazione.length; i++) {
			if (situazione[i] != i) {
				finito = false;
				break;
			}
		}

		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();
			// Win sequence: the tiles stop taking touch input so the board cannot change
			// mid-animation, and all nine tween in parallel to 0 over 2.5 s. The callback then
			// plays the door sound and tweens both halves in parallel for 1.2 s before calling
			// apriPorta().
			Timeline to = Timeline.createSequence().beginParallel();
			for (int i = 0; i < oggetti.length; i++) {
				oggetti[i].setTouchable(Touchable.disabled);
				to.push(Tween.to(oggetti[i], 5, 2.5f).target(0).ease(Linear.INOUT));
			}
			to.end().setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {

								@Override
								public void onEvent(int type, BaseTween<?> source) {
									apriPorta();
								}
							}).start(manager);
				}
			}).start(manager);
		}
	}

	/**
	 * Adds the arrow with alpha 0 and tweens it toward 1.0 over 2 s. It then arms the exit click
	 * and starts an endless pulse of 0.7 s to 0.9 and 0.7 s back to 1.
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
				// The listener removes itself so a second click cannot start another transition;
				// nextLevel receives 54, the following scene.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene53b.this, NUM_SCENA+1);
			}
		});

		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT)).end().repeat(-1, 0).start(manager);
	}

	@Override
	public void hide() {

	}

}
