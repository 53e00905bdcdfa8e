/*
 * Runs a sequence puzzle in which eight icons must be clicked in index order until each icon's
 * click count modulo 4 matches soluzione. A click out of order resets them all. show builds the
 * stage and wires one click listener per icon. These listeners share contatore, ultimaRotazione
 * and situazione, while render advances the tween manager and draws the stage. When the last icon
 * matches, the icons tween out and become untouchable, the door leaves tween, and apriPorta shows
 * an arrow that leads to scene 42.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene41b extends GameScreen{

	int NUM_SCENA=41;
	String PRE="data/scene"+NUM_SCENA+"b/";
	
	
	//SpriteBatch
	SpriteBatch batch;
	//camera
	OrthographicCamera camera;
	
	//LE IMMAGINI
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image [] porta=new Image[2];
	Image background;
	Texture backgroundTexture;
	Image freccia;
	Texture frecciaTexture;
	
	Texture ruotaTexture;
	Image ruota[]=new Image[8];
	Texture cappelloTexture;

	/**
	 * Index-matched with yRouta, iconaAttiva, soluzione and situazione. All of these arrays must
	 * keep length 8 to match ruota.
	 */
	float[] xRouta={47f,379f,379f,47f,47f,379f,379f,47f};
	float[] yRouta={587f,417f,587f,332f,503f,332f,503f,417f};
	/**
	 * true selects the cuore texture for that index, false the cappello texture.
	 */
	boolean[] iconaAttiva={false,true,true,false,false,true,true,false};
	/**
	 * Required click count modulo 4 for each icon. Icon 3, for example, is matched after 3, 7 or
	 * 11 clicks.
	 */
	int[] soluzione={1,2,1,3,3,2,3,1};
	/**
	 * Click count per icon since the last reset. It only grows, so the tween target keeps rising
	 * across full turns.
	 */
	int[] situazione=new int[8];
	/**
	 * Index of the next icon to click, equal to the number of icons already matched in order.
	 * Reaching 8 ends the puzzle.
	 */
	int contatore=0;
	/**
	 * The last icon whose click was accepted, so the icon just matched can be clicked again
	 * without a reset. reset leaves it as it is, but with contatore at 0 the contatore-1 test can
	 * never match an index.
	 */
	int ultimaRotazione=0;
	
	public Scene41b() {
		init();	
	}
	
	@Override
	public void init() {
		super.init();
		// Only these two counters are reset here. situazione is zeroed in show as each icon is
		// built.
		contatore=0;
		ultimaRotazione=0;
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if(manager !=null)
			manager.update(delta);
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		
		// The actor step is capped at 1/30 s, while the tweens above use the uncapped delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		if(Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
	}
	
	@Override
	public void show() {
		camera=new OrthographicCamera();
		camera.setToOrtho(false, 480f, 800f);
		
		stage=new Stage(new StretchViewport(480f, 800f));
		Gdx.input.setInputProcessor(stage);
		batch=new SpriteBatch();
		
		//SACCA
		SaccaSingleton.getInstance().initSacca(stage, this,NUM_SCENA);
		
		//BACKGROUND
		backgroundTexture=new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background=new Image(backgroundTexture);
		background.setPosition(0, 800f-background.getHeight());
		stage.addActor(background);
		
		//PORTA	
		portaTexture=new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		portaTextureRegions=TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for(int i=0; i<porta.length;i++){
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(112f, 313f);
				porta[i].setOrigin(0f,0f);
			}
			else{
				// The right leaf sits flush against the left one, with its origin at its own
				// bottom-right corner.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0f);
			}
			stage.addActor(porta[i]);
		}
		
		//RUOTE
		ruotaTexture=new Texture(Gdx.files.internal(PRE+"cuore.png"));
		cappelloTexture=new Texture(Gdx.files.internal(PRE+"cappello.png"));
		for(int i=0; i<ruota.length;i++){
			final int indice=i;
			if(iconaAttiva[i]){
				ruota[i]=new Image(ruotaTexture);
			}else{
				ruota[i]=new Image(cappelloTexture);
			}
			ruota[i].setPosition(xRouta[i], yRouta[i]);
			Common.centraOrigine(ruota[i]);
			stage.addActor(ruota[i]);
			situazione[i]=0;
			ruota[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Accepts the expected icon, or the icon just matched if it was also the last
					// one clicked. Example: after icon 0 reaches 1 click, contatore is 1. Clicking
					// icon 0 again passes (0 == 1-1 and ultimaRotazione is 0), giving 2 clicks and
					// setting contatore back to 0, while clicking icon 2 instead calls reset.
					if((contatore==indice)||(((contatore-1)==indice)&&(ultimaRotazione==indice))){
						ultimaRotazione=indice;
						
						SuoniSingleton.getInstance().playRuota2();
						situazione[indice]=situazione[indice]+1;
						// Integer arithmetic that multiplies before dividing: 3 clicks give
						// 3*360/4 = 270, and 5 clicks give 450.
						float rotazione=situazione[indice]*360/4;
						Tween.to(ruota[indice], 4, 0.5f)
								.target(rotazione)
								.ease(Linear.INOUT)
							.start(manager);
						// A match moves the expected index past this icon. A mismatch keeps it on
						// this icon, which undoes the progress if the icon had already matched.
						int controllo=situazione[indice]%4;
						if(controllo==soluzione[indice]){
							contatore=indice+1;
						}else{
							contatore=indice;
						}
						// Only a match on icon 7 can make contatore reach 8.
						if(contatore==soluzione.length){
							SuoniSingleton.getInstance().playCampanelle();
							
							// All icons tween together over 2 s, toward (15,15) on type 3 and
							// toward 0 on type 5. They are made untouchable at once, so no later
							// click can trigger reset during the exit.
							Timeline timeline=Timeline.createSequence().beginParallel();
							for(int i=0;i<ruota.length;i++){
								timeline.push(Tween.to(ruota[i], 3,2f).target(15F,15F).ease(Linear.INOUT));
								timeline.push(Tween.to(ruota[i], 5, 2f).target(0f).ease(Linear.INOUT));
								ruota[i].setTouchable(Touchable.disabled);
							}
							timeline.end()
							.setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									SuoniSingleton.getInstance().playAperturaporta();
									Timeline.createSequence().beginParallel()
										.push(Tween.to(porta[0], 3, 1.2f)
												.target(0f, 1f) 
												.ease(Linear.INOUT))
										.push(Tween.to(porta[1], 3, 1.2f)
													.target(0f, 1f)  
													.ease(Linear.INOUT))
										.end()
									.setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											apriPorta();
										}
									}).	start(manager);
								}
							}).start(manager);
						}
					}else{
						reset();
					}
				}
			});
		}
			
		//FRECCIA
		frecciaTexture=new Texture(Gdx.files.internal("data/freccia.png"));
		freccia=new Image(frecciaTexture);
		freccia.setPosition(143f, 339f);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}
	/**
	 * Plays the error sound, sets contatore to 0 and zeroes every click count, tweening each icon
	 * back to 0 over 0.5 s.
	 */
	private void reset(){
		SuoniSingleton.getInstance().playErrore();
		contatore=0;
		for(int i=0; i<situazione.length;i++){
			Tween.to(ruota[i], 4, 0.5f).target(0f).ease(Linear.INOUT).start(manager);
			situazione[i]=0;			
		}
	}
	/**
	 * Adds the arrow at zero alpha, fades it in over 2 s and starts an endless type-3 tween
	 * between (0.9,0.9) and (1,1). Its click listener removes itself, so only one click requests
	 * scene 42.
	 */
	private void apriPorta(){
		stage.addActor(freccia);
		freccia.setColor(1f, 1f, 1f, 0f);
		Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia,5,2f)
					.target(1f)
					.ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				
			}
		}).start(manager);
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				
				ScreenManager.getInstance().nextLevel(Scene41b.this,NUM_SCENA+1);
			}
		});
		
		Timeline.createSequence().beginSequence()
			.push(Tween.to(freccia, 3, 0.7f)
					.target(0.9f,0.9f)
					.ease(Linear.INOUT))
			.push(Tween.to(freccia, 3, 0.7f)
					.target(1f,1f) 
					.ease(Linear.INOUT))
		.end().repeat(-1, 0f).start(manager);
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

	/**
	 * Releases the textures loaded in show, including both icon textures, plus the stage and the
	 * batch.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(ruotaTexture);
		Common.dispose(cappelloTexture);
	}
}
