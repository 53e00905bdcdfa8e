/*
 * Runs a short item puzzle in front of a two-panel door with a fireballs particle effect. On entry
 * the hammer goes into sack slot 0. Clicking the glass case while slot 0's selection check returns
 * 2 fades the case and puts the extinguisher into slot 1. Clicking the fire area while slot 1's
 * check returns 2 stops new fireballs, starts smoke and animates the door. When that animation
 * completes, apriPorta shows a pulsing arrow whose click closes the door and moves on to the next
 * scene.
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene5b extends GameScreen {
	
	SpriteBatch batch;
	OrthographicCamera camera;
	
	/**
	 * With 5 this makes PRE "data/scene5b/". NUM_SCENA+1, which is 6, is the level passed to
	 * nextLevel when the arrow is clicked.
	 */
	int NUM_SCENA=5;
	String PRE = "data/scene"+NUM_SCENA+"b/";
	
	Texture backgroundTexture;
	Image background;
	
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Image estintore;
	Texture estintoreTexture;
	
	Image freccia;
	Texture frecciaTexture;
	
	Image martello;
	Texture martelloTexture;
	
	Image teca;
	Texture tecaTexture;
	
	/**
	 * particleEffect loads from fireballs.p and particleEffect2 from smokebig.p, and each one is
	 * drawn through its own ParticleEffectActor.
	 */
	ParticleEffect particleEffect;
	ParticleEffect particleEffect2;
	
	public Scene5b() {
		init();
		 }
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void render(float delta) {
		// clear the screen with black
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Tweens advance by the raw delta, while stage.act below is capped at 1/30 s per frame.
		if(manager!=null)manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		stage.act(Math.min(Gdx.graphics.getDeltaTime(),1/30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		if(Gdx.input.isKeyPressed(Keys.BACK))	ScreenManager.getInstance().nextLevel(this,-1);
		
	}
	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage=new Stage(new StretchViewport(480,800));
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Lines the top of the background up with the top of the 800-unit view.
		background.setPosition(0,800-background.getHeight());
		stage.addActor(background);
		
//		Uso una spritesheet per avere una sola texture
		portaTexture=new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Two equal side-by-side halves from row 0, one region per door panel.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		
		for (int i = 0; i < porta.length; i++) {
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(113,319);
				porta[i].setOrigin(0,0);
			} else {
				// Panel 1 sits flush right of panel 0, with its origin at its own right edge, so
				// both panels pivot on their outer sides.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}

			stage.addActor(porta[i]);
		}
		
		
		estintoreTexture=new Texture(Gdx.files.internal(PRE+"estintore.png"));
		estintore=new Image(estintoreTexture);
		// The extinguisher sits behind the case, which is added later at nearly the same spot and
		// so draws on top of it until the case fades.
		estintore.setPosition(8,411);
		Common.centraOrigine(estintore);
		stage.addActor(estintore);
		
		
		// The listener covers the whole background, and x and y arrive in the background's local
		// coordinates.
		background.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The hit box is 240±120 by 143±150, so only clicks with x between 120 and 360 and
				// y below 293 count. The click also needs slot 1's selection check to return 2,
				// and slot 1 is where the case listener puts the extinguisher.
				if(Math.abs(x-240)<120 && Math.abs(y-143)<150 && SaccaSingleton.getInstance().getSelezionato(1)==2){
					// Disabling the background makes this whole sequence run only once.
					background.setTouchable(Touchable.disabled);
					SuoniSingleton.getInstance().playSoffio();
					// allowCompletion lets the fireball emitters finish their current cycle
					// without starting a new one, while the smoke effect starts fresh.
					particleEffect.allowCompletion();
					particleEffect2.start();
					SuoniSingleton.getInstance().playAperturaporta();
					// Both panels animate together for 1.2 s, and apriPorta runs once the parallel
					// group completes.
					Timeline.createSequence().beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f)
								.target(0,1)
								.ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f)
								.target(0,1)
								.ease(Linear.INOUT))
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
		});
		
		
		martelloTexture=new Texture(Gdx.files.internal(PRE+"martello.png"));
		martello=new Image(martelloTexture);
		martello.setPosition(421,263);
		Common.centraOrigine(martello);
		stage.addActor(martello);
		// The hammer is in slot 0 from the start, and that is the slot the case listener tests.
		Common.inserisciInSacca(martello, 0);
		
		tecaTexture=new Texture(Gdx.files.internal(PRE+"teca.png"));
		teca=new Image(tecaTexture);
		teca.setPosition(3,411);
		Common.centraOrigine(teca);
		stage.addActor(teca);
		
		
		teca.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Unless slot 0's selection check returns 2, the click does nothing.
				if(SaccaSingleton.getInstance().getSelezionato(0)==2){
					SuoniSingleton.getInstance().playVetro();
					Timeline.createSequence().beginSequence()
							.push(Tween.to(teca, 5, 1.5f)
									.target(0)
									.ease(Linear.INOUT))
							.end()
							.start(manager);
					// Touch is disabled at once, while the 1.5 s fade is still running, so
					// repeated clicks cannot replay the glass sound or insert the extinguisher
					// twice.
					teca.setTouchable(Touchable.disabled);
					Common.inserisciInSacca(estintore, 1);
				}
				
			}
		});
		
		
		
		// The arrow is not added to the stage here; apriPorta adds it once the door has opened, so
		// it draws above everything else.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146,361);
		Common.centraOrigine(freccia);
		
		
		
		particleEffect=new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/fireballs.p"), Gdx.files.internal("data/particle"));
		particleEffect.setPosition(145,290);
		ParticleEffectActor particeActor=new ParticleEffectActor();
		particeActor.setEffect(particleEffect);
		stage.addActor(particeActor);
		// Both particle actors ignore touches, so clicks over them reach the background listener
		// beneath.
		particeActor.setTouchable(Touchable.disabled);
		
		
		
		particleEffect2=new ParticleEffect();
		particleEffect2.load(Gdx.files.internal("data/particle/smokebig.p"), Gdx.files.internal("data/particle"));
		particleEffect2.setPosition(236,299);
		particeActor=new ParticleEffectActor();
		particeActor.setEffect(particleEffect2);
		stage.addActor(particeActor);
		particeActor.setTouchable(Touchable.disabled);
		
		
		Common.apriPortaInizale(stage,manager, NUM_SCENA , portaTextureRegions);
		
	}
	private void apriPorta() {
		stage.addActor(freccia);
		// Alpha starts at zero, and the type 5 tween below raises it towards 1 over 2 s.
		freccia.setColor(1,1,1,0);
		Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia, 5, 2f)
					.target(1)
					.ease(Linear.INOUT))
			.end()
				.setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
					}
				}).start(manager);
		
		freccia.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// The listener removes itself inside its own click, so a second tap on the arrow
				// does nothing and the door closing and nextLevel start only once.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene5b.this, NUM_SCENA+1);
			}
			
		});
		
		// Shrinks to 0.9 and back in two 0.7 s steps, a 1.4 s cycle repeated forever with no
		// delay.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f)
				.target(0.9f,0.9f)
				.ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f)
				.target(1,1)
				.ease(Linear.INOUT))
		.end()
			.repeat(-1, 0)
			.start(manager);
	}
	
	@Override
	public void dispose() {
		// The superclass runs first, and then every texture, particle effect, the stage and the
		// batch created in show are released.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(estintoreTexture);
		Common.dispose(particleEffect);
		Common.dispose(particleEffect2);
		Common.dispose(martelloTexture);
		Common.dispose(tecaTexture);
	}
	@Override
	public void hide() {
	}
	@Override
	public void pause() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	
}
