/*
 * Runs a scene on a 480x800 stage where the player drags a lens over a hidden spot; when it lands
 * there, a marker appears, the two-part door opens and an arrow leads to the next scene. The
 * lens's drag listener moves it under the finger and sets trovato once it comes within 20 units of
 * a fixed target, which locks the lens, starts the marker pulse and starts the door tween whose
 * callback calls apriPorta. A rug can be tapped to bounce it up and back, guarded by
 * animazioneFinita. All tweens run on the inherited manager, which render advances each frame.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene9b extends GameScreen{
	/**
	 * Builds the asset prefix "data/scene9b/", identifies the scene to the bag and door helpers,
	 * and plus one gives the next level, 10.
	 */
	int NUM_SCENA = 9;	
	String PRE = "data/scene" + NUM_SCENA + "b/";
	OrthographicCamera camera;
	SpriteBatch batch;
	Texture backgroundTexture;
	Image background;
	Texture frecciaTexture;
	Image freccia;
	
	Texture portaTexture;
	/**
	 * The left and right halves of the door, cut from one texture in show.
	 */
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;

	Texture lenteTexture;
	Image lente;
	
	Texture xTexture;
	/**
	 * x0 is always shown and pulses from the start; xImage, which uses the same texture at the
	 * same position, stays hidden until the lens reaches its target.
	 */
	Image x0;
	Image xImage;
	
	Texture tappetoTexture;
	Image tappeto;
	
	/**
	 * Set once the lens reaches its target; it makes later drags do nothing.
	 */
	boolean trovato = false;
	/**
	 * True while no rug animation is running; a rug click is ignored while it is false.
	 */
	boolean animazioneFinita = true;
	
	public Scene9b(){
		init();
	}
	
	@Override
	public void init() {
		// Called by the constructor and possibly again on re-entry, so the puzzle and rug guard
		// start fresh.
		super.init();
		trovato = false;
		animazioneFinita = true;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if(manager != null) manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Caps the step at 1/30 s so a slow frame, say 0.1 s, advances actors by only about 0.033
		// s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		
		batch.begin();
		stage.draw();
		batch.end();
		
		if(Gdx.input.isKeyPressed(Keys.BACK)){
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {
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
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		// porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Cuts the door image into two equal halves from the first row: a 200-pixel-wide texture
		// gives two 100-pixel regions.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for(int i=0; i<porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			
			if( i == 0 ){
				porta[i].setPosition(111, 314);
				porta[i].setOrigin(0, 0);
			}else{
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				// The right half's origin is its own right edge, while the left half's is its left
				// edge, so scale tweens on the two halves pivot at the door's outer edges.
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}
		
		// 1. lente
		xTexture = new Texture(Gdx.files.internal(PRE + "x.png"));
		x0 = new Image(xTexture);
		x0.setPosition(381, 446);
		Common.centraOrigine(x0);
		stage.addActor(x0);
		x0.setScale(0.1f);
		
		// Starts at scale 0.1, then type-3 tweens to 0.002 and 0 over 0.7 s each, yoyoing forever.
		Timeline.createSequence().beginSequence()
				.push(Tween.to(x0, 3, 0.7f).target(0.002f, 0.002f).ease(Linear.INOUT))
				.push(Tween.to(x0, 3, 0.7f).target(0, 0).ease(Linear.INOUT))
			.end()
			.repeatYoyo(Tween.INFINITY, 0)
			.start(manager);
		
		xImage = new Image(xTexture);
		xImage.setPosition(381, 446);
		Common.centraOrigine(xImage);
		stage.addActor(xImage);
		xImage.setVisible(false);
		
		lenteTexture = new Texture(Gdx.files.internal(PRE + "lenteOn.png"));
		lente = new Image(lenteTexture){
			{
				addListener(new InputListener(){
					
					@Override
					public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
					}
					
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
						// Accepting only the first pointer means only that finger's drag reaches
						// touchDragged, since scene2d sends drags to listeners whose touchDown
						// returned true.
						if(pointer==0) return true; else return false;
					}
					
					@Override
					public void touchDragged(InputEvent event, float x, float y, int pointer) {
						if(pointer == 0 && !trovato){
							// Centres the lens on the finger by subtracting half its size from the
							// stage point.
							float xx = event.getStageX() - getWidth()/2;
							float yy = event.getStageY() - getHeight()/2;
							setPosition(xx, yy);
							// Both axes must be within 20 of (289, 409): xx = 300 and yy = 395
							// give gaps of 11 and 14, so the lens snaps to the target.
							if(Math.abs(xx - 289) < 20 && Math.abs(yy - 409) < 20){
								trovato = true;
								// Disabling touch and snapping the position lock the lens in
								// place.
								lente.setTouchable(Touchable.disabled);
								lente.setPosition(289, 409);
								
								xImage.setVisible(true);
								Timeline.createSequence().beginSequence()
										.push(Tween.to(xImage, 3, 1).target(2, 2).ease(Linear.INOUT))
										.push(Tween.to(xImage, 3, 1).target(1, 1).ease(Linear.INOUT))
									.end()
									.repeat(Tween.INFINITY, 0)
									.start(manager);
								
								SuoniSingleton.getInstance().playAperturaporta();
								// Both door halves tween in parallel for 1.2 s, and apriPorta runs
								// only after both finish.
								Timeline.createSequence().beginParallel()
										.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
										.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
										.end()
										.setCallback(new TweenCallback() {
											@Override
											public void onEvent(int type, BaseTween<?> source) {
												apriPorta();
											}
										})
										.start(manager);
							}
							
						}
					}
				});
			}
		};
		lente.setPosition(153, 157);
		Common.centraOrigine(lente);
		stage.addActor(lente);
		
		// 2. tappeto
		tappetoTexture = new Texture(Gdx.files.internal(PRE + "tappeto.png"));
		tappeto = new Image(tappetoTexture);
		tappeto.setPosition(7, 199);
		Common.centraOrigine(tappeto);
		stage.addActor(tappeto);
		tappeto.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Targets read the rug's position at click time, so starting a second bounce
				// mid-flight would capture a raised Y as the return point; the flag blocks that
				// until the callback clears it.
				if(animazioneFinita){
					SuoniSingleton.getInstance().playSoffio();
					animazioneFinita = false;
					Timeline.createSequence().beginSequence()
							.push(Tween.to(tappeto, 1, 1).target(tappeto.getX() ,tappeto.getY() + 150).ease(Linear.INOUT))
							.push(Tween.to(tappeto, 1, 1).target(tappeto.getX() ,tappeto.getY() ).ease(Linear.INOUT))
							.end()
							.setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									animazioneFinita = true;
								}
							})
							.start(manager);
				}
			}
		});
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(144, 336);
		Common.centraOrigine(freccia);
		
		// Hands the door regions to the shared helper that plays the scene's opening door
		// sequence.
		Common.apriPortaInizale(stage,manager,NUM_SCENA, portaTextureRegions);	
	}
		
	/**
	 * Adds the arrow with alpha 0 and tweens it with type 5 to 1 over 2 s, then wires its click
	 * and starts a looping pulse.
	 */
	private void apriPorta(){
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0);
		
		
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
			.end()
			.setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					
				}
			})
			.start(manager);
		
		freccia.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage,manager,NUM_SCENA, portaTextureRegions);
				// Removing the listener on the first click stops a second tap from closing the
				// door and changing level again.
				freccia.removeListener(this);
				
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene9b.this, NUM_SCENA+1);
			}
		});
		
		// Alternates type 3 between 0.9 and 1 every 0.7 s, repeating forever on the shared
		// manager.
		Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1,1).ease(Linear.INOUT))
			.end()
			.repeat(Tween.INFINITY, 0)
			.start(manager);	
	}
	
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		// Releases each texture, the stage and the batch created in show.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(lenteTexture);
		Common.dispose(xTexture);
		Common.dispose(tappetoTexture);
	}
	
}
