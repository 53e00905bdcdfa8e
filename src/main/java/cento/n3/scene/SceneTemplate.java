/*
 * Scene-one template: show registers the shared bag through SaccaSingleton, draws the background
 * and a door split into two leaves from data/scene1/porta.jpg, and prepares an arrow image without
 * adding it to the stage. apriPorta puts the arrow on stage, brings it in and pulses it; tapping
 * it plays footsteps and asks ScreenManager for the next scene. The camera, batch and stage used
 * by render exist only after show.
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class SceneTemplate extends GameScreen
{
	OrthographicCamera	  camera;
	SpriteBatch			  batch;

	Texture				  backgroundTexture, frecciaTexture;

	Image				  background, freccia;

	int					  NUM_SCENA	 = 1;
	/**
	 * Built once during field initialisation from NUM_SCENA, which is declared above so it already
	 * holds 1, giving "data/scene1/"; changing NUM_SCENA later does not update this path.
	 */
	String				  PRE		 = "data/scene" + NUM_SCENA + "/";

	Texture				  portaTexture;

	TextureRegion[]		  portaTextureRegions;

	Image[]				  porta		 = new Image[2];

	public SceneTemplate()
	{
		init();
	}

	@Override
	public void init()
	{
		super.init();

	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null)
		{
			manager.update(delta);
		}
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();

		// leggi il pulsante BACK
		if (Gdx.input.isKeyPressed(Keys.BACK))
		{
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void show()
	{
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door image into a left half (region 0) and a right half (region 1).
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int j = 0; j < porta.length; j++)
		{
			porta[j] = new Image(new TextureRegionDrawable(portaTextureRegions[j]));

			if (j == 0)
			{
				porta[j].setPosition(114, 316);
				porta[j].setOrigin(0, 0);
			}
			else
			{
				// The right leaf starts where the left one ends: with halves 100 px wide it goes
				// at x = 214, same y.
				porta[j].setPosition(porta[j - 1].getX() + porta[j - 1].getWidth(), porta[j - 1].getY());
				// The left leaf pivots on its bottom-left corner and the right leaf on its
				// bottom-right corner.
				porta[j].setOrigin(porta[1].getWidth(), 0);
			}

			stage.addActor(porta[j]);
		}

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
	}

	private void apriPorta()
	{
		stage.addActor(freccia);
		// The arrow starts with alpha 0, and the 2-second tween of type 5 runs it towards 1.
		freccia.setColor(1, 1, 1, 0);
		Timeline timeline = Timeline.createSequence()
			.beginSequence()
			.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT)).end();
		timeline.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
			}
		});
		timeline.start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{

				// The listener removes itself first, so a second tap during the change cannot ask
				// for the next scene again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(SceneTemplate.this, NUM_SCENA + 1);
			}
		});

		// Endless pulse: 0.7 s to target 0.9,0.9 and 0.7 s back, restarting with no delay.
		Timeline timeline1 = Timeline.createSequence()
			.beginSequence()
			.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT)).end()
			.repeat(Tween.INFINITY, 0);

		timeline1.start(manager);
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void dispose()
	{
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
	}

	@Override
	public void hide()
	{

	}

}
