/*
 * Builds a fixed 480x800 scene screen. show() creates the camera, stage and batch, makes the stage
 * the input processor, and hands the stage, this screen and NUM_SCENA to SaccaSingleton. It then
 * adds a background, a two-leaf door cut from one texture, and a modal window holding three coin
 * images. render() advances the tween manager when one exists, draws the stage, and asks
 * ScreenManager for level -1 (HOME) while the back key is down. apriPorta fades in an arrow whose
 * click requests level NUM_SCENA + 1, and dispose() releases the textures, stage, batch and skin.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.ImageDebug;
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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class SceneWINDOW extends GameScreen {

	int NUM_SCENA = 3;
	/**
	 * Field initializers run in declaration order, so NUM_SCENA must stay above this line; with 3
	 * the prefix is "data/scene3/".
	 */
	String PRE = "data/scene"+NUM_SCENA+"/";

	Texture backgroundTexture;
	Image background;

	Texture frecciaTexture;
	Image freccia;

	OrthographicCamera camera;

	SpriteBatch batch;
	
	Texture portaTexture;
	TextureRegion portaTextureRegions[];
	/**
	 * Two slots, one per half returned by the split in show().
	 */
	Image porta[] = new Image[2];

	Skin skin;
	Texture coinTexture;
	
	public SceneWINDOW() {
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

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Clamps the step to 1/30 s, so a 0.1 s frame advances actors by only about 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// The key is polled every frame, so the request repeats on each frame the key stays held.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK))
			ScreenManager.getInstance().nextLevel(SceneWINDOW.this, -1);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		// Same 480x800 size as the stage viewport, so camera and stage coordinates agree.
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800));
		// Must follow the stage's creation; the stage then receives the clicks for the door,
		// window and arrow.
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Puts the image's top edge at the top of the 800-unit viewport; a 1000-high image gets y
		// = -200.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		//porta
		portaTexture = new Texture(Gdx.files
				.internal(PRE + "porta.jpg"));
		// Integer division gives two equal halves, and [0] takes the single row; an odd width of
		// 241 yields two 120-pixel regions and drops one column.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture
				.getWidth()
				/ 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));

			if (i == 0) {
				porta[i].setPosition(119,
						327);
				// Pivot at the left leaf's lower-left corner, its outer edge.
				porta[i].setOrigin(0, 0);
			} else {
				// The right leaf sits flush against the left leaf's right edge at the same y.
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				// porta[1] is porta[i] here, so the pivot is this leaf's lower-right corner, its
				// outer edge.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// Not added to the stage here; apriPorta adds it.
		freccia = new ImageDebug(frecciaTexture);
		freccia.setPosition(201, 417);
		Common.centraOrigine(freccia);

		skin = new Skin(Gdx.files.internal("data/uiskin.json"));
		Window w = new Window("", skin);
		// Modal, so the window takes input ahead of the actors beneath it.
		w.setModal(true);
		w.setMovable(false);
		coinTexture = new Texture("data/coin.png");
		for (int i = 0; i < 3; i++) {
			Image immagine = new Image(coinTexture);
			w.add(immagine);
		}
		w.setPosition(100, 100);
		w.setSize(100, 100);
		stage.addActor(w);

	}
	
	private void apriPorta(){
		// aggiungo freccia, inizialmente trasparente
		stage.addActor(freccia);
		// Alpha 0 keeps the arrow hidden until the first timeline, type 5 toward 1 over 2 s, runs
		// on manager.
		freccia.setColor(1, 1, 1, 0);

		// tutta la sequenza
		Timeline.createSequence()
				.beginSequence()

				// disegno freccia
				.push(Tween.to(freccia, 5, 2f).target(1f).ease(Linear.INOUT))

				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
					}
				}).start(manager);

		// freccia

		freccia.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				// Removing the listener first means a second click cannot request the next level
				// again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// With NUM_SCENA 3 this requests level 4.
				ScreenManager.getInstance().nextLevel(SceneWINDOW.this, NUM_SCENA + 1);

			}
		});

		Timeline.createSequence()
				.beginSequence()

				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f)
						.ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f)
						.ease(Linear.INOUT))

				.end().repeat(-1, 0).start(manager);

	}

	@Override
	public void dispose() {
		// The parent's cleanup runs before this screen's own resources are freed.
		super.dispose();

		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(coinTexture);

		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(skin);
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

}
