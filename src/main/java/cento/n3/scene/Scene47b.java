/*
 * Runs a matching puzzle scene: seven draggable figures must each be dropped onto a target area
 * while a three-second timer cycles a displayed state picture through seven random states. A drop
 * plays a swallow animation, and when that animation ends the figure takes whatever state is
 * showing at that moment. checkFinito runs after every swallow; when every figure holds the state
 * with its own index, the timer stops, the two door halves fold open and a pulsing arrow appears
 * that leads to the next scene. show must run before the timer or any touch handler, since it
 * builds the stage, the images and the timer they use.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene47b extends GameScreen{

	OrthographicCamera camera;
	SpriteBatch batch;

	Texture backgroundTexture;
	Image background;

	/**
	 * Start positions indexed by figure; the reset paths and the slide back after a missed drop
	 * read these same entries.
	 */
	float[] xIniziale = {-7f,48,138,291,125,-4,333};
	float[] yIniziale = {177,197,187,193,199,200, 210};
	Image[] oggetti = new Image[7];
	int[] statoOggetti = new int[7]; //0-6 stato assegnato, -1 nessuno
	/**
	 * The solution is the identity mapping, so figure i is correct only when it was swallowed
	 * while state i was showing.
	 */
	int[] soluzione = {0,1,2,3,4,5,6};

	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	Image freccia;
	Texture frecciaTexture;

	Timer timer;
	Image statoAttuale;
	Texture statiTexture;
	TextureRegion[] statiTextureRegions;
	int attuale = 0;
	


		Texture oggettiTexture;
		TextureRegion[] oggettiRegions;
		/**
		 * Counts swallow animations still running; the timer changes the state only while this is
		 * zero.
		 */
		int inAnimazione = 0;
	int NUM_SCENA = 47;
	/**
	 * Resolves to "data/scene47b/" and prefixes every asset of this scene except the arrow.
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";


	public Scene47b() {
		init();
	}

	@Override
	public void init() {

		// Stops any timer from an earlier showing so it can no longer overwrite attuale after the
		// reset.
		Common.dispose(timer);

		// Reset before the base init so a re-entered scene starts from state 0, with no swallow
		// left running from the last showing.
		attuale = 0;
		inAnimazione = 0;

		super.init();
	}

	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null) manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The step is capped at 1/30 s, so after a long frame the actions advance at most that
		// much instead of jumping.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			// The timer is stopped before leaving so its task does not keep touching this screen's
			// images.
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this,-1);
		}
	}

	public void show () {

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480,800));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this,  NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Pins the background's top edge to the top of the 800-high virtual screen, whatever the
		// image height.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts the door image into a left and right half; row 0 of the split grid holds both.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2 ,portaTexture.getHeight())[0];
		for (int i =0; i<porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0){
				porta[i].setPosition(112,308);
				porta[i].setOrigin(0,0);
			}
			else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				// The right half pivots on its right edge while the left half pivots on its left
				// edge, so shrinking their x scale opens them outward like double doors.
				porta[i].setOrigin(porta[1].getWidth(),0);
			}

			stage.addActor(porta[i]);
		}

		
		statiTexture = new Texture(Gdx.files.internal(PRE+"stati.png"));
		// The strip holds seven equal frames, one per state index 0 to 6, matching nextInt(7) in
		// the timer.
		statiTextureRegions = TextureRegion.split(statiTexture, statiTexture.getWidth()/7 ,statiTexture.getHeight())[0];
		statoAttuale = new Image(new TextureRegionDrawable(statiTextureRegions[0]));
		statoAttuale.setPosition(145,329);
		Common.centraOrigine(statoAttuale);
		stage.addActor(statoAttuale);

				oggettiTexture = new Texture(Gdx.files.internal( PRE+"figure.png"));
		oggettiRegions = TextureRegion.split(oggettiTexture, oggettiTexture.getWidth() /7, oggettiTexture.getHeight())[0];
		for (int i=0;i<oggetti.length; i++) {
			final int indice = i;
			oggetti[i] = new Image(new TextureRegionDrawable(oggettiRegions[i])) {
				{
					this.addListener(new InputListener() {
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Claiming only pointer 0 means a second finger never drags a figure.
							if (pointer != 0) return false;
							return true;
						}

						public void touchDragged(InputEvent event, float x, float y, int pointer) {
							if (pointer != 0) return;
							// Keeps the figure centred under the finger rather than anchored at
							// its corner.
							float newX = event.getStageX() - getWidth() / 2;
							float newY = event.getStageY() - getHeight() / 2;
							setPosition(newX, newY);
						}

						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							if (pointer != 0) return;

							// rilasciato sopra la zona di destinazione
							if (Common.inRange(140, event.getStageX() - getWidth()/2, 60)
							 && Common.inRange(540, event.getStageY() - getHeight()/2, 80)) {
								SuoniSingleton.getInstance().playIngoia();
								// Blocks the timer from picking a new state until the callback
								// stores it; counts every object being swallowed.
								inAnimazione++;
								// tipi tween: 1 posizione xy, 3 scala xy, 5 opacita'
								Timeline.createSequence()
										.beginSequence()
										.push(	Tween.to(Scene47b.this.oggetti[indice], 1, 1f)
														.target(140, 592)
														.ease(Linear.INOUT))
												.push(Tween.to(Scene47b.this.oggetti[indice], 3, 1f)
														.target(1f, 0f)
														.ease(Linear.INOUT))
												.push(Tween.to(Scene47b.this.oggetti[indice], 5, 1f)
														.target(0F)
														.ease(Linear.INOUT))

														.end()
										.setCallback(new TweenCallback() {
											@Override
											public void onEvent(int type, BaseTween<?> source) {
												inAnimazione--;
												// The state is read when the swallow animation ends,
												// not at release; the timer cannot change attuale
												// meanwhile because inAnimazione still counts this object.
												statoOggetti[indice] = attuale;
												checkFinito();
											}
										}).start(manager);
							}
							else{
								// A miss clears any earlier assignment, so a figure swallowed
								// before and dragged out again no longer counts.
								statoOggetti[indice] = -1;
								Timeline.createSequence()
										.beginSequence()
										.push(	Tween.to(Scene47b.this.oggetti[indice], 1, 2f)
														.target(xIniziale[indice], yIniziale[indice])
														.ease(Linear.INOUT))
										.end()
										.start(manager);
							}
						}
					});
				}
			};
			oggetti[i].setPosition(xIniziale[i], yIniziale[i]);
			statoOggetti[i] = -1;
			stage.addActor(oggetti[i]);
		}


		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is only configured here; it is added to the stage later by apriPorta.
		freccia.setPosition(143, 326);
		Common.centraOrigine(freccia);


		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

		timer = new Timer();
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				if (inAnimazione == 0) {
					Random random = new Random();
					attuale = random.nextInt(7);//stato casuale 0-6
					statoAttuale.setDrawable(new TextureRegionDrawable(statiTextureRegions[attuale]));
				}
			}
		}, 0, 3, 9999);
	}

	/**
	 * Checks the seven stored states against the solution once a swallow has finished and either
	 * opens the door or resets the figures.
	 */
	private void checkFinito() {
		int i;
		boolean ok = true;
		boolean fineQuadro = true;
		for (i = 0; i < soluzione.length; i++) {
			if (soluzione[i] != statoOggetti[i]) ok = false;
			// A figure still at -1 means the round is unfinished, so a wrong pick does not reset
			// anything until all seven have been swallowed.
			if (statoOggetti[i] == -1) fineQuadro = false;
		}

		if (ok) {
			Common.dispose(timer);
			// Stops further dragging so a late drop cannot change the solved state during the door
			// animation.
			for (i=0; i<oggetti.length; i++) oggetti[i].setTouchable(Touchable.disabled);
			statoAttuale.setVisible(false);
			SuoniSingleton.getInstance().playAperturaporta();
			Timeline.createSequence()
					.beginParallel()
					.push(	Tween.to(porta[0], 3, 1.2f)
									.target(0f, 1f)
									.ease(Linear.INOUT))
					.push(	Tween.to(porta[1], 3, 1.2f)
									.target(0f, 1f)
									.ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									apriPorta();
								}
							})

					.start(manager);
			return;
		}
		// Example: figures 0 to 5 are correct but figure 6 stored state 2, so ok is false,
		// fineQuadro is true, and all seven go back to their start spots.
		if (fineQuadro) {
			SuoniSingleton.getInstance().playErrore();
			for (int j = 0; j < oggetti.length; j++) {
				// Undoes the swallow's flattening and fading, since the figures were only hidden
				// by scale and opacity, not removed.
				oggetti[j].setScale(1,1);
				oggetti[j].setPosition(xIniziale[j], yIniziale[j]);
				Common.setOpacity(oggetti[j], 1f);
				oggetti[j].setVisible(true);
				statoOggetti[j] = -1;
			}
		}
	}

	/**
	 * Shows the exit arrow after the doors open: it fades in over 2 seconds, then pulses for as
	 * long as it stays on screen.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		// Alpha starts at 0 so the following opacity tween fades the arrow in from fully
		// transparent.
		freccia.setColor(1, 1, 1, 0);
		Timeline
				.createSequence()

				.beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {

					}
				})
				.start(manager);


		freccia.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// The listener removes itself on the first click, so a double tap cannot ask for
				// the next level twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene47b.this, NUM_SCENA + 1);

			}
		});

		Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
				.end()
				.repeat(-1, 0)
				.start(manager);

	}

	@Override
	public void dispose(){
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(oggettiTexture);
		Common.dispose(statiTexture);
		// The timer is released here as well as on Back and on solving, so a screen disposed any
		// other way does not leave its task running.
		Common.dispose(timer);
	}


	@Override
	public void hide() {}
	@Override
	public void pause() {}
	@Override
	public void resize(int width, int height) {}
	@Override
	public void resume() {}

}
