/*
 * Runs a door puzzle in which a device shake or the SPACE key plays a one-time animation of sacca,
 * mazza and palla. Only after that animation does mazza respond to clicks, with a SaccaSingleton
 * call for slot 0 chosen by getSelezionato(0), and palla respond to rightward flings while slot 0
 * reports 2. render() polls the accelerometer and keys, advances the tween manager and stage, and
 * once palla's X reaches 422 it animates the door, palla and pulsante before apriPorta() shows a
 * pulsing arrow that leads to scene 28. The flags shakeFatto and finito let the break and the door
 * sequence each run once per init().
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene27b extends GameScreen {
	
	SpriteBatch batch;
	OrthographicCamera camera;

	int NUM_SCENA = 27;
	String PRE = "data/scene"+NUM_SCENA+"b/";

	// Sfondo
	Image background;
	Texture backgroundTexture;

	//porta
	Texture portaTexture;
	TextureRegion [] portaTextureRegions;
	Image [] porta = new Image[2];
	
	Image freccia;
	Texture frecciaTexture;
	
	Image pulsante, mazza, palla, sacca;
	Texture pulsanteTexture, mazzaTexture, pallaTexture, saccaTexture;
	
	/**
	 * finito blocks a second start of the door sequence and any fling after it; shakeFatto blocks
	 * a second run of rompiSfera.
	 */
	boolean finito = false, shakeFatto = false; 
	
	/**
	 * The previous accelerometer sample, which detectShake compares against the new one.
	 */
	private float last_x, last_y, last_z;
	/**
	 * Because this starts at -1, the first check sees an elapsed time of about the current epoch
	 * milliseconds, so that sample yields a speed near zero and only seeds last_x, last_y and
	 * last_z.
	 */
	private long lastUpdate = -1;
	/**
	 * Because this starts at -1, the 1500 ms cooldown is already past on the first shake.
	 */
	private long lastShakeTime = -1;
	private float x, y, z;
	
	public Scene27b() {
		init();
	}
	
	public void init() {
		// Resetting the flags here lets each init() begin with the break and the door sequence
		// available again.
		finito = false;
		shakeFatto = false;
		super.init();
	}


	@Override
	public void render(float delta) {
		// Polled every frame before drawing; detectShake itself skips frames that come less than
		// 100 ms after the last sample.
		detectShake();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null) manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		if (Gdx.input.isKeyPressed(Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1);
		// SPACE calls the same break as a shake, so the shakeFatto guard covers both.
		if (Gdx.input.isKeyPressed(Keys.SPACE)) rompiSfera();
		
		// Tested every frame; finito is set before the timeline starts, so the sequence starts
		// only once even while X stays at or above 422.
		if (palla.getX() >= 422 && !finito) {
			finito = true;
			SuoniSingleton.getInstance().playAperturaporta();
			// The door leaves, palla and pulsante tween together for 1.2 s, and apriPorta runs
			// only when the whole parallel block ends.
			Timeline tmpPorta = Timeline.createSequence().beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT))
					.push(Tween.to(palla, 5, 1.2f).target(0f).ease(Linear.INOUT))
					.push(Tween.to(pulsante, 5, 1.2f).target(0f).ease(Linear.INOUT))
					.end().setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
						
					});
			tmpPorta.start(manager);	
		}
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho(false,480,800);

		int offSetX = 0;
		int offSetY = 0;

		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();


		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		int x = 0; 

		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(x, 800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; ++i){
			porta[i] = new Image (new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114+offSetX, 316+offSetY);
				// The left leaf takes its bottom-left corner as origin, and the right leaf below
				// takes its bottom-right corner, so transforms act from each leaf's outer edge.
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		// Actors are added as mazza, pulsante, palla, then sacca, so sacca is drawn over the
		// others where they overlap.
		mazzaTexture = new Texture(Gdx.files.internal(PRE+"mazza.png"));
		mazza = new Image(mazzaTexture);
		mazza.setPosition(16, 332);
		Common.centraOrigine(mazza);
		stage.addActor(mazza);
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE+"pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(416, 228);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		
		pallaTexture = new Texture(Gdx.files.internal(PRE+"palla.png"));
		palla = new Image(pallaTexture);
		palla.setPosition(38, 445);
		Common.centraOrigine(palla);
		stage.addActor(palla);
		
		saccaTexture = new Texture(Gdx.files.internal(PRE+"sacca.png"));
		sacca = new Image(saccaTexture);
		sacca.setPosition(1, 273);
		Common.centraOrigine(sacca);
		stage.addActor(sacca);
		
		// The arrow joins the stage only in apriPorta, after the door sequence ends.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

	}
	
	private void apriPorta(){
		stage.addActor(freccia);
		freccia.setColor(1f,1f,1f,0f);
		TweenCallback callback;
		Timeline timeline = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2f).target(1f).ease(Linear.INOUT));
		callback = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		};
		timeline.end().setCallback(callback).start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener inside its own handler stops a second click from closing
				// the door or requesting the level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// NUM_SCENA + 1 gives 28.
				ScreenManager.getInstance().nextLevel(Scene27b.this, NUM_SCENA + 1);
			}
		});
		
		// repeat(-1, 0) loops the two 0.7 s steps without end or delay.
		Timeline timelineFreccia = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, .7f).target(1f, 1f).ease(Linear.INOUT))
				.end().repeat(-1, 0);
		timelineFreccia.start(manager);
	}
	
	// Samples the accelerometer every 100 ms and breaks the sphere on a strong shake
	private void detectShake() {
		long now = System.currentTimeMillis();
 
		// Samples only when more than 100 ms have passed; on other frames the method returns
		// without reading the sensor.
		if ((now - lastUpdate) > 100) {
			long diffTime = (now - lastUpdate);
			lastUpdate = now;
 
			x = Gdx.input.getAccelerometerX();
			y = Gdx.input.getAccelerometerY();
			z = Gdx.input.getAccelerometerZ();
 
			// Measures the change in the sum of the three axes, not per axis, so opposite changes
			// on two axes can cancel out. A sum change of 25 over 100 ms gives 25 / 100 * 10000 =
			// 2500, above the threshold, while 20 gives exactly 2000, which is not above it.
			float speed = Math.abs(x + y + z - last_x - last_y - last_z)
					/ diffTime * 10000;
 
			// Requires 1500 ms since the last detected shake; rompiSfera also ignores repeats
			// through shakeFatto.
			if (speed > 2000 && (now - lastShakeTime) > 1500) {
				lastShakeTime = now;
				rompiSfera();
			}
 
			// Stored on every sample, whether or not a shake was detected.
			last_x = x;
			last_y = y;
			last_z = z;
		}
	}
	
	private void rompiSfera() {
		// The guard comes before any timeline is built, so a shake and a SPACE press can't both
		// start the animation.
		if (shakeFatto)
			return;
		shakeFatto = true;
		// Four tweens run in one 2 s parallel block, and the listeners are attached only in its
		// end callback, so mazza and palla ignore input before and during the animation.
		Timeline time = Timeline.createSequence()
				.beginParallel()
				.push(Tween.to(sacca, 4, 2f).target(-90).ease(Linear.INOUT))
				.push(Tween.to(mazza, 4, 2f).target(-90).ease(Linear.INOUT))
				.push(Tween.to(mazza, 1, 2f).target(89, 197).ease(Linear.INOUT))
				.push(Tween.to(palla, 1, 2f).target(202, 233).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						SuoniSingleton.getInstance().playEplosione();
						mazza.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x,
									float y) {
								SuoniSingleton.getInstance().playClickmetallico2();
								// Branches on getSelezionato(0): 0 sets mazza's rotation to 0 and
								// then calls inserisciOggetto, 1 calls selezionaOggetto, and 2
								// calls deselezionaOggetto; any other value only plays the sound.
								if (SaccaSingleton.getInstance().getSelezionato(0) == 0){
									mazza.setRotation(0);
									SaccaSingleton.getInstance().inserisciOggetto(0, mazza);
								}
								else if (SaccaSingleton.getInstance()
										.getSelezionato(0) == 1)
									SaccaSingleton.getInstance().selezionaOggetto(
											0);
								else if (SaccaSingleton.getInstance()
										.getSelezionato(0) == 2)
									SaccaSingleton.getInstance().deselezionaOggetto(
											0);
								
							}
						});
						palla.addListener(new ActorGestureListener() {
							@Override
							public void fling(InputEvent event, float velocityX,
									float velocityY, int button) {
								// Only flings with more horizontal than vertical speed are
								// handled, and vertical ones return without calling super.fling.
								if (Math.abs(velocityX) > Math.abs(velocityY)) {
									// Needs a rightward fling, slot 0 reporting 2, and a door
									// sequence that hasn't started.
									if (velocityX > 0 && SaccaSingleton.getInstance().getSelezionato(0) == 2 && !finito) {
										SuoniSingleton.getInstance().playAggancio();
										// Each accepted fling tweens palla with type 1 for 0.7 s
										// toward an X 30 past the value read at fling time,
										// keeping the same Y.
										Timeline timeUP = Timeline
												.createSequence()
												.beginSequence()
												.push(Tween.to(
														palla,
														1, .7f)
														.target(palla.getX()+30,
																palla.getY())
														.ease(Linear.INOUT))
												.end();
										timeUP.start(manager);
									}
									super.fling(event, velocityX, velocityY, button);
								}
							}
						});
					}
				});
		time.start(manager);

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
		// Releases every texture loaded in show(), plus the stage and the batch created there.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(mazzaTexture);
		Common.dispose(pallaTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(saccaTexture);
	}

}
