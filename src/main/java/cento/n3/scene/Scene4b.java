/*
 * Runs one scene screen with a two-leaf door that opens when the device is shaken or SPACE is
 * held; after that an arrow fades in and leads to the next level. show() must run before render(),
 * since it creates the camera, stage and batch that render() uses. It also starts the swinging
 * phone and hands the door regions to Common.apriPortaInizale. render() polls detectShake() and
 * the keys every frame, and both paths reach okPorta(). The portaAperta flag lets the door open
 * only once, and the door tween's completion callback calls apriPorta(), which adds the clickable
 * arrow.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Sine;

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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene4b extends GameScreen {

	/**
	 * Calls init() on construction, so portaAperta is cleared and the base init has run before
	 * show().
	 */
	public Scene4b() {
		this.init();
	}

	SpriteBatch batch;

	OrthographicCamera camera;
	Texture backgroundTexture;
	Image background;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	int NUM_SCENA = 4;
	/**
	 * Built during field initialisation from NUM_SCENA, giving data/scene4b/; this works only
	 * because NUM_SCENA is declared above it.
	 */
	String PRE = "data/scene" + this.NUM_SCENA + "b/";

	Image[] porta = new Image[2];
	/**
	 * Set by okPorta() so that held SPACE or repeated shakes cannot restart the door tween; init()
	 * clears it again.
	 */
	private boolean portaAperta = false;

	Texture frecciaTexture;
	Image freccia;
	
	Texture telefonoTexture;
	Image telefono;

	@Override
	public void init() {
		this.portaAperta = false;
		super.init();
	}

	@Override
	public void render(float delta) {

		// Runs every frame, but it only reads the accelerometer once more than 100 ms have passed
		// since its last sample.
		detectShake();
		// clear the screen with black. The
		// arguments to glClearColor are the red, green
		// blue and alpha component in the range [0,1]
		// of the color to be used to clear the screen.
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The manager drives the phone, door and arrow timelines, and it is advanced before the
		// stage acts so actors are drawn with this frame's tween values.
		if (this.manager != null)
			this.manager.update(delta);

		this.camera.update();
		this.batch.setProjectionMatrix(this.camera.combined);
		// Caps the step at 1/30 s, so a 0.1 s hitch advances stage actions by only about 0.033 s
		// and they do not jump.
		this.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		this.batch.begin();
		this.stage.draw();
		this.batch.end();

		if (Gdx.input.isKeyPressed(Input.Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);

		// isKeyPressed stays true on every frame while the key is held, so okPorta is called
		// repeatedly; its portaAperta guard makes only the first call act.
		if (Gdx.input.isKeyPressed(Input.Keys.SPACE))
			this.okPorta();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {

		this.camera = new OrthographicCamera();
		this.camera.setToOrtho(false, 480, 800);
		this.stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(this.stage);
		this.batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(this.stage, this,
				this.NUM_SCENA);

		// sfondo
		this.backgroundTexture = new Texture(Gdx.files.internal(this.PRE
				+ "bg.jpg"));
		this.background = new Image(this.backgroundTexture);
		this.background.setPosition(0, 800 - this.background.getHeight());
		this.stage.addActor(this.background);

		// porta
		this.portaTexture = new Texture(
				Gdx.files.internal(this.PRE + "porta.jpg"));
		// Cuts the door image into regions of half width and full height; row [0] holds the left
		// and right leaves in that order.
		this.portaTextureRegions = TextureRegion
				.split(this.portaTexture,
						this.portaTexture.getWidth() / 2,
						this.portaTexture.getHeight())[0];

		for (int i = 0; i < this.porta.length; i++) {

			this.porta[i] = new Image(new TextureRegionDrawable(
					this.portaTextureRegions[i]));

			// The left leaf keeps its origin at its left edge and the right leaf at its right
			// edge. When okPorta scales both to zero width, each shrinks toward the outer frame
			// and the middle opens.
			if (i == 0) {
				this.porta[i].setPosition(114, 316);
				this.porta[i].setOrigin(0, 0);
			} else {
				// Placed right after the left leaf at the same height, so the two halves rejoin as
				// one door.
				this.porta[i].setPosition(this.porta[i - 1].getX()
						+ this.porta[i - 1].getWidth(), this.porta[i - 1].getY());
				this.porta[i].setOrigin(this.porta[1].getWidth(), 0);
			}

			this.stage.addActor(this.porta[i]);
		}
		
		// telefono
		this.telefonoTexture = new Texture(
				Gdx.files.internal(this.PRE + "telefono.png"));
		this.telefono = new Image(this.telefonoTexture);
		this.telefono.setPosition(370, 800-90);
		this.telefono.setOrigin(this.telefonoTexture.getHeight() / 2,0);
		// Starting at +30 degrees makes the first tween swing to -30; the yoyo loop (repeat count
		// -1, no delay) then swings it back and forth without end.
		this.telefono.setRotation(30);
		// oscillazione continua del telefono (tween type 4: rotazione)
		Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(this.telefono, 4, 0.3f)
						.target(-30).ease(Sine.INOUT))
				.push(Tween.to(this.telefono, 4, 0.3f)
						.target(30).ease(Sine.INOUT)).end().repeatYoyo(-1, 0)
				.start(this.manager);
		
		this.stage.addActor(this.telefono);

		// freccia
		this.frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		this.freccia = new Image(this.frecciaTexture);
		this.freccia.setPosition(143, 339);
		Common.centraOrigine(this.freccia);

		Common.apriPortaInizale(this.stage, this.manager, this.NUM_SCENA,
				this.portaTextureRegions);
	}

	/**
	 * Runs only from the door tween's callback in okPorta, so the arrow appears once the leaves
	 * have shrunk. The arrow starts fully transparent and fades to opaque over 2 s, while a
	 * separate looping timeline pulses its scale between 0.9 and 1 every 0.7 s.
	 */
	private void apriPorta() {
		this.stage.addActor(this.freccia);
		this.freccia.setColor(1, 1, 1, 0);

		// dissolvenza in entrata della freccia (tween type 5: alpha)
		Timeline
				.createSequence()
				.beginSequence()
				.push(Tween.to(this.freccia, 5, 2)
						.target(1).ease(Linear.INOUT))
				.end()
				.setCallback(
						new TweenCallback() {
							public void onEvent(int type, BaseTween<?> source) {
							}
						}).start(this.manager);

		// The listener removes itself on the first click, so further clicks during the screen
		// change cannot call nextLevel again.
		this.freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				Common.chiudiPortaInizale(Scene4b.this.stage, Scene4b.this.manager,
						Scene4b.this.NUM_SCENA,
						Scene4b.this.portaTextureRegions);
				Scene4b.this.freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene4b.this, Scene4b.this.NUM_SCENA + 1);
			}
		});

		// pulsazione continua della freccia (tween type 3: scala)
		Timeline.createSequence().beginSequence()
				.push(Tween.to(this.freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(this.freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
				.end().repeat(-1, 0).start(this.manager);
	}

	/**
	 * lastUpdate starts at -1, so the first call samples at once. diffTime is then the whole epoch
	 * time, which makes the first speed nearly zero, so no shake fires.
	 */
	private long lastUpdate = -1;
	private float x, y, z, last_x, last_y, last_z;
	private long lastShakeTime = -1;

	/**
	 * Takes a sample only when more than 100 ms have passed. It compares the sum of the three axes
	 * with the previous sum and scales the change by elapsed time: a change of 25 over 100 ms
	 * gives 25/100*10000 = 2500, which is above 2000, so okPorta runs. lastShakeTime keeps shakes
	 * at least 1.5 s apart, and the previous values are stored on every sample, whether or not a
	 * shake fired.
	 */
	private void detectShake() {
		long curTime = System.currentTimeMillis();

		if ((curTime - this.lastUpdate) > 100) {
			long diffTime = (curTime - this.lastUpdate);
			this.lastUpdate = curTime;

			this.x = Gdx.input.getAccelerometerX();
			this.y = Gdx.input.getAccelerometerY();
			this.z = Gdx.input.getAccelerometerZ();

			float speed = Math.abs(this.x + this.y + this.z - this.last_x
					- this.last_y - this.last_z)
					/ diffTime * 10000;

			if (speed > 2000) {
				if (curTime - this.lastShakeTime > 1500) {
					this.lastShakeTime = curTime;

					this.okPorta();
				}
			}

			this.last_x = this.x;
			this.last_y = this.y;
			this.last_z = this.z;
		}
	}

	/**
	 * Plays the door sound, then scales both leaves to zero width in parallel over 1.2 s.
	 * apriPorta is called when that timeline completes.
	 */
	private void okPorta() {
		if (!this.portaAperta) {
			this.portaAperta = true;
			SuoniSingleton.getInstance().playAperturaporta();
			// le due ante si chiudono in larghezza (tween type 3: scala)
			Timeline
					.createSequence()
					.beginParallel()
					.push(Tween.to(this.porta[0], 3, 1.2f)
							.target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(this.porta[1], 3, 1.2f)
							.target(0, 1).ease(Linear.INOUT))
					.end()
					.setCallback(
							new TweenCallback() {
								public void onEvent(int type, BaseTween<?> source) {
									Scene4b.this.apriPorta();

								}
							}).start(this.manager);

		}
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
		// Calls the base dispose first, then frees the four textures, the stage and the batch
		// created in show().
		super.dispose();
		Common.dispose(this.portaTexture);
		Common.dispose(this.backgroundTexture);
		Common.dispose(this.frecciaTexture);
		Common.dispose(this.stage);
		Common.dispose(this.batch);
		Common.dispose(this.telefonoTexture);
	}
}
