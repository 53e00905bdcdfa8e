/*
 * Runs a switch puzzle in front of a two-panel door. Eight clickable switches flip between two
 * frames of one sprite sheet, and each click checks the whole pattern against a fixed solution.
 * When the pattern matches, the switches fade out one after another and the door panels animate.
 * Then apriPorta shows a pulsing arrow and stores the next level. show builds every actor and must
 * run before render, which advances the shared tween manager and the stage each frame, and dispose
 * releases what show created.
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

public class Scene55b extends GameScreen {
	
	SpriteBatch batch;
	OrthographicCamera camera;
	
	/**
	 * With 55 this makes PRE the folder "data/scene55b/", from which show loads bg.jpg, porta.jpg
	 * and offon.png.
	 */
	int NUM_SCENA=55;
	String PRE = "data/scene"+NUM_SCENA+"b/";
	
	Texture backgroundTexture;
	Image background;
	
	Image[] porta = new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	Image freccia;
	Texture frecciaTexture;
	
	Image[] interruttori = new Image[8];
	Texture interruttoreTexture;
	TextureRegion[] interruttoreTextureRegions;
	
	/**
	 * These pair by index with interruttori, so switch 3 sits at (148,380). Both arrays, stato and
	 * soluzione must each keep eight entries.
	 */
	float[] xInterruttori = new float[] {35,35,148,148,276,276,381,381};
	float[] yInterruttori = new float[] {552,407,552,380,552,380,552,407};
	
	/**
	 * Starts all false and is set false again in show. The solution needs switches 0, 5, 6 and 7
	 * on and the other four off.
	 */
	boolean[] stato=new boolean[8];
	boolean[] soluzione =new boolean[] {true,false,false,false,false,true,true,true};
	
	public Scene55b() {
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
		// The tween manager gets the raw frame delta while the stage below is capped at 1/30 s.
		// After a 0.1 s stall, tweens advance 0.1 s but actors only about 0.033 s.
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
		// Lines the top of the background up with the top of the 800-unit view, so a 700-high
		// image lands at y 100.
		background.setPosition(0,800-background.getHeight());
		stage.addActor(background);
		
//		Uso una spritesheet per avere una sola texture
		portaTexture=new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the sheet into two equal halves side by side and keeps row 0, which gives exactly
		// two regions, one per door panel.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		
		for (int i = 0; i < porta.length; i++) {
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(116,314);
				porta[i].setOrigin(0,0);
			} else {
				// Panel 1 sits flush against the right edge of panel 0. Its origin goes at its own
				// right edge, while panel 0's origin is at its left edge, so transforms about the
				// origin pivot each panel on its outer side.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}

			stage.addActor(porta[i]);
		}
		
		
		
		interruttoreTexture=new Texture(Gdx.files.internal(PRE+"offon.png"));
		interruttoreTextureRegions = TextureRegion.split(interruttoreTexture, interruttoreTexture.getWidth()/2, interruttoreTexture.getHeight())[0];
		
		for (int i = 0; i < interruttori.length; i++) {
			stato[i]=false;
			// Every switch starts with region 0, matching stato false. The listener swaps in
			// region 1 when a switch turns on and back to region 0 when it turns off.
			interruttori[i]=new Image(new TextureRegionDrawable(interruttoreTextureRegions[0]));
			interruttori[i].setPosition(xInterruttori[i], yInterruttori[i]);
//			Serve inizializzare solo una volta questa variabile intera per passarla alla classe interna
			final int indice=i;
			interruttori[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playInterruttore();
					
					if(stato[indice]){ 
						stato[indice]=false;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[0]));
					}else{
						stato[indice]=true;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[1]));
					}
					// Runs after every toggle, so the puzzle finishes on whichever click completes
					// the pattern.
					checkFinito();
				}

			});
			stage.addActor(interruttori[i]);
		}
		
		
		frecciaTexture = new Texture(Gdx.files.internal("data/moreComing.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(7,427);
		Common.centraOrigine(freccia);

		
		Common.apriPortaInizale(stage,manager, NUM_SCENA , portaTextureRegions);
		
	}
	/**
	 * Compares every switch with soluzione and acts only when all eight match. For example, with
	 * only switches 0, 5 and 6 on, index 7 differs and nothing happens.
	 */
	private void checkFinito() {
		boolean finito=true;
		for (int i = 0; i < stato.length; i++) {
			if(stato[i]!=soluzione[i])finito=false;
		}
		if(finito){
			//		Animazione tutti gli interruttori spariscono, parte un suono
			SuoniSingleton.getInstance().playCampanelle();
			// This is a sequence, so the eight 0.5 s tweens run one after another, about 4 s in
			// all, before the callback fires on completion.
			Timeline pre=Timeline.createSequence().beginSequence();
			for (int i = 0; i < interruttori.length; i++) {
				pre.push(Tween.to(interruttori[i], 5, .5f)
						.target(0)
						.ease(Linear.INOUT));
				// Disabling touch blocks further toggles, so the pattern stays fixed and
				// checkFinito cannot start this animation a second time.
				interruttori[i].setTouchable(Touchable.disabled);
			}
			pre
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						SuoniSingleton.getInstance().playAperturaporta();
						// Both panels animate together for 1.2 s, and apriPorta runs only after
						// that parallel group completes.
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
				})
			.start(manager);
		}
	
	}
	
	/**
	 * Adds the arrow last so it draws above the other actors, sets its alpha to zero, and tweens
	 * it with type 5 towards 1 over 2 s.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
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
		// Stores level 56 right away, without waiting for the fade-in to finish.
		ScreenManager.getInstance().setLivello(NUM_SCENA+1);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 2f)
				.target(0.95f,0.95f)
				.ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 2f)
				.target(1,1)
				.ease(Linear.INOUT))
		.end()
			.repeat(-1, 0)
			.start(manager);
	}
	
	@Override
	public void dispose() {
		// The superclass runs first, and then the resources made in show are released. Disposing a
		// Stage does not free the textures its Images use, so each texture gets its own call.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(interruttoreTexture);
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
