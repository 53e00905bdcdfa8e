/*
 * Runs a memory puzzle on a 3×3 grid of cells. show() builds the scene and calls mostraSequenza,
 * which shuffles the cell order and uses a Timer to light the cells one at a time with numeral
 * slices, then unlocks the grid. Each tap is checked against soluzione through the shared counter
 * sequenza. A wrong tap replays a fresh shuffle; nine right taps hide the grid and tween the two
 * door halves, after which apriPorta offers an arrow to scene 52. Every tween runs on the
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
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene51b extends GameScreen {

	Texture frecciaTexture;
	Image freccia;
	SpriteBatch batch;

	/**
	 * Also forms the asset folder PRE ("data/scene51b/"), and plus one it gives the scene passed
	 * to nextLevel on success.
	 */
	int NUM_SCENA = 51;
	String PRE = "data/scene" + NUM_SCENA + "b/";

	OrthographicCamera camera;
	Texture backgroundTexture;
	Image background;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	/**
	 * Left and right halves of porta.jpg, placed edge to edge: the left half's origin is its
	 * bottom-left corner, the right half's is its bottom-right corner.
	 */
	Image[] porta = new Image[2];

	Texture flipTexture;
	TextureRegion[] flipTextureRegions;
	Image[] flip = new Image[9];

	Texture numeriTexture;
	TextureRegion[] numeriTextureRegions;
	Image[] numeri = new Image[9];

	Timer timer;

	/**
	 * Cell order to repeat: entry k is the cell lit k-th. It is shuffled in place on every call to
	 * mostraSequenza, so each attempt gets a new order.
	 */
	int[] soluzione = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	/**
	 * Per-cell anchor points in row-major order, top row first (y 545, 437, 331). Each flip image
	 * sits 10 px left of and below its anchor.
	 */
	float[] xFlip = { 119, 201, 282, 119, 201, 282, 119, 201, 282 };
	float[] yFlip = { 545, 545, 545, 437, 437, 437, 331, 331, 331 };
	/**
	 * Offset of each numeral from its flip image. For example, cell 0 has its flip at (109, 535)
	 * and its numeral at (122, 562).
	 */
	float deltaNumX = 13;
	float deltaNumY = 27;

	/**
	 * Counts the cells shown so far. At 9 every cell has been shown; the next run clears the grid
	 * and accepts taps.
	 */
	int contatoreVisualizzazioni = 0;
	/**
	 * Index into soluzione of the next tap expected. It reaches 9 when the puzzle is solved, and a
	 * wrong tap sets it back to 0.
	 */
	int sequenza = 0;
	/**
	 * Seconds between the timer runs scheduled by mostraSequenza.
	 */
	float durataVisualizzazione = 0.5f;

	public Scene51b() {
		init();
	}

	@Override
	public void init() {
		super.init();
		contatoreVisualizzazioni = 0;
		sequenza = 0;
		Common.dispose(timer);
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

		// Stops the display timer before leaving, so its task no longer updates this screen's
		// actors; -1 is passed to nextLevel as the target.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			Common.dispose(timer);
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
		// Splits the door texture into two equal-width halves; row 0 of the split holds both.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(109, 317);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		flipTexture = new Texture(Gdx.files.internal(PRE + "flip.png"));
		// 0=bottone spenta
		// 1=bottone accesa
		flipTextureRegions = TextureRegion.split(flipTexture, flipTexture.getWidth() / 2, flipTexture.getHeight())[0];
		for (int i = 0; i < flip.length; i++) {
			flip[i] = new Image(new TextureRegionDrawable(flipTextureRegions[0]));
			flip[i].setPosition(xFlip[i] - 10, yFlip[i] - 10);
			Common.centraOrigine(flip[i]);
			stage.addActor(flip[i]);
			final int indice = i;
			flip[i].addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					// Taps count only once the tenth timer run has ended the display. During a
					// replay, mostraSequenza has set the counter back to 0, so taps are ignored.
					if (contatoreVisualizzazioni != 9) {
						return;
					}
					// Locks the tapped cell and shows its numeral, which still holds the slice set
					// when this cell was displayed. Because the cell is locked, it can't be scored
					// twice.
					flip[indice].setTouchable(Touchable.disabled);
					numeri[indice].setVisible(true);
					flip[indice].setDrawable(new TextureRegionDrawable(flipTextureRegions[1]));
					// Example: if soluzione starts {4, 0, …}, the first tap must be cell 4 and the
					// second cell 0.
					if (soluzione[sequenza] == indice) {
						SuoniSingleton.getInstance().playClick1();
						sequenza++;
					} else {
						// A wrong tap locks every cell and runs a type 3 tween on its numeral, to
						// 1.5, 1.5 and back to 1, 1, taking 0.5 s each way. Once that ends,
						// mostraSequenza replays a newly shuffled order.
						for (int i = 0; i < flip.length; i++) {
							flip[i].setTouchable(Touchable.disabled);
						}
						SuoniSingleton.getInstance().playErrore();
						Timeline.createSequence().beginSequence().//
								push(Tween.to(numeri[indice], 3, 0.5f).target(1.5f, 1.5f).ease(Linear.INOUT)).//
								push(Tween.to(numeri[indice], 3, 0.5f).target(1f, 1f).ease(Linear.INOUT)).//
								end().//
								setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										mostraSequenza();
									}
								}).//
								start(manager);
						// Progress restarts from the first entry of the new order.
						sequenza = 0;
					}

					// All nine cells have matched. The timer is stopped and the grid is hidden and
					// locked, so no later tap reads soluzione.
					if (sequenza == 9) {

						Common.dispose(timer);
						for (int i = 0; i < flip.length; i++) {
							flip[i].setVisible(false);
							flip[i].setTouchable(Touchable.disabled);
							numeri[i].setVisible(false);
						}

						SuoniSingleton.getInstance().playAperturaporta();
						// Both door halves tween in parallel for 1.2 s, and apriPorta runs only
						// after both finish.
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
				}
			});
		}

		numeriTexture = new Texture(Gdx.files.internal(PRE + "number.png"));
		// Nine equal slices of number.png. The display task later assigns slice k to the cell
		// shown k-th.
		numeriTextureRegions = TextureRegion.split(numeriTexture, numeriTexture.getWidth() / 9, numeriTexture.getHeight())[0];
		for (int i = 0; i < numeri.length; i++) {
			numeri[i] = new Image(new TextureRegionDrawable(numeriTextureRegions[i]));
			numeri[i].setPosition(xFlip[i] + deltaNumX - 10, yFlip[i] + deltaNumY - 10);
			Common.centraOrigine(numeri[i]);
			stage.addActor(numeri[i]);
			numeri[i].setTouchable(Touchable.disabled);
			numeri[i].setVisible(false);
		}

		// Has to come after numeri is built, because the reset loop and the display task use both
		// flip and numeri.
		mostraSequenza();

		// The arrow is created here but is only added to the stage by apriPorta.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	/**
	 * Clears the grid, locks all cells and reshuffles soluzione. It then replaces the timer with
	 * one that runs at 0 s and every durataVisualizzazione seconds, 10 runs in all (repeat count
	 * 9). Runs 1–9 each reveal one cell, and the 10th clears the grid and unlocks it. With 0.5 s
	 * steps, the last cell shows at 4.0 s and taps open at 4.5 s.
	 */
	private void mostraSequenza() {
		contatoreVisualizzazioni = 0;
		for (int i = 0; i < flip.length; i++) {
			flip[i].setDrawable(new TextureRegionDrawable(flipTextureRegions[0]));
			numeri[i].setVisible(false);
			flip[i].setTouchable(Touchable.disabled);
		}
		Common.shuffleArray(soluzione);
		Common.dispose(timer);
		timer = new Timer();
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				// A counter of 9 means this is the tenth run: every cell goes back to the off
				// image and becomes tappable.
				if (contatoreVisualizzazioni == 9) {
					for (int i = 0; i < flip.length; i++) {
						flip[i].setDrawable(new TextureRegionDrawable(flipTextureRegions[0]));
						numeri[i].setVisible(false);
						flip[i].setTouchable(Touchable.enabled);
					}
				} else {
					SuoniSingleton.getInstance().playClick2();
					// Run k lights cell soluzione[k] and gives it numeral slice k.
					int cell = soluzione[contatoreVisualizzazioni];
					numeri[cell].setDrawable(new TextureRegionDrawable(numeriTextureRegions[contatoreVisualizzazioni]));
					numeri[cell].setVisible(true);
					flip[cell].setDrawable(new TextureRegionDrawable(flipTextureRegions[1]));
					contatoreVisualizzazioni++;
				}
			}
		}, 0, durataVisualizzazione, 9);
	}

	/**
	 * Adds the arrow to the stage at alpha 0 and tweens it with type 5 to 1 over 2 s. It turns the
	 * arrow into the link to the next scene and starts an endless 0.7 s type 3 pulse to 0.9, 0.9
	 * and back.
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
				ScreenManager.getInstance().nextLevel(Scene51b.this, NUM_SCENA + 1);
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
		Common.dispose(flipTexture);
		Common.dispose(numeriTexture);
		Common.dispose(timer);
	}

}
