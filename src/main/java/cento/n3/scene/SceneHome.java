/*
 * Builds the home screen anew on every show: background, title, a play button that animates a
 * press and then asks ScreenManager for level 0, and sound and vibration toggles that flip the
 * stored setting and swap their frame. Input goes to the stage, and each render advances the
 * TweenManager from init() and then the stage. show() also starts the music and hands the stage to
 * Pub. dispose() releases stage and batch, so a later show() rebuilds them.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.Pub;
import cento.n3.common.PubInterface;
import cento.n3.common.SuoniSingleton;
import cento.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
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

/**
 * The home screen: title, play (to the level selection) and the sound and vibration toggles.
 * Its stage also shows the promo that Pub fetched.
 */
public class SceneHome extends GameScreen implements PubInterface {

	SpriteBatch batch;
	OrthographicCamera camera;

	Image background;
	Image title;
	Image play;
	Image suoni;
	Image vibrazioni;

	/**
	 * Frame 0 of each toggle is on, frame 1 off.
	 */
	TextureRegion[] suoniFrames;
	TextureRegion[] vibrazioniFrames;

	/**
	 * init() must run before show(), since the play tap starts its timeline on manager.
	 */
	public SceneHome() {
		init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Steps the stage by the frame time capped at 1/30 s, so one slow frame of 0.1 s moves
		// actors by only about 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		background = new Image(texture("data/copertina.jpg"));
		// Top-aligned: an image 900 high lands at y = -100, so any extra height is cut off at the
		// bottom.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		title = new Image(texture("data/titleFinal.png"));
		title.setPosition(240 - title.getWidth() / 2, 520);
		stage.addActor(title);

		play = new Image(texture("data/play.png"));
		play.setPosition(240 - play.getWidth() / 2, 300);
		// Centred origin, so the press animation scales play around its middle rather than its
		// lower left corner.
		Common.centraOrigine(play);
		stage.addActor(play);
		play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick1();
				// Two 0.2 s tweens take play to 0.85 and back to 1; only when the sequence ends
				// does the callback open level 0, the selection.
				Timeline.createSequence().beginSequence()
						.push(Tween.to(play, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
						.push(Tween.to(play, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end()
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								ScreenManager.getInstance().nextLevel(SceneHome.this, 0);
							}
						}).start(manager);
			}
		});

		suoniFrames = frames("data/bottone_suoni.png");
		suoni = new Image(suoniFrames[Common.getSoundOn() ? 0 : 1]);
		suoni.setPosition(120, 120);
		stage.addActor(suoni);
		suoni.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The stored value is inverted and flushed first, so the frame and the music
				// follow the new setting, e.g. on to off shows frame 1 and stops the music.
				boolean on = !Common.getSoundOn();
				Common.setSoundOn(on);
				suoni.setDrawable(new TextureRegionDrawable(suoniFrames[on ? 0 : 1]));
				SuoniSingleton.getInstance().playClick1();
				if (on) {
					SuoniSingleton.getInstance().suonaMusica();
				} else {
					SuoniSingleton.getInstance().stopMusica();
				}
			}
		});

		vibrazioniFrames = frames("data/bottone_vibrazioni.png");
		vibrazioni = new Image(vibrazioniFrames[Common.getVibrazioneOn() ? 0 : 1]);
		vibrazioni.setPosition(360 - vibrazioni.getWidth(), 120);
		stage.addActor(vibrazioni);
		vibrazioni.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				boolean on = !Common.getVibrazioneOn();
				Common.setVibrazioneOn(on);
				vibrazioni.setDrawable(new TextureRegionDrawable(vibrazioniFrames[on ? 0 : 1]));
				SuoniSingleton.getInstance().playClick1();
			}
		});

		// Pub receives the stage to show its promo on and this screen as its callback; startPub
		// and finishPub do nothing here.
		SuoniSingleton.getInstance().suonaMusica();
		Pub.getInstance().setStage(stage);
		Pub.getInstance().executeAction(this);
	}

	private Texture texture(String path) {
		return MainGame.istanza.assets.get(path, Texture.class);
	}

	private TextureRegion[] frames(String path) {
		Texture t = texture(path);
		// Row 0 of a split into two columns: a 200 px wide texture gives two 100 px regions, the
		// left one (index 0) for on and the right one for off.
		return TextureRegion.split(t, t.getWidth() / 2, t.getHeight())[0];
	}

	@Override
	public void startPub() {
	}

	@Override
	public void finishPub() {
	}

	/**
	 * The parent kills the tweens; stage and batch are made anew by each show(), so both are
	 * released here.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(stage);
		Common.dispose(batch);
	}
}
