/*
 * First screen of the game: it creates the shared AssetManager on MainGame and queues every
 * texture, font, skin, particle effect, sound and music track the game uses. It then loads them
 * step by step in render while drawing a progress bar over a background image. When loading
 * completes, it switches to the HOME screen through ScreenManager and releases only its own
 * textures, batch and font. SuoniSingleton and other code fetch assets from game.assets by the
 * paths queued here, so each path and type must match those lookups.
 */
package cento.n3.scene;

import cento.n3.common.Common;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import cento.n3.common.Pub;
import cento.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LoadingScreen implements Screen {

	MainGame game;

	OrthographicCamera camera;
	BitmapFont font;
	SpriteBatch batch;
	/**
	 * Loaded directly, not through the AssetManager, so they can be drawn before any of its assets
	 * are ready; this screen owns them and dispose releases them.
	 */
	Texture emptyT, fullT, loadingT;
	NinePatch empty;
	NinePatch full;

	public LoadingScreen(MainGame game) {
		this.game = game;

		Pub.getInstance().start();
		camera = new OrthographicCamera();
		// Fixed 480 by 800 coordinate space with y pointing up; resize leaves it unchanged, so the
		// bar coordinates in render are in these units.
		camera.setToOrtho(false, 480, 800);

		font = new BitmapFont();
		batch = new SpriteBatch();

		emptyT = new Texture(Gdx.files.internal("data/empty.png"));
		fullT = new Texture(Gdx.files.internal("data/full.png"));

		// Each bar image is cut to a 24 by 24 region with 8-pixel borders on all sides, so
		// stretching the bar widens only its middle while the corners keep their size.
		empty = new NinePatch(new TextureRegion(emptyT, 24, 24), 8, 8, 8, 8);
		full = new NinePatch(new TextureRegion(fullT, 24, 24), 8, 8, 8, 8);

		loadingT = new Texture(Gdx.files.internal("data/loading.jpg"));

		// Replaces any AssetManager the game already held; every later get call, including those
		// in SuoniSingleton, goes through this instance.
		this.game.assets = new AssetManager();
		
		// The ParticleEffect loader, which resolves internal files, is registered before
		// fireballs2.p is queued.
		this.game.assets.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));

		// load only queues an asset; nothing is read until update runs in render.
		this.game.assets.load("data/uiskin.json", Skin.class);
		this.game.assets.load("data/default.fnt", BitmapFont.class);
		this.game.assets.load("data/close.png", Texture.class);
		this.game.assets.load("data/occhi.png", Texture.class);
		this.game.assets.load("data/titleFinal.png", Texture.class);
		this.game.assets.load("data/bottone_vibrazioni.png", Texture.class);
		this.game.assets.load("data/bottone_suoni.png", Texture.class);
		this.game.assets.load("data/play.png", Texture.class);
		this.game.assets.load("data/copertina.jpg", Texture.class);
		this.game.assets.load("data/particle/fireballs2.p", ParticleEffect.class);
		this.game.assets.load("data/quadrato.png", Texture.class);
		this.game.assets.load("data/lucchetto.png", Texture.class);
		this.game.assets.load("data/selezione1.jpg", Texture.class);
		this.game.assets.load("data/frecciasx.png", Texture.class);
		this.game.assets.load("data/frecciadx.png", Texture.class);
		this.game.assets.load("data/lancetta1.png", Texture.class);
		this.game.assets.load("data/sacca.jpg", Texture.class);
		this.game.assets.load("data/scudo.png", Texture.class);
		this.game.assets.load("data/reload.png", Texture.class);
		this.game.assets.load("data/home.png", Texture.class);
		
		this.game.assets.load("data/font/d120.fnt", BitmapFont.class);
		this.game.assets.load("data/font/big.fnt", BitmapFont.class);
		this.game.assets.load("data/font/25.fnt", BitmapFont.class);
		this.game.assets.load("data/font/f50.fnt", BitmapFont.class);

		// Sound paths use the literal ogg extension, and SuoniSingleton rebuilds the same paths
		// with its estensione field, which its init sets to ogg.
		this.game.assets.load("data/suoni/aperturaporta." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/passi." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/vetro." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/campanelle." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/clickmetallico2." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/soffio." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/fire." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/errore." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/ruota." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/ruota2." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/ingoia." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/beep." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/mattoni." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/esplosione." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/interruttore." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/pietre2." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/aggancio." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/taglio." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/schiaccia2." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/knock." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/click1." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/click2." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/synth1." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/zanza." + "ogg",
				Sound.class);
		this.game.assets.load("data/suoni/arrivo." + "ogg",
				Sound.class);

		// Queued as Music, not Sound, because SuoniSingleton fetches this path as Music for
		// looping, pause and resume.
		this.game.assets.load("data/suoni/musica." + "ogg",
				Music.class);

	}

	@Override
	public void render(float delta) {

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Each update call loads more of the queue and returns true only once all of it is loaded.
		if (game.assets.update()) {

			ScreenManager.getInstance().show(null, ScreenEnum.HOME);

			// Releases the loading screen's own textures, batch and font; everything in the
			// AssetManager stays loaded for the game.
			dispose();
			// Returns at once so nothing is drawn with the batch and textures that were just
			// released.
			return;

		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		batch.draw(loadingT, 0f, 0f);
		// The empty bar is 400 units wide (500 * 0.8) at x 40, y 225 and 30 high. The full bar
		// drawn over it scales with getProgress from 0 to 1, so a half-loaded queue gives 200
		// units.
		empty.draw(batch, 40, 225, 500 * 0.8f, 30);

		full.draw(batch, 40, 225, 500 * 0.8f * game.assets.getProgress(),
				30);

		font.setColor(Color.BLACK);

		batch.end();

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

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

	/**
	 * render calls this once loading finishes; it does not touch game.assets.
	 */
	@Override
	public void dispose() {
		Common.dispose(emptyT);
		Common.dispose(fullT);
		Common.dispose(loadingT);
		Common.dispose(batch);
		Common.dispose(font);
	}

}
