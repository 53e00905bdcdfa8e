/*
 * Builds and runs a screen in which pressing a button opens a two-leaf door and then reveals a
 * pulsing arrow that advances to the next scene. show() creates the camera, stage, batch, textures
 * and actors, and registers the button listener; render() then advances the shared tween manager
 * and the stage each frame. The button's timeline calls apriPorta() once the door tweens finish,
 * and the arrow's click hands control to ScreenManager. dispose() releases the textures, stage and
 * batch created in show().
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

public class Scene1b extends GameScreen {

	int NUM_SCENA = 1;
	/**
	 * Asset folder for this scene, built from NUM_SCENA; with NUM_SCENA = 1 it is "data/scene1b/".
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";

	SpriteBatch batch;
	OrthographicCamera camera;

	Texture backgroundTexture;
	Image background;
	Texture portaTexture;
	Texture pulsanteTexture;
	Texture frecciaTexture;

	TextureRegion[] portaTextureRegions;

	/**
	 * Two halves of the door: index 0 is the left leaf and index 1 the right leaf, both cut from
	 * one texture.
	 */
	Image[] porta = new Image[2];
	Image freccia;
	Image pulsante;

	public Scene1b() {
		init();
	}
	
	@Override
	public void init() {
		super.init();


	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The tween manager drives every timeline started in this screen, so without this update
		// the door, button and arrow animations would never progress.
		if (manager != null) manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Caps the stage step at 1/30 s, so a long frame gap cannot make actions jump ahead.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));


		batch.begin();
		stage.draw();
		batch.end();
		
		// The back key asks ScreenManager for level -1, and it is checked on every frame while the
		// key is held.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}


	@Override
	public void show() 
	{

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800));
		// The stage must be the input processor, or the button and arrow click listeners never
		// receive touches.
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the top edge of the background with the top of the 800-unit-high view.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the door texture into a single row of two equal-width regions, one per door leaf.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 268);
				porta[i].setOrigin(0, 0);
			} else {
				// The right leaf starts where the left leaf ends, so the two halves form one
				// continuous door.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), 
						porta[i - 1].getY());
				// The origin sits at the right leaf's bottom-right corner, while the left leaf
				// keeps bottom-left, so each leaf is anchored at its outer edge when animated.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(361.5f, 407.5f);
		stage.addActor(pulsante);


		pulsante.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Disabling touch right away stops a second tap from starting another door
				// timeline.
				pulsante.setTouchable(Touchable.disabled);
				SuoniSingleton.getInstance().playAperturaporta();
				// Both door leaves and the button are animated in parallel over 1.2 s; the
				// callback runs apriPorta() only when the whole group ends.
				Timeline.createSequence()
				.beginParallel()
				.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(pulsante, 5, 1.2f).target(0).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						apriPorta();                    
					}
				})
				.start(manager);

			}
		});

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// The arrow is created here but is added to the stage only in apriPorta(), so it stays
		// hidden until the door has opened.
		freccia = new Image(frecciaTexture);        
		freccia.setPosition(142, 292);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);


	}

	/**
	 * Fades the arrow in from alpha 0 over 2 s, makes it clickable, and starts an endless pulse of
	 * 0.7 s toward 0.9 and 0.7 s back to 1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);

		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener keeps a second tap from requesting the level change again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Moves on to level NUM_SCENA + 1, which is 2 here.
				ScreenManager.getInstance().nextLevel(Scene1b.this, NUM_SCENA + 1);
			}
		});

		Timeline.createSequence()
		.beginSequence() 
		.push(Tween.to(freccia, 3, .7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0)
		.start(manager);

	}
	
	@Override
	public void resume() {

	}

	@Override
	public void resize(int width, int height)
	{

	}

	@Override
	public void hide() 
	{

	}

	@Override
	public void pause() 
	{

	}

	@Override
	public void dispose() 
	{
		// Disposes the parent screen's resources first, then the four textures, the stage and the
		// batch created in show().
		super.dispose();

		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(stage);
		Common.dispose(batch);

	}



}
