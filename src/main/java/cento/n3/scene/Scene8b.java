/*
 * Runs a scene on a 480x800 stage that counts hits on a randomly reappearing mosquito and, once
 * enough hits land, opens a two-part door and offers an arrow leading to the next scene. A libGDX
 * Timer shows the mosquito every few seconds; tapping it counts only while the racket's bag slot
 * reports state 2, which a racket click can reach. The fifth counted hit runs a door tween whose
 * callback calls apriPorta. Tweens share the inherited manager, which render advances each frame,
 * so none of them move unless render keeps running.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.ParticleEffectActor;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene8b extends GameScreen{
	/**
	 * Builds the asset prefix "data/scene8b/", identifies the scene to the bag and door helpers,
	 * and plus one gives the next level, 9.
	 */
	int NUM_SCENA = 8;	
	String PRE = "data/scene" + NUM_SCENA + "b/";
	OrthographicCamera camera;
	SpriteBatch batch;
	Texture backgroundTexture;
	Image background;
	Texture frecciaTexture;
	Image freccia;
	/**
	 * Started at each counted hit's touch point and drawn by a ParticleEffectActor added in show.
	 */
	public ParticleEffect particleEffect;
	
	Texture portaTexture;
	/**
	 * The left and right halves of the door, cut from one texture in show.
	 */
	Image[] porta = new Image[2];
	TextureRegion[] portaTextureRegions;
	
	Texture racchettaTexture;
	Image racchetta;
	Texture zanzaTexture;
	Image zanza;
	Timer timer;
	// number of mosquitoes hit so far
	int contatore = 0;
	
	public Scene8b(){
		init();
	}
	
	@Override
	public void init() {
		super.init();
		Common.dispose(timer);
		contatore = 0;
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
		
		// The back key disposes the timer first so no mosquito task runs after leaving, then asks
		// for level -1.
		if(Gdx.input.isKeyPressed(Keys.BACK)){
			Common.dispose(timer);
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
				porta[i].setPosition(116f, 320f);
				porta[i].setOrigin(0, 0);
			}else{
				// Places the right half flush against the left half's right edge at the same
				// height.
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				// The right half's origin is its own right edge, while the left half's is its left
				// edge, so scale tweens on the two halves pivot at the door's outer edges.
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}
		
		// 1. racchetta
		racchettaTexture = new Texture(Gdx.files.internal(PRE + "racchetta.png"));
		racchetta = new Image(racchettaTexture);
		racchetta.setPosition(78, 202);
		Common.centraOrigine(racchetta);
		stage.addActor(racchetta);
		racchetta.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				// Slot 0 state decides the action: 0 puts the racket in the bag, 1 selects it, 2
				// deselects it.
				if(SaccaSingleton.getInstance().getSelezionato(0) == 0){
					SaccaSingleton.getInstance().inserisciOggetto(0, racchetta);
					
				}else if(SaccaSingleton.getInstance().getSelezionato(0) == 1){
					SaccaSingleton.getInstance().selezionaOggetto(0);
					
				}else if(SaccaSingleton.getInstance().getSelezionato(0) == 2){
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}
		});
		
		zanzaTexture = new Texture(Gdx.files.internal(PRE + "zanza.png"));
		zanza = new Image(zanzaTexture);	
		zanza.setPosition(100, 100);
		Common.centraOrigine(zanza);
		stage.addActor(zanza);
		zanza.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				// A tap counts only when slot 0 is in state 2, which the racket's listener treats
				// as the selected state.
				if(SaccaSingleton.getInstance().getSelezionato(0) == 2){
					particleEffect.setPosition(event.getStageX(), event.getStageY());
					particleEffect.start();
					
					// Disabling touch right away stops a second tap counting during the same
					// appearance; the timer re-enables it next time.
					zanza.setTouchable(Touchable.disabled);
					SuoniSingleton.getInstance().playSchiaccia2();
					
					contatore++;
					// Reached on the fifth counted hit; the timer is stopped so the mosquito no
					// longer reappears.
					if(contatore > 4){
						Common.dispose(timer);
						SuoniSingleton.getInstance().playAperturaporta();
						// Both door halves tween in parallel for 1.2 s, and apriPorta runs only
						// after both finish.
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
				// Returning the ClickListener result keeps normal click tracking for this touch.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		timer = new Timer();
		// Runs immediately, then every 4 seconds, repeating 99999 more times.
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				SuoniSingleton.getInstance().playZanza();
				
				zanza.setTouchable(Touchable.enabled);
				// x falls in 0..399 and y in 200..599, so a roll of 150 and 50 puts the mosquito
				// at (150, 250).
				float x = new Random().nextInt(400);
				float y = new Random().nextInt(400) + 200;
				// Sets the position and tween types 5 and 3 instantly, then tweens type 3 to 0.6
				// over 1 s and type 5 to 0 over 0.5 s; the end callback disables touch, so each
				// appearance can be hit for about 1.5 s.
				Timeline.createSequence().beginSequence()
							.push(Tween.set(zanza, 1).target(x, y).ease(Linear.INOUT))
							
							.push(Tween.set(zanza, 5).target(1).ease(Linear.INOUT))
							.push(Tween.set(zanza, 3).target(1, 1).ease(Linear.INOUT))
							
							.push(Tween.to(zanza, 3, 1).target(0.6f, 0.6f).ease(Linear.INOUT))
							.push(Tween.to(zanza, 5, 0.5f).target(0).ease(Linear.INOUT))
						.end()
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								zanza.setTouchable(Touchable.disabled);
							}
						})
						.start(manager);
			}
		}, 0, 4, 99999);		
		
		
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146, 361);
		Common.centraOrigine(freccia);
		
		// Hands the door regions to the shared helper that plays the scene's opening door
		// sequence.
		Common.apriPortaInizale(stage,manager,NUM_SCENA, portaTextureRegions);
			
		// particle effect
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/colpo.p"), Gdx.files.internal("data/particle"));
		
		ParticleEffectActor actor = new ParticleEffectActor();
		actor.setEffect(particleEffect);
		stage.addActor(actor);
		// The particle actor sits above the mosquito, so it is made untouchable to let taps reach
		// the mosquito beneath.
		actor.setTouchable(Touchable.disabled);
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
				ScreenManager.getInstance().nextLevel(Scene8b.this, NUM_SCENA+1);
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
		// Releases every texture, the stage, batch, particle effect and timer created in show.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(racchettaTexture);
		Common.dispose(zanzaTexture);
		Common.dispose(particleEffect);	
		Common.dispose(timer);
	}
	
}
