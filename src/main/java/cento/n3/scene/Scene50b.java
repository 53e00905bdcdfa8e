/*
 * Runs a puzzle scene that ends at the same two-leaf door and arrow exit. The player taps the
 * window beams until they slide off (or holds SPACE), which shows the window light. Dragging the
 * mirror sideways until it lines up with that light reveals the reflected light, a lit cell and a
 * 3x3 keypad. Entering 8, 1, 5, 2, 1 on the keypad removes it, opens the door and adds the arrow
 * to the next level. traviTolte and specchioOK gate each step, contatore tracks keypad progress,
 * and init() resets all of them.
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
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene50b extends GameScreen {

	/**
	 * Runs init() on construction, so the counter and flags start cleared.
	 */
	public Scene50b() {
		this.init();
	}

	SpriteBatch batch;

	OrthographicCamera camera;
	Texture backgroundTexture;
	Image background;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	int NUM_SCENA = 50;
	/**
	 * Resolves to data/scene50b/ because NUM_SCENA is initialised first.
	 */
	String PRE = "data/scene" + this.NUM_SCENA + "b/";

	Image[] porta = new Image[2];

	Texture frecciaTexture;
	Image freccia;

	Texture specchioTexture;
	Image specchio;

	Texture cellaOKTexture;
	Image cellaOK;

	Texture traviFinestraTexture;
	Image traviFinestra;

	Texture luceFinestraTexture;
	Image luceFinestra;

	Texture luceSpecchioTexture;
	Image luceSpecchio;

	BitmapFont font;

	/**
	 * Key positions read row by row: x repeats 161, 228, 295 and y steps down 518, 459, 400. Index
	 * 0 is top-left and index 8 is bottom-right.
	 */
	int[] posizioneNumeroX = { 161, 228, 295, 161, 228, 295, 161, 228, 295 };
	int[] posizioneNumeroY = { 518, 518, 518, 459, 459, 459, 400, 400, 400 };

	Label[] numero = new Label[9];
	
	/**
	 * traviTolte means the beams are removed and specchioOK means the mirror is aligned; outside
	 * init() each only goes from false to true.
	 */
	boolean traviTolte = false;
	boolean specchioOK = false;
	/**
	 * Count of correct keys entered in a row; it reaches soluzione.length only on a full correct
	 * sequence.
	 */
	int contatore = 0;
	/**
	 * Key labels are 1-based, so the digit 8 here means numero[7].
	 */
	int[] soluzione = new int[] { 8, 1, 5, 2, 1 };
	
	@Override
	public void init() {
		super.init();
		
		// Puzzle state is reset after the base init, so a reused screen starts again from the
		// beams.
		this.contatore = 0;
		this.traviTolte = false;
		this.specchioOK = false;
		this.visibile = false;
	}

	@Override
	public void render(float delta) {

		// clear the screen with black. The
		// arguments to glClearColor are the red, green
		// blue and alpha component in the range [0,1]
		// of the color to be used to clear the screen.
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (this.manager != null)
			this.manager.update(delta);

		this.camera.update();
		this.batch.setProjectionMatrix(this.camera.combined);
		this.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		this.batch.begin();
		this.stage.draw();
		this.batch.end();

		if (Gdx.input.isKeyPressed(Input.Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);

		// Held SPACE calls eliminaTravi each frame, skipping the beam taps; its traviTolte guard
		// makes it act once.
		if (Gdx.input.isKeyPressed(Input.Keys.SPACE))
			this.eliminaTravi();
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
		this.portaTextureRegions = TextureRegion
				.split(this.portaTexture,
						this.portaTexture.getWidth() / 2,
						this.portaTexture.getHeight())[0];

		for (int i = 0; i < this.porta.length; i++) {

			this.porta[i] = new Image(new TextureRegionDrawable(
					this.portaTextureRegions[i]));

			// Same leaf layout as the door in Scene4b: the outer-edge origins let a zero x-scale
			// open the middle.
			if (i == 0) {
				this.porta[i].setPosition(114, 319);
				this.porta[i].setOrigin(0, 0);
			} else {
				this.porta[i].setPosition(this.porta[i - 1].getX()
						+ this.porta[i - 1].getWidth(), this.porta[i - 1].getY());
				this.porta[i].setOrigin(this.porta[1].getWidth(), 0);
			}

			this.stage.addActor(this.porta[i]);
		}

		// specchio
		this.specchioTexture = new Texture(
				Gdx.files.internal(this.PRE + "specchio.png"));
		// The mirror is an Image subclass that keeps its own region and draws it at its position
		// at natural size, ignoring the actor's scale, rotation and tint. Its size is taken from
		// the region so that hit tests match the drawn area.
		this.specchio = new Image() {

			boolean fineDrag = false;
			TextureRegion region = new TextureRegion(
					Scene50b.this.specchioTexture);
			{
				this.setWidth(this.region.getRegionWidth());
				this.setHeight(this.region.getRegionHeight());

				this.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						// Returning true claims the touch for the first pointer; scene2d requires
						// this before it delivers touchDragged and touchUp to this listener.
						return pointer == 0 && !fineDrag;
					}

					@Override
					public void touchDragged(InputEvent event, float x,
							float y, int pointer) {
						if (pointer == 0 && !fineDrag) {

							// Centres the mirror under the finger. It moves only while its left
							// edge would stay between -100 and 430, and only until it is aligned;
							// after that it stays put.
							float valoreX = event.getStageX() - getWidth()/2;
							if (valoreX > -100 && valoreX < 480-50&& !Scene50b.this.specchioOK) {
								setPosition(event.getStageX() - getWidth()/2,
										getY());
							}
							
							// specchio allineato con la luce della finestra
							if( Math.abs(valoreX-30) < 20 && Scene50b.this.traviTolte && !Scene50b.this.specchioOK){
								
								// Alignment means valoreX is within 20 px of 30, that is between
								// 10 and 50 exclusive. For example, a finger at stage x 75 on a
								// mirror 80 px wide gives 35 and triggers. It counts only after
								// the beams are gone, and specchioOK makes it fire once.
								SuoniSingleton.getInstance().playSynth1();
								Scene50b.this.specchioOK = true;
								Scene50b.this.luceSpecchio.setVisible(true);
								Scene50b.this.cellaOK.setVisible(true);
								// Reveals all nine keys, which were added hidden; their click
								// handler also ignores presses until specchioOK is true.
								for (int i = 0; i < Scene50b.this.numero.length; i++) {
									Scene50b.this.numero[i].setVisible(true);
								}
							}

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
				batch.draw(this.region, this.getX(), this.getY());
			}
		};
		this.specchio.setPosition(201, 192);
		Common.centraOrigine(this.specchio);
		this.stage.addActor(this.specchio);

		// luce finestra

		this.luceFinestraTexture = new Texture(
				Gdx.files.internal(this.PRE + "luceFinestra.png"));
		this.luceFinestra = new Image(this.luceFinestraTexture);
		this.luceFinestra.setPosition(1, 180);
		Common.centraOrigine(this.luceFinestra);
		this.stage.addActor(this.luceFinestra);
		this.luceFinestra.setVisible(false);
		// Hidden until eliminaTravi runs. It is not touchable, so drags over the light still reach
		// the mirror beneath it.
		this.luceFinestra.setTouchable(Touchable.disabled);

		// cella OK
		this.cellaOKTexture = new Texture(
				Gdx.files.internal(this.PRE + "cellaOK.png"));
		this.cellaOK = new Image(this.cellaOKTexture);
		this.cellaOK.setPosition(132, 586);
		Common.centraOrigine(this.cellaOK);
		this.cellaOK.setVisible(false);
		this.stage.addActor(this.cellaOK);

		// luce specchio

		this.luceSpecchioTexture = new Texture(
				Gdx.files.internal(this.PRE + "luceSpecchio.png"));
		this.luceSpecchio = new Image(this.luceSpecchioTexture);
		this.luceSpecchio.setPosition(0, 182);
		Common.centraOrigine(this.luceSpecchio);
		this.stage.addActor(this.luceSpecchio);
		this.luceSpecchio.setVisible(false);
		// Added above the mirror and made untouchable so it never blocks later drags; it is shown
		// only when the mirror aligns.
		this.luceSpecchio.setTouchable(Touchable.disabled);

		// TRAVI
		this.traviFinestraTexture = new Texture(
				Gdx.files.internal(this.PRE + "traviFinestra.png"));
		this.traviFinestra = new Image(this.traviFinestraTexture);
		this.traviFinestra.setPosition(323, 284);
		Common.centraOrigine(this.traviFinestra);
		this.stage.addActor(this.traviFinestra);
		// Each tap while visibile is false nudges the beams 5 px to the right. Starting from x
		// 323, the 20th tap reaches 423 (480 - 57), sets visibile and removes the beams; later
		// taps do nothing.
		this.traviFinestra.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				if (!Scene50b.this.visibile) {
					SuoniSingleton.getInstance().playAggancio();
					Scene50b.this.traviFinestra.setPosition(Scene50b.this.traviFinestra.getX() + 5,
							Scene50b.this.traviFinestra.getY());
					if (Scene50b.this.traviFinestra.getX() >= 480 - 57) {
						Scene50b.this.visibile = true;
						Scene50b.this.eliminaTravi();
					}
				}
			}
		});
		
		// numeri
		
		this.font = FontManager.getInstance().getF50();
		
		for (int i = 0; i < this.numero.length; i++) {
			// Label text is i + 1, so the key shown as 1 has index 0.
			this.numero[i] = new Label("" + (i + 1),
					new Label.LabelStyle(this.font, Color.BLACK));
			// Shifts each label by -5 and -8 from the coordinates listed in the position arrays.
			this.numero[i].setPosition(this.posizioneNumeroX[i]-5,
					this.posizioneNumeroY[i]-8);
			Common.centraOrigine(this.numero[i]);
			// A final copy of i, so each listener keeps its own key index.
			final int indice = i;
			this.numero[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					// The sound and the press animation run on every tap, even while the input
					// itself is ignored.
					SuoniSingleton.getInstance().playClick1();

					// pressione del numero (tween type 3: scala)
					Timeline.createSequence().beginSequence()
							.push(Tween.to(Scene50b.this.numero[indice], 3, 0.2f)
									.target(0.8f, 0.8f).ease(Linear.INOUT))
							.push(Tween.to(Scene50b.this.numero[indice], 3, 0.2f)
									.target(1f, 1f).ease(Linear.INOUT)).end()
							.start(Scene50b.this.manager);
					
					// Key presses count only once the mirror is aligned.
					if( Scene50b.this.contatore < Scene50b.this.soluzione.length &&  Scene50b.this.specchioOK){ // evitiamo di inserire troppi numeri
						
						// A key matches when its index equals the next solution digit minus one. A
						// wrong key resets the count to 0 and is not retried as the first digit.
						// With 8, 8, 1, 5, 2, 1 the count drops to 0 at the second 8, and the
						// following 1 does not match 8 either, so the sequence must start again
						// from 8.
						if( indice == Scene50b.this.soluzione[Scene50b.this.contatore]-1){
							Scene50b.this.contatore++;
						}else{
							Scene50b.this.contatore = 0;
						}
						
						if(Scene50b.this.contatore == Scene50b.this.soluzione.length){ // combinazione corretta
							
							// Removing the cell and the keys from the stage ends keypad input. The
							// door then opens the same way as after a shake in Scene4b, and its
							// completion callback adds the arrow.
							Scene50b.this.cellaOK.remove();
							for (int i = 0; i < Scene50b.this.numero.length; i++) {
								Scene50b.this.numero[i].remove();
							}
							
							SuoniSingleton.getInstance().playAperturaporta();
							Timeline
									.createSequence()
									.beginParallel()
									.push(Tween.to(Scene50b.this.porta[0], 3, 1.2f)
											.target(0, 1).ease(Linear.INOUT))
									.push(Tween.to(Scene50b.this.porta[1], 3, 1.2f)
											.target(0, 1).ease(Linear.INOUT))
									.end()
									.setCallback(
											new TweenCallback() {
												public void onEvent(int type, BaseTween<?> source) {
													Scene50b.this.apriPorta();

												}
											}).start(Scene50b.this.manager);

						}
					}
				}
			});
			this.stage.addActor(this.numero[i]);
			Common.centraOrigine(this.numero[i]);
			this.numero[i].setVisible(false);
		}


		// freccia
		this.frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		this.freccia = new Image(this.frecciaTexture);
		this.freccia.setPosition(143, 339);
		Common.centraOrigine(this.freccia);
		Common.apriPortaInizale(this.stage, this.manager, this.NUM_SCENA,
				this.portaTextureRegions);
	}

	/**
	 * Same exit as in Scene4b: the arrow fades in over 2 s and pulses. Its self-removing click
	 * listener closes the door through Common and calls nextLevel with 51.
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

		this.freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(Scene50b.this.stage, Scene50b.this.manager,
						Scene50b.this.NUM_SCENA,
						Scene50b.this.portaTextureRegions);
				Scene50b.this.freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene50b.this, Scene50b.this.NUM_SCENA + 1);
			}
		});

		// pulsazione continua della freccia (tween type 3: scala)
		Timeline.createSequence().beginSequence()
				.push(Tween.to(this.freccia, 3, 0.7f)
						.target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(this.freccia, 3, 0.7f)
						.target(1f, 1f).ease(Linear.INOUT))
				.end().repeat(-1, 0).start(this.manager);
	}

	/**
	 * Guarded by traviTolte, so SPACE and the beam taps trigger it only once. It hides the beams
	 * and shows the window light that the mirror must line up with.
	 */
	private void eliminaTravi() {
		if (!this.traviTolte) {
			SuoniSingleton.getInstance().playSchiaccia2();
			this.traviTolte = true;
			this.traviFinestra.setVisible(false);
			this.luceFinestra.setVisible(true);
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
		// Besides the textures shared with Scene4b's layout, also frees the five puzzle textures.
		super.dispose();
		Common.dispose(this.portaTexture);
		Common.dispose(this.backgroundTexture);
		Common.dispose(this.frecciaTexture);
		Common.dispose(this.stage);
		Common.dispose(this.batch);
		Common.dispose(this.specchioTexture);
		Common.dispose(this.luceFinestraTexture);
		Common.dispose(this.luceSpecchioTexture);
		Common.dispose(this.traviFinestraTexture);
		Common.dispose(this.cellaOKTexture);
	}
	/**
	 * Set once the beams have been pushed far enough, which stops further beam taps. It is
	 * declared here but, like every field initializer, it runs before the constructor, and init()
	 * resets it.
	 */
	boolean visibile = false;
}
