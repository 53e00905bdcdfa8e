/*
 * Runs a puzzle screen with four hanging cages and one button. A timer picks a random cage every
 * second and shows its number on a label. Each press moves the picked cage one step further down,
 * wrapping after three steps. checkFinito() compares every cage's step with soluzione after each
 * press. On a match it stops the timer, animates the door and button, then calls apriPorta, whose
 * pulsing arrow leads to scene NUM_SCENA+1. render() advances manager and the stage each frame,
 * and the back key stops the timer before leaving.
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
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Random;

public class Scene32b extends GameScreen {

	Texture porta4b;
	Texture background;
	Image bg;
	SpriteBatch batch;
	OrthographicCamera camera;
	Image freccia;
	Texture frecciaImg;
	int NUM_SCENA = 32;
	
	String PRE ="data/scene"+NUM_SCENA+"b/";
	
	Image[] porta =  new Image[2];
	Image[] gabbia =  new Image[4];
	/**
	 * All four cages share one row at y 715 and are spaced 117 units apart on x.
	 */
	float[] xGabbia = {34, 151, 268, 385};
	float[] yGabbia = {715, 715, 715, 715};
	/**
	 * Steps each cage has been lowered, 0..3. Each step moves it 30 units below 715.
	 */
	int[] stato = new int[4];
	/**
	 * Target steps per cage. Starting from 0, the first cage needs 3 presses while selected, the
	 * second 1, the third 2, and the fourth 0 or 4.
	 */
	int[] soluzione = {3,1,2,0}; 
	TextureRegion[] tPorta;
	
	public Scene32b(){
		init();
	}
	
	@Override
	public void dispose () {
		super.dispose();
		Common.dispose(porta4b);
		Common.dispose(background);
		Common.dispose(frecciaImg);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(timer);
		Common.dispose(pulsanteT);
		Common.dispose(gabbiaTexture);
	}
	
	@Override
	public void hide () {
	}
	
	@Override
	public void init (){
		// Stops any timer left from an earlier run and resets the selection to cage 0 before the
		// base init.
		Common.dispose(timer);
		iterazione = 0;
		super.init();
	}

	@Override
	public void pause () {
	}

	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(manager!=null)manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		
		stage.draw();
		
		batch.end();
		
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// The timer is disposed before switching level so its task stops rewriting the label.
			Common.dispose(timer);
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize (int width, int height) {
	}

	@Override
	public void resume () {
	}

	Image pulsante;
	Texture pulsanteT;
	Texture gabbiaTexture;
	
	/**
	 * Index of the cage that the button currently moves, 0..3. The timer task rewrites it.
	 */
	int iterazione = 0;
	@Override
	public void show () {
		camera = new OrthographicCamera();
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
		tPorta = TextureRegion.split(porta4b, porta4b.getWidth()/2, porta4b.getHeight())[0];
		for( int i = 0; i < porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(tPorta[i]));
			if(i==0){
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			
			stage.addActor(porta[i]);
		}
		
		pulsanteT = new Texture(Gdx.files.internal(PRE+"pulsante.png"));
		pulsante = new Image(pulsanteT);
		pulsante.setPosition(-2, 459);
		stage.addActor(pulsante);
		
		pulsante.addListener(new ClickListener(){
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				SuoniSingleton.getInstance().playRuota();
				// The step wraps modulo 4. A cage at step 3 pressed again returns to 0 and tweens
				// back up to y 715 over 2 s.
				stato[iterazione]++;
				stato[iterazione]%=4;
				// lower the selected cage one step per state
				Timeline.createSequence().beginSequence()
				.push(Tween.to(gabbia[iterazione], 1, 2).target(xGabbia[iterazione], yGabbia[iterazione]-stato[iterazione]*30).ease(Linear.INOUT))
				.end().start(manager);
				// Checks the puzzle on every press, right after the state change and without
				// waiting for the tween.
				checkFinito();
				// Delegating to ClickListener keeps its press tracking while the cage moves on
				// touch-down.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		gabbiaTexture = new Texture(Gdx.files.internal(PRE+"lamp2.png"));
		// The four cage images share one texture, which dispose() releases once.
		for( int i =	 0; i < gabbia.length; i++){
			gabbia[i] = new Image(gabbiaTexture);
			gabbia[i].setPosition(xGabbia[i], yGabbia[i]);
			Common.centraOrigine(gabbia[i]);
			stage.addActor(gabbia[i]);
			stato[i] = 0;
		}
		
		
		timer = new Timer();
		// Runs at once and then every second, up to 999999 repeats. Each run picks cage 0..3 at
		// random and shows it as 1..4, for example index 2 shows "3".
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				iterazione= new Random().nextInt(4);
				numero.setText(""+ (iterazione+1));
			}
		}, 0, 1, 999999);
		timer.start();
	
		
		
		frecciaImg = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaImg);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		
		// The label first shows "0" from iterazione until the timer task replaces it with 1..4.
		numero = new Label(""+iterazione, new Label.LabelStyle(FontManager.getInstance().getBig(), Color.WHITE));
		numero.setPosition(21, 466);
		stage.addActor(numero);
		Common.centraOrigine(numero);
		// Touches on the number pass through to whatever actor lies beneath it.
		numero.setTouchable(Touchable.disabled);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, tPorta);
	}

	Label numero;
	Timer timer;
	
	/**
	 * Wins only when every cage's step equals its soluzione entry.
	 */
	private void checkFinito() {

		boolean finito = true;
		for( int i = 0; i < stato.length; i++)
			if(stato[i] != soluzione[i]) finito = false;
			
		if(finito){
			// Stopping the timer freezes the selection so the solved state cannot be disturbed.
			Common.dispose(timer);
			
			pulsante.setTouchable(Touchable.disabled);
			
			Common.dispose(timer);
			// The cage number is hidden once the puzzle is solved.
			numero.setVisible(false);
			
			SuoniSingleton.getInstance().playAperturaporta();
			
			// the door halves collapse horizontally while the button fades out
			Timeline.createSequence().beginParallel()
			.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
				
			.push(Tween.to(pulsante, 5, 1.2f).target(0).ease(Linear.INOUT))
			
			.end().setCallback(
					new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							// Fires after the 1.2 s parallel door and button tweens complete.
							apriPorta();
							
						}
					})
							.start(manager);
		}
	}

	private void apriPorta() {
		// Shows the arrow from alpha 0 with a 2 s type-5 tween toward 1.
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
					// The listener removes itself, so only the first tap triggers the level
					// change.
					freccia.removeListener(this);
					SuoniSingleton.getInstance().playPassi();
					ScreenManager.getInstance().nextLevel(Scene32b.this, NUM_SCENA+1);
					
				}
			});
			
			
		
			// An endless pulse of two 0.7 s steps between 0.9 and 1.
			Timeline.createSequence().beginSequence()
				.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
				.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
				.end()
				.repeat(-1, 0)
				.start(manager);
	
	}

	
}
