/*
 * Runs a door puzzle of eight clickable digit labels in two columns of four, where each click
 * advances one digit modulo 10 and rechecks all eight against a fixed target row. show() builds
 * the stage, the split door leaves, the labels and the arrow, and render() advances the shared
 * tween manager and the stage every frame. A full match chains timelines through callbacks: the
 * labels animate and lock, then the door leaves animate, then apriPorta() shows a pulsing arrow
 * whose click closes the door and moves on to scene 27.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.FontManager;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene26b extends GameScreen {
	
	SpriteBatch batch;
	OrthographicCamera camera;

	int NUM_SCENA = 26;
	/**
	 * Field initializers run in order, so NUM_SCENA must stay above this line; the result here is
	 * "data/scene26b/".
	 */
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

	//numeri
	int[] posizioneNumeroX = {172, 172, 172, 172, 289, 289, 289, 289};
	/**
	 * These two tables are indexed like numero: entries 0–3 form the left column at x 172 and
	 * entries 4–7 the right column at x 289, with rows running from y 603 down to 354.
	 */
	int[] posizioneNumeroY = {603, 518, 437, 354, 603, 518, 437, 354};
	Label [] numero = new Label[8];
	/**
	 * situazione holds each digit's shown value from 0 to 9, and numeroRotazioni at the same index
	 * is the value checkOK requires; digit 0, for example, needs seven clicks from 0.
	 */
	int[] situazione = new int[8];
	int []numeroRotazioni = {7, 8, 5, 5, 6, 5, 5, 8};
	
	public Scene26b() {
		init();
	}
	
	public void init() {
		super.init();
	}


	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null) manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// The step is capped at 1/30 s so a long stall doesn't jump stage actions ahead, while the
		// tween manager above still gets the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// Checked on every frame after drawing, and level -1 is handed to ScreenManager.
		if (Gdx.input.isKeyPressed(Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1);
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
		// Aligns the background's top edge with the top of the 800-unit viewport.
		background.setPosition(x, 800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into a left half and a right half of equal width, and keeps row 0,
		// the only row because the tile height equals the full height.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; ++i){
			porta[i] = new Image (new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(110+offSetX, 313+offSetY);
				// The left leaf takes its bottom-left corner as origin, and the right leaf below
				// takes its bottom-right corner, so transforms act from each leaf's outer edge.
				porta[i].setOrigin(0, 0);
			}
			else {
				// Places the second leaf flush against the right edge of the first, at the same
				// height.
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		for (int i = 0; i < numero.length; i++) {
			situazione[i] = 0;
			numero[i] = new Label(""+situazione[i], new Label.LabelStyle(FontManager.getInstance().getD120(), Color.BLACK));
			// Each label is shifted 9 left and 14 down from its table point.
			numero[i].setPosition(posizioneNumeroX[i] - 9, posizioneNumeroY[i] - 14);
			// A final copy of the loop index for the listener to capture.
			final int indice = i;
			numero[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Wraps 9 back to 0, so an overshot digit comes round to its target after ten
					// more clicks; 13 clicks from 0 show 3.
					situazione[indice] = (situazione[indice]+1)%10;
					numero[indice].setText(""+situazione[indice]);
					// Runs after every click, since any digit can be the last to match.
					checkOK();
				}
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
		}
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// The arrow is only added to the stage in apriPorta, so it can't be seen or clicked before
		// the puzzle is solved.
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}
	
	// Opens the door once every digit matches its target value
	private void checkOK() {
		boolean ok = true;
		// Stops at the first digit that differs, and with any mismatch the method does nothing
		// else.
		for (int i = 0; i < situazione.length; ++i) {
			if (situazione[i] != numeroRotazioni[i]) {
				ok = false;
				break;
			}
		}
		if (ok) {
			SuoniSingleton.getInstance().playCampanelle();
			TweenCallback cb;
			// All label tweens share one parallel block, so the callback fires once, when the
			// whole 2 s block ends, not once per label.
			Timeline time = Timeline.createSequence().beginParallel();

			for (int i = 0; i < numero.length; ++i) {
				time.push(Tween.to(numero[i], 3, 2f).target(15, 15).ease(Linear.INOUT));
				time.push(Tween.to(numero[i], 5, 2f).target(0).ease(Linear.INOUT));
				// Turning off touch stops further clicks from changing digits or calling checkOK
				// again, so the success path runs once.
				numero[i].setTouchable(Touchable.disabled);
			}
			
			
			cb = new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline tmpPorta = Timeline.createSequence().beginParallel()
							.push(Tween.to(porta[0], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f).target(0f, 1f).ease(Linear.INOUT))
							.end().setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									apriPorta();
								}
								
							});
					// Started from inside the label timeline's callback, so the door tweens wait
					// for the labels, and apriPorta waits 1.2 s more for the door.
					tmpPorta.start(manager);
				}
			};
			// end() closes the parallel block opened above before the callback is attached and the
			// timeline starts.
			time.end().setCallback(cb).start(manager);
		}
	}
	
	private void apriPorta(){
		stage.addActor(freccia);
		// Sets the arrow's alpha to 0 on the frame it joins the stage.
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
				// The listener removes itself inside its own handler, so a second click can't
				// close the door or request the next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// NUM_SCENA + 1 gives 27.
				ScreenManager.getInstance().nextLevel(Scene26b.this, NUM_SCENA + 1);
			}
		});
		
		// repeat(-1, 0) loops the two 0.7 s steps without end and without delay, a 1.4 s cycle
		// between targets 0.9 and 1.
		Timeline timelineFreccia = Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, .7f).target(1f, 1f).ease(Linear.INOUT))
				.end().repeat(-1, 0);
		timelineFreccia.start(manager);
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
	}

}
