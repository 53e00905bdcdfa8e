/*
 * Level-selection screen that lays out twelve slots per page in a three-column grid. Each slot is
 * a button image using one of the two frames of bottone.png (frame 1 for reachable levels, frame 0
 * for the rest) with a number texture composed from the numbers.png strip on top. show builds
 * every actor and picks the starting page, changePage rewrites numbers, frames and arrow
 * visibility for the current numeroPagina, and clicks go through caricaLivello, which plays a
 * short press animation before asking ScreenManager for the level. All tweens run on the inherited
 * manager, which render advances each frame, so show must run before render.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Circ;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.Costanti;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class SceneSelezioneLivello extends GameScreen
{
	OrthographicCamera	  camera;
	SpriteBatch			  batch;

	int					  NUM_SCENA		  = 0;

	/**
	 * Slots per page; the grid math below takes three columns, so twelve gives four rows.
	 */
	int					  numLivelliPagina= 12;

	Image[]				  stend			  = new Image[numLivelliPagina];

	Image[]				  livello		  = new Image[numLivelliPagina];

	Texture				  backgroundTexture, lancettaTexture, freccia1Texture, freccia2Texture, bottoneTexture;

	Image				  background, lancetta, freccia1, freccia2, fulmine;

	TextureRegion[]		  animazioneFrames;

	int					  stendPosX		  = 55, stendPosY = 540, deltaStendX = 150, deltaStendY = 150;

	BitmapFont			  font;

	Texture[]			  numeriTexture	  = new Texture[numLivelliPagina];
	private Pixmap		  pixFont;

	/**
	 * Starts at -1 so show picks the page only the first time; later shows keep the page the
	 * player left.
	 */
	int					  numeroPagina	  = -1;

	/**
	 * Highest level number that can be opened, set in show from Common.getNextLevel and capped at
	 * 55.
	 */
	int					  ultimoLivello	  = 0;

	public SceneSelezioneLivello()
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

		// The stage step is clamped to 1/30 s, so a long frame never advances the actors by more
		// than that.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();

		batch.begin();

		batch.end();

		// leggi il pulsante BACK
		if (Gdx.input.isKeyPressed(Keys.BACK))
		{
			// The BACK key leaves this screen by asking ScreenManager for level -1.
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void show()
	{
		ultimoLivello = Common.getNextLevel();
		if (Costanti.DEBUG)
		{
			ultimoLivello = 55;
		}
		// DEBUG unlocks all 55 levels; otherwise the saved value is clamped to the same maximum.
		if (ultimoLivello > 55)
		{
			ultimoLivello = 55;
		}

		if (numeroPagina == -1)
		{
			// Opens on the page holding the last reachable level: 13 gives (12)/12 = page 1, 12
			// gives page 0, and 0 gives (-1)/12 = 0 because Java integer division truncates toward
			// zero.
			numeroPagina = (ultimoLivello - 1) / numLivelliPagina;
		}

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();

		backgroundTexture = new Texture(Gdx.files.internal("data/selezione1.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		pixFont = new Pixmap(Gdx.files.getFileHandle("data/numbers.png", Files.FileType.Internal));

		bottoneTexture = new Texture(Gdx.files.internal("data/bottone.png"));
		// Splits the button image into two equal halves side by side; row 0 gives frame 0 (left
		// half) and frame 1 (right half).
		animazioneFrames = TextureRegion.split(bottoneTexture, bottoneTexture.getWidth() / 2, bottoneTexture.getHeight())[0];

		font = new BitmapFont(Gdx.files.internal("data/font/f38.fnt"), Gdx.files.internal("data/font/f38.png"), false);

		for (int i = 0; i < stend.length; i++)
		{
			// Slot i sits at column i%3, row i/3: for i=4 that is column 1, row 1, so x = 55+150 =
			// 205 and y = 540-150 = 390.
			int col = i % 3;
			int row = i / 3;

			// These first textures show levels 1 to 12; changePage at the end of show replaces
			// them for the chosen page.
			numeriTexture[i] = generaTextureNumeri(i + 1);
			livello[i] = new Image(numeriTexture[i]);
			Common.centraOrigine(livello[i]);

			final int indice = i;

			// Click listeners are attached only to slots whose index is below ultimoLivello when
			// show runs; caricaLivello checks again against the page's real level number.
			if (i < ultimoLivello)
			{
				stend[i] = new Image(new TextureRegionDrawable(animazioneFrames[1]));
				livello[i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						caricaLivello(indice);
					}
				});
				stend[i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						caricaLivello(indice);
					}
				});
			}
			else
			{
				stend[i] = new Image(new TextureRegionDrawable(animazioneFrames[0]));
			}
			stend[i].setPosition(stendPosX + col * deltaStendX, stendPosY - row * deltaStendY);
			stend[i].setOrigin(stend[i].getWidth() / 2, stend[i].getHeight() / 2);

			// inizializzo animazione stendibiancheria
			Timeline timeline1 = Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(stend[i], 4, 0.75f).target(-2).ease(Linear.INOUT))
				.push(Tween.to(stend[i], 4, 0.75f).target(2).ease(Linear.INOUT)).end()
				.repeatYoyo(Tween.INFINITY, 0);
			// The sway runs until dispose kills the manager's tweens.
			timeline1.start(manager);

			stage.addActor(stend[i]);
			stage.addActor(livello[i]);

		}

		// lancetta
		lancettaTexture = new Texture(Gdx.files.internal("data/lancetta.png"));
		lancetta = new Image(lancettaTexture);
		lancetta.setPosition(100, 100);
		stage.addActor(lancetta);
		Common.centraOrigine(lancetta);

		freccia1Texture = new Texture(Gdx.files.internal("data/freccia1.png"));
		freccia1 = new Image(freccia1Texture);
		freccia1.setPosition(58, 110);
		stage.addActor(freccia1);
		Common.centraOrigine(freccia1);

		freccia1.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SuoniSingleton.getInstance().playClick2();
				Timeline.createSequence()
					.beginSequence()
					.push(Tween.to(freccia1, 3, 0.2f).target(0.9f, 0.9f).ease(Linear.INOUT))
					.push(Tween.to(freccia1, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end()
					.start(manager);
				if (numeroPagina > 0)
				{
					numeroPagina--;
					changePage();
				}
			}
		});

		freccia2Texture = new Texture(Gdx.files.internal("data/freccia2.png"));
		freccia2 = new Image(freccia2Texture);
		freccia2.setPosition(357, 110);
		stage.addActor(freccia2);
		Common.centraOrigine(freccia2);

		freccia2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SuoniSingleton.getInstance().playClick2();
				Timeline.createSequence()
					.beginSequence()
					.push(Tween.to(freccia2, 3, 0.2f).target(0.9f, 0.9f).ease(Linear.INOUT))
					.push(Tween.to(freccia2, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT)).end()
					.start(manager);
				// Moves forward only while ultimoLivello/12 is above the current page.
				if (ultimoLivello / numLivelliPagina > numeroPagina)
				{
					numeroPagina++;
					changePage();
				}
			}
		});
		// Rebuilds the numbers and frames for the page chosen above, since the loop drew page 0.
		changePage();
	}

	/**
	 * Builds a 132x73 texture for a level number by copying 66x73 glyphs from pixFont, where digit
	 * d sits at x = d*66. For 27 the 2 is copied from x=132 to x=0 and the 7 from x=462 to x=32.
	 * The pixmap is freed here; the returned texture belongs to the caller.
	 */
	private Texture generaTextureNumeri(int numero)
	{
		Texture textureFinale = null;
		Pixmap pixmap = new Pixmap(132, 73, Pixmap.Format.RGBA8888);

		if (numero < 10)
		// numero da 1 a 9
		{
			pixmap.drawPixmap(pixFont, 0, 0, numero * 66, 0, 66, 73);
			textureFinale = new Texture(pixmap); // remember to call
			// texture.dispose()
			// later
		}
		else if (numero < 100)
		// numero da 10 a 99
		{
			int num1 = numero / 10;
			int num2 = numero % 10;

			pixmap.drawPixmap(pixFont, 0, 0, num1 * 66, 0, 66, 73);
			pixmap.drawPixmap(pixFont, 32, 0, num2 * 66, 0, 66, 73);
			textureFinale = new Texture(pixmap); // remember to call
			// texture.dispose()
			// later
		}
		else
		// numero da 100 in su
		{
			pixmap.drawPixmap(pixFont, 0, 0, 66, 0, 66, 73);
			textureFinale = null;
		}

		pixmap.dispose();

		return textureFinale;
	}

	/**
	 * The left arrow shows on any page after the first; the right arrow shows while
	 * (ultimoLivello-1)/12 is above the page, so ultimoLivello 24 shows it on page 0 but not on
	 * page 1.
	 */
	private void changePage()
	{
		if (numeroPagina > 0)
		{
			freccia1.setVisible(true);
		}
		else
		{
			freccia1.setVisible(false);
		}

		if ((ultimoLivello - 1) / numLivelliPagina > numeroPagina)
		{
			freccia2.setVisible(true);
		}
		else
		{
			freccia2.setVisible(false);
		}

		Timeline timeline = Timeline.createSequence().beginParallel();

		for (int i = 0; i < livello.length; i++)
		{
			// Level shown in slot i: page 2, slot 4 gives 2*12+4+1 = 29.
			int numeroLivello = numeroPagina * numLivelliPagina + i + 1;
			Texture tempTexture = generaTextureNumeri(numeroLivello);
			// The old texture is released and the new one stored in its place, so numeriTexture
			// always holds the textures on screen and dispose frees them.
			Common.dispose(numeriTexture[i]);
			livello[i].setDrawable(new TextureRegionDrawable(new TextureRegion(tempTexture)));
			numeriTexture[i] = tempTexture;

			// Each number snaps to target 0,0 and then tweens back to 1,1 over 0.3 s; all twelve
			// run in parallel.
			timeline.push(Tween.set(livello[i], 3).target(0, 0));
			timeline.push(Tween.to(livello[i], 3, 0.3f).target(1, 1).ease(Circ.INOUT));

			int col = i % 3;
			int row = i / 3;
			// Two-digit numbers move 7 px left, single digits 6 px right, to sit centred on the
			// button.
			int deltaXDigits = -7;
			if (numeroLivello < 10)
			{
				deltaXDigits = 6;
			}
			livello[i].setPosition(stendPosX + col * deltaStendX + deltaXDigits, stendPosY - row * deltaStendY - 5);

			if (numeroLivello <= ultimoLivello)
			{
				stend[i].setDrawable(new TextureRegionDrawable(animazioneFrames[1]));
			}
			else
			{
				stend[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
			}
		}

		timeline.end().start(manager);
	}

	private void caricaLivello(final int indice)
	{
		// Converts the slot index into the level number on the current page, as in changePage.
		final int numLivello = numeroPagina * numLivelliPagina + indice + 1;

		if (numLivello <= ultimoLivello)
		{
			SuoniSingleton.getInstance().playClick1();
			// Two 0.2 s parallel steps take the button and number to 0.8,0.8 and back to 1,1; the
			// callback fires when the whole sequence completes, so the screen changes only after
			// the press animation.
			Timeline.createSequence()
				.beginSequence()
				.beginParallel()
				.push(Tween.to(stend[indice], 3, 0.2f).target(0.8f, 0.8f).ease(Linear.INOUT))
				.push(Tween.to(livello[indice], 3, 0.2f).target(0.8f, 0.8f).ease(Linear.INOUT))
				.end()
				.beginParallel()
				.push(Tween.to(stend[indice], 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
				.push(Tween.to(livello[indice], 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
				.end()
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source)
					{
						SuoniSingleton.getInstance().stopMusica();
						ScreenManager.getInstance().nextLevel(SceneSelezioneLivello.this, numLivello, false);
					}
				})
				.start(manager);
		}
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
		batch.dispose();
		backgroundTexture.dispose();
		bottoneTexture.dispose();
		Common.dispose(pixFont);
		Common.dispose(lancettaTexture);
		Common.dispose(freccia1Texture);
		Common.dispose(freccia2Texture);
		for (Texture numeroTexture : numeriTexture)
			Common.dispose(numeroTexture);
		Common.dispose(font);
		Common.dispose(stage);
	}

	@Override
	public void hide()
	{

	}
}
