/*
 * Runs a puzzle screen where tapping any of five bins cycles its picture through five frames, and
 * the exit opens once every bin shows its target frame. show() builds the camera, stage,
 * background, split door, bins and arrow, then hands the door regions to Common.apriPortaInizale.
 * After each tap the click handler compares stato with soluzione. On a match, a parallel timeline
 * on manager animates the door and bins and then calls apriPorta, which shows a pulsing arrow.
 * Tapping the arrow moves to scene NUM_SCENA+1. render() advances manager and the stage every
 * frame.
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

public class Scene31b extends GameScreen {

	Texture porta4b;
	Texture background;
	Image bg;
	SpriteBatch batch;
	OrthographicCamera camera;
	Image freccia;
	Texture frecciaImg;
	/**
	 * The scene number picks the asset folder, is passed to the bag and door helpers, and gives
	 * the next level: 31 + 1 = 32.
	 */
	int NUM_SCENA = 31;
	
	/**
	 * Must stay declared after NUM_SCENA, because the initializer reads it by simple name and
	 * builds "data/scene31b/".
	 */
	String PRE ="data/scene"+NUM_SCENA+"b/";
	
	Image[] porta =  new Image[2];
	/**
	 * The x and y arrays give one bottom-left position per bin by index, so they must keep the
	 * same length as bidoni.
	 */
	float[] xBidoni = {8, 101, 196, 288, 385};
	float[] yBidoni = {202, 186, 179, 204, 190};
	Image[] bidoni =  new Image[5];
	/**
	 * Frame index 0..4 currently shown by each bin, reset to 0 in show().
	 */
	int[] stato = new int[5];
	/**
	 * Bin i must show frame i to win. Bin 0 starts on frame 0, so it is already correct and needs
	 * 0 or 5 taps.
	 */
	int[] soluzione = {0,1,2,3,4}; 
	TextureRegion[] tPorta;
	TextureRegion[] tBidoni;
	
	Texture bidoniT;
	
	/**
	 * The constructor only runs init(). All actors and textures are created later in show(), so
	 * render() needs show() to have run first.
	 */
	public Scene31b(){
		init();
	}
	
	@Override
	public void dispose () {
		// Releases the textures, stage and batch that show() creates.
		super.dispose();
		Common.dispose(porta4b);
		Common.dispose(background);
		Common.dispose(frecciaImg);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(bidoniT);
	}
	
	@Override
	public void hide () {
	}
	
	@Override
	public void init (){
		super.init();
	}

	@Override
	public void pause () {
	}

	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Tweens, including the door and arrow timelines, only advance while a manager exists.
		if(manager!=null)manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The stage step is capped at 1/30 s. A 0.2 s frame hitch therefore advances actors by
		// only about 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		
		stage.draw();
		
		batch.end();
		
		// The back key asks ScreenManager for level -1, leaving the scene without solving it.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize (int width, int height) {
	}

	@Override
	public void resume () {
	}

	@Override
	public void show () {
		camera = new OrthographicCamera();
		// Uses the same 480x800 virtual size as the stretch viewport, so stage and camera
		// coordinates agree.
		camera.setToOrtho(false, 480, 800);
		stage = new Stage(new StretchViewport(480,800));
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		//Sfondo
		background = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		bg = new Image(background);
		bg.setPosition(0, 800-bg.getHeight());
		stage.addActor(bg);
		
		porta4b = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into one row of two equal halves. A 200-pixel-wide image gives two
		// 100-pixel regions.
		tPorta = TextureRegion.split(porta4b, porta4b.getWidth()/2, porta4b.getHeight())[0];
		for( int i = 0; i < porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(tPorta[i]));
			if(i==0){
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			}
			else {
				// The right half sits flush against the left one. Each half's origin is set on its
				// outer edge so that the collapse pulls it toward its side of the frame.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			
			stage.addActor(porta[i]);
		}
		
		bidoniT = new Texture(Gdx.files.internal(PRE+"bidoni.png"));
		// Cuts the bin sheet into five equal frames indexed like stato. Every bin starts on frame
		// 0.
		tBidoni = TextureRegion.split(bidoniT, bidoniT.getWidth()/5, bidoniT.getHeight())[0];
		for(int i = 0; i < bidoni.length; i++){
			bidoni[i] = new Image(new TextureRegionDrawable(tBidoni[0]));
			Common.centraOrigine(bidoni[i]);
			bidoni[i].setPosition(xBidoni[i], yBidoni[i]);
			stato[i] = 0;
			stage.addActor(bidoni[i]);
			
			// The loop index is copied to a final local so each listener keeps its own bin.
			final int indice = i;
			bidoni[i].addListener(new ClickListener(){
				@Override
				public void clicked (InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// The state wraps modulo 5. For example, bin 3 tapped four times goes
					// 0→1→2→3→4, and a fifth tap returns it to 0.
					stato[indice]++;
					stato[indice]%=5;
					bidoni[indice].setDrawable(new TextureRegionDrawable(tBidoni[stato[indice]]));
					
					
					// The whole puzzle is re-checked after every tap, so a win is detected on the
					// tap that sets the last matching bin.
					boolean finito = true;
					for ( int i = 0; i < soluzione.length; i++)
						if(stato[i]!=soluzione[i])finito = false;
					
					if(finito){		
						SuoniSingleton.getInstance().playAperturaporta();
						for( int i = 0; i < bidoni.length; i++){
							// Bins stop taking input so that extra taps cannot change stato or
							// start a second timeline while the exit animates.
							bidoni[i].setTouchable(Touchable.disabled);
						}
						// the door halves collapse horizontally while the bins fade out
						Timeline.createSequence().beginParallel()
						.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
							
						.push(Tween.to(bidoni[0], 5, 0.5f).target(0).ease(Linear.INOUT))
						.push(Tween.to(bidoni[1], 5, 0.5f).target(0).ease(Linear.INOUT))
						.push(Tween.to(bidoni[2], 5, 0.5f).target(0).ease(Linear.INOUT))
						.push(Tween.to(bidoni[3], 5, 0.5f).target(0).ease(Linear.INOUT))
						.push(Tween.to(bidoni[4], 5, 0.5f).target(0).ease(Linear.INOUT))
						
						.end().setCallback(
								new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										// The timeline's callback fires once all parallel tweens
										// complete. The 1.2 s door tweens are the longest, so the
										// arrow appears after about 1.2 s.
										apriPorta();
										
									}
								})
										.start(manager);
										
									}
							}
						});
			
		}
	
		// The arrow is built here but only added to the stage by apriPorta(), so it cannot be
		// tapped before the puzzle is solved.
		frecciaImg = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaImg);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		// Gets the same door regions used for porta, and manager, to animate the scene's opening
		// door.
		Common.apriPortaInizale(stage, manager, NUM_SCENA, tPorta);
	}

	private void apriPorta() {
		// Adds the arrow, sets its colour alpha to 0, and runs a 2 s type-5 tween toward 1 on
		// manager.
		stage.addActor(freccia);
	
		freccia.setColor(1, 1, 1, 0);
			Timeline.createSequence().beginSequence()
					.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
					.end().setCallback(new TweenCallback() {

						@Override
						public void onEvent(int type, BaseTween<?> source) {
						}
					}).start(manager);
			
			freccia.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Common.chiudiPortaInizale(stage, manager, NUM_SCENA, tPorta);
					// The listener removes itself so that a second tap cannot request the next
					// level again.
					freccia.removeListener(this);
					SuoniSingleton.getInstance().playPassi();
					ScreenManager.getInstance().nextLevel(Scene31b.this, NUM_SCENA+1);
					
				}
			});
			
			
		
			// The arrow loops forever, going to 0.9 and back to 1 in two 0.7 s tweens, so each
			// cycle takes 1.4 s.
			Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
				.end()
				.repeat(-1, 0)
				.start(manager);
	
	}

	
}
