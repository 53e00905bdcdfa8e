/*
 * Builds a 480x800 puzzle screen with a background, a two-leaf door cut from one texture, a panel
 * that can be dragged sideways, and eight buttons that each cycle through four texture frames when
 * clicked. After every click, checkOK compares all eight button states with a fixed solution. On a
 * match, the buttons and the panel are animated and removed, the door leaves are tweened, and
 * apriPorta shows a pulsing arrow that leads to the next scene. show() must run before render(),
 * because it creates the camera, stage and batch that render() uses, and the tweens only advance
 * through manager.update in render().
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
import com.badlogic.gdx.graphics.g2d.Batch;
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

public class Scene23b extends GameScreen {

	// corrisponde alla scena
	int NUM_SCENA = 23;

	/**
	 * Asset folder built from the scene number, here "data/scene23b/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";

	OrthographicCamera camera;

	SpriteBatch batch;
	Texture backgroundTexture;
	Image background;

	Texture frecciaTexture;
	Image freccia;

	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	Image portaSup;
	Texture portaSupTexture;

	Texture quadroTexture;
	TextureRegion[] quadroTextureRegions;
	Image[] quadro = new Image[8];
	/**
	 * Button positions by index: indices 0-3 form the left column at x 11 and indices 4-7 the
	 * right column at x 390, each column going down from y 608 to 345.
	 */
	float[] xQuadro = { 11, 11, 11, 11, 390, 390, 390, 390 };
	float[] yQuadro = { 608, 520, 433, 345, 608, 520, 433, 345 };
	/**
	 * Each entry holds 0 to 3, which is both the button's state and the index of the texture frame
	 * it shows.
	 */
	int[] statoQuadro = new int[quadro.length];
	/**
	 * Target states: 3,2,1,0 down the left column and 0,1,2,3 down the right.
	 */
	int[] soluzione = { 3, 2, 1, 0, 0, 1, 2, 3 };

	public Scene23b() {
		super();
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (this.manager != null)
			this.manager.update(delta);

		camera.update();

		batch.setProjectionMatrix(camera.combined);

		// Stage actions advance by at most 1/30 s per frame, so a long stall does not jump actions
		// far ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		// il draw della scena
		batch.begin();
		stage.draw();
		batch.end();

		// tasto indietro
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			// The key is polled every frame, so nextLevel is called with -1 on each frame while
			// BACK stays held.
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

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the image top with the 800-unit top edge; a 700-tall image ends up at y 100.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta2.jpg"));
		// Cuts the door texture into two equal-width halves; [0] takes the single row of regions.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture
				.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));

			if (i == 0) {
				porta[i].setPosition(112, 317);
				porta[i].setOrigin(0, 0);
			} else {
				// The right leaf starts exactly where the left leaf ends, at the same y.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(),
						porta[i - 1].getY());
				// Both leaves pivot on their outer edges: the left leaf at its bottom-left corner,
				// the right leaf at its bottom-right.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);

		}

		quadroTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		// Four frames side by side; a button's state picks which frame it draws.
		quadroTextureRegions = TextureRegion.split(quadroTexture, quadroTexture
				.getWidth() / 4, quadroTexture.getHeight())[0];

		for (int indice = 0; indice < quadro.length; indice++) {
			statoQuadro[indice] = 0;
			quadro[indice] = new Image(new TextureRegionDrawable(
					quadroTextureRegions[0]));
			quadro[indice].setPosition(xQuadro[indice], yQuadro[indice]);

			Common.centraOrigine(quadro[indice]);

			stage.addActor(quadro[indice]);

			// The loop variable changes on every pass, so init copies the current index into the
			// listener for use when it is clicked.
			quadro[indice].addListener(new ClickListener() {
				int indice;
				ClickListener init(int i){
					this.indice = i;
					return this;
				}
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					
					//cycle state
					statoQuadro[indice] = (statoQuadro[indice] + 1) % 4;
					quadro[indice].setDrawable(new TextureRegionDrawable(
							quadroTextureRegions[statoQuadro[indice]]));
					
					checkOK();
					
				}
			}.init(indice));
		}

		portaSupTexture = new Texture(Gdx.files.internal(PRE + "porta1.jpg"));

		// The overridden draw places only the region at the actor's x and y, so this draw ignores
		// the actor's scale, rotation and color.
		portaSup = new Image() {
			boolean fineDrag = false;
			TextureRegion region = new TextureRegion(portaSupTexture);

			{
				setWidth(region.getRegionWidth());
				setHeight(region.getRegionHeight());

				addListener(new InputListener() {
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
						// Returning true from touchDown makes the stage send the later drag events
						// for this touch to this listener; touches from other pointers are
						// refused.
						if (pointer == 0 && !fineDrag) {
							return true;
						} else
							return false;
					}

					public void touchDragged(InputEvent event, float x,
							float y, int pointer) {
						// The panel is centred horizontally under the finger only while the new x
						// stays strictly between 0 and 242, and y never changes; for example, a
						// width of 100 and stageX 150 give x 100.
						if (pointer == 0 && !fineDrag) {
							//da lasciare come e'
							if (event.getStageX()-getWidth()/2 > 0 && event.getStageX()-getWidth()/2 < 242)
								setPosition(event.getStageX()-getWidth()/2, getY());

						}
					}

					@Override
					public void touchUp(InputEvent event, float x, float y,
							int pointer, int button) {
						if (pointer == 0 && fineDrag) {
						}
					}
				});
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				batch.draw(region, getX(), getY());
			}
		};

		portaSup.setPosition(119, 328);
		
		Common.centraOrigine(portaSup);
		stage.addActor(portaSup);

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

	}
	
	private void checkOK() {
		boolean ok = true;
		// All eight states are compared, with no early exit.
		for (int j = 0; j < soluzione.length; j++) {
			if (soluzione[j] != statoQuadro[j]) ok = false;
		}
		
		if (ok) {
			
			// Disabling the panel stops dragging while the solved animation runs.
			portaSup.setTouchable(Touchable.disabled);
			
			SuoniSingleton.getInstance().playCampanelle();
			
			// Everything pushed below goes into one parallel block, so the button tweens and the
			// panel tween all run at once for two seconds.
			Timeline t = Timeline.createSequence().beginSequence().beginParallel();
			
			for (int i = 0; i < quadro.length; i++) {
				
				t.push(Tween.to(quadro[i], 3, 2).target(15, 15).ease(Linear.INOUT));
				t.push(Tween.to(quadro[i], 5, 2).target(0).ease(Linear.INOUT));
				// Disabled buttons cannot change state or run checkOK again during the animation.
				quadro[i].setTouchable(Touchable.disabled);
			}
			
			t.push(Tween.to(portaSup, 5, 2).target(0).ease(Linear.INOUT));
			
			// The callback runs once the whole sequence completes, and only then are the actors
			// removed.
			t.end().setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {

					for (int j = 0; j < quadro.length; j++) {
						quadro[j].remove();
					}

					portaSup.remove();

					SuoniSingleton.getInstance().playAperturaporta();

					// Both door leaves tween together over 1.2 s, and the arrow appears only after
					// that.
					Timeline.createSequence().//
							beginParallel().//
							push(Tween.to(porta[0], 3, 1.2f).target(0, 1)
									.ease(Linear.INOUT)).//
							push(Tween.to(porta[1], 3, 1.2f).target(0, 1)
									.ease(Linear.INOUT)).//
							end().//
							setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									apriPorta();
								}

							}).//
							start(manager);

				}

			}).start(manager);
			
		}
	}
	
	private void apriPorta() {
		stage.addActor(freccia);
		// The arrow is added with alpha 0 and then tweened toward 1 over two seconds.
		freccia.setColor(1f, 1f, 1f, 0f);
		Timeline t = Timeline.createSequence().beginSequence();
		t.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT));
		t.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

			}
		}).start(manager);

		// The listener removes itself on the first click, so extra clicks cannot call
		// chiudiPortaInizale or nextLevel a second time.
		freccia.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				Common.chiudiPortaInizale(stage, manager, NUM_SCENA,
						portaTextureRegions);
				
				freccia.removeListener(this);
				
				SuoniSingleton.getInstance().playPassi();
				
				ScreenManager.getInstance().nextLevel(Scene23b.this,
						NUM_SCENA + 1);
			}
		});

		// The variable t is reused for a pulse of two 0.7 s steps, toward (0.9, 0.9) and back to
		// (1, 1).
		t = Timeline.createSequence().beginSequence();
		t.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT));
		t.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT));
		
		// A repeat count of -1 with a 0 delay loops the pulse until the screen changes.
		t.end().repeat(-1, 0).start(manager);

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
	public void resize(int width, int height) {

	}

	@Override
	public void dispose() {
		// Textures, stage and batch created in show() are released here after the superclass
		// cleanup.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(portaSupTexture);
		Common.dispose(quadroTexture);
	}
}
