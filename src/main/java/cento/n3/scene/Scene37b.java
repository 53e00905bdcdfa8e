/*
 * A libGDX puzzle screen with six columns of coloured images, where each tap on a column reveals
 * the next image up that column and the sixth tap wraps it back to one. When every column shows
 * its target count, the images fade, the two door halves animate, and an arrow appears that leads
 * to the next scene. show builds the stage and wires the listeners, and render advances the tween
 * manager and stage each frame and updates two tilt indicators. The column state array is shared
 * by the touch handler and the win check.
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

public class Scene37b extends GameScreen {
	
	int NUM_SCENA=37;
	String PRE="data/scene"+NUM_SCENA+"b/";
	
	SpriteBatch batch;
    OrthographicCamera camera;

	Image background;
	Texture backgroundTexture;
	
	Image[] porta=new Image[2];
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	
	
	Image freccia;
	Texture frecciaTexture;
	
	
	
	Image[][] colonne=new Image[6][6];
	/**
	 * Base positions of the six columns; show stacks each image 22 px above the previous one in
	 * its column.
	 */
	float[] xTeschi={-13,57,126,260,334,402};
	float[] yTeschi={190,190,190,190,190,190};
	/**
	 * Target number of visible images per column; the win check compares it against the column's
	 * state plus one, so a target of 4 needs three taps from the start.
	 */
	int[] numeroRotazioni={4,3,2,5,4,6};
	/**
	 * Index of the highest visible image in each column, from 0 to 5; show resets it so a re-shown
	 * screen starts with one image per column.
	 */
	int[] situazioneColonne={0,0,0,0,0,0};
	Texture[] coloriTexture=new Texture[3];
	String[] coloriNames={"rosso","blu","giallo"};
	/**
	 * Maps each column to a coloriTexture index, so the colours run mirrored from column 0 to
	 * column 5.
	 */
	int[] corrispondenzaColori={0,1,2,2,1,0};
	
	
	
	
	Image sinistra;
	Texture sinistraTexture;
	Image destra;
	Texture destraTexture;
	
	
	/**
	 * Codes returned by decodificaMovimento; render reacts only to SINISTRA and DESTRA and hides
	 * both indicators for every other code.
	 */
	int SINISTRA=0;
	int CENTRO=1;
	int DESTRA=2;
	int BASSO=4;
	
	int NIENTE=5;
	
	
	
	float tolleranza=3;
	int movimentoCorrente=NIENTE;
	
	public Scene37b(){
		super();
		
		init();
	}
	
	@Override
	public void init(){
		movimentoCorrente=NIENTE;
		
		super.init();
	}

	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
    	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Tweens, including the door, fade and arrow timelines, only advance while manager is set.
		if (manager != null) manager.update(delta);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
		
		// Uses the framework delta clamped to 1/30 s, so a slow frame cannot make stage actions
		// jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        
	        
    	batch.begin();
    	stage.draw();
    	batch.end();
		
    	if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
    	
    	
    	
    	
    	// Re-evaluated every frame, so an indicator stays visible only while the device is held in
    	// that tilt.
    	movimentoCorrente=decodificaMovimento();
    	if (movimentoCorrente==SINISTRA){
    		sinistra.setVisible(true);
    		destra.setVisible(false);
    	}
    	else if (movimentoCorrente==DESTRA){
    		sinistra.setVisible(false);
    		destra.setVisible(true);
    	}
    	else {
    		sinistra.setVisible(false);
    		destra.setVisible(false);
    	}
    	
	}

	@Override
	public void show () {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		
		stage=new Stage(new StretchViewport(480, 800));
		Gdx.input.setInputProcessor(stage);
		
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		// Background
		backgroundTexture=new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background=new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		
		// porta
		portaTexture=new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door texture into a left half and a right half; [0] takes the single row of
		// the split grid.
		portaTextureRegions =
				TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		for (int i=0;i<porta.length;i++){
			porta[i]=new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// centra le 2 porte
			if (i==0){
				porta[i].setPosition(112, 317);
				porta[i].setOrigin(0, 0);
			}
			else{
				// The right half sits flush against the left half, and its origin is set on its
				// right edge, while the left half's origin is on its left edge.
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		
		
		for (int j=0;j<coloriTexture.length;j++){
			// One texture per colour name; images in columns with the same colour index share the
			// same texture.
			coloriTexture[j]=new Texture(Gdx.files.internal(PRE+coloriNames[j])+".png");
		}
		
		for (int i=0;i<colonne.length;i++){
			situazioneColonne[i]=0;
			for (int j=0;j<colonne[i].length;j++){
				colonne[i][j]=new Image(coloriTexture[corrispondenzaColori[i]]);
				colonne[i][j].setPosition(xTeschi[i], yTeschi[i]+j*22);
				// Only row 0 starts visible and touchable; rows above it are revealed one per tap
				// by gestisciTouchColonne.
				if (j!=0){
					colonne[i][j].setVisible(false);
					colonne[i][j].setTouchable(Touchable.disabled);
				}
				
				Common.centraOrigine(colonne[i][j]);
				stage.addActor(colonne[i][j]);
				// Final copies are needed so the anonymous listener can capture the loop indices.
				final int numColonna=i;
				final int numRiga=j;
				colonne[i][j].addListener(new ClickListener(){
	                public void clicked(InputEvent event,float x,float y){
	                	gestisciTouchColonne(numColonna, numRiga);
	                }
	            });
			}
			
		}
		
		
		
		
		
		
		sinistraTexture = new Texture(Gdx.files.internal(PRE+"0.png"));
		sinistra = new Image(sinistraTexture);
		sinistra.setPosition(102, 391);
		Common.centraOrigine(sinistra);
		stage.addActor(sinistra);
		
		
		
		destraTexture = new Texture(Gdx.files.internal(PRE+"1.png"));
		destra = new Image(destraTexture);
		destra.setPosition(136, 394);
		Common.centraOrigine(destra);
		stage.addActor(destra);
		
		
		
		
		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// Created here but only added to the stage by apriPorta after the puzzle is solved.
		freccia=new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		
		// Fade in & Continua
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
		
	}
	
	void gestisciTouchColonne(int colonna, int riga){
		SuoniSingleton.getInstance().playClick2();
		
		// When all six images are showing, the tap hides rows 1 to 5 and resets the state to 0;
		// row 0 is never hidden.
		if (situazioneColonne[colonna]==5){
			for (int k=1;k<colonne[colonna].length;k++){
				colonne[colonna][k].setVisible(false);
				colonne[colonna][k].setTouchable(Touchable.disabled);
			}
			situazioneColonne[colonna]=0;
		}
		else{
			
			// Increments first, then reveals the row at the new index, so the state always names
			// the topmost visible image.
			situazioneColonne[colonna]++;
			colonne[colonna][situazioneColonne[colonna]].setVisible(true);
			colonne[colonna][situazioneColonne[colonna]].setTouchable(Touchable.enabled);
		}
		
		
		
		// Checked after every tap, including a wrap back to 0.
		checkFinito();
		
	}
	
	private void checkFinito(){
		boolean win=true;
		for(int i=0;i<situazioneColonne.length;i++){
			// A single column off target blocks the win; all six must match at once.
			if (situazioneColonne[i]+1!=numeroRotazioni[i])
				win=false;
		}
		if (win){
			
			
			SuoniSingleton.getInstance().playCampanelle();
			
			// All 36 image tweens run in parallel for 2 seconds, and every image is made
			// untouchable at once so no tap can change the state during the fade.
			Timeline t=Timeline.createSequence().beginSequence().beginParallel();
			for (int i=0;i<colonne.length;i++){
				for (int j=0;j<colonne[i].length;j++){
					t.push(Tween.to(colonne[i][j], 5, 2).target(0).ease(Linear.INOUT));
					colonne[i][j].setTouchable(Touchable.disabled);
				}
			}
			// Runs when the fade timeline finishes, then starts the 1.2 s door timeline, whose own
			// callback shows the arrow.
			t.end().end().setCallback(new TweenCallback(){

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					
					// apri la porta
					Timeline.createSequence().beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback(){

						@Override
						public void onEvent(int type, BaseTween<?> source) {
							// mostra freccia
							apriPorta();
						}
						
					})
					.start(manager);
				}
				
			}).start(manager);
		}
	}
	
	private void apriPorta(){
		stage.addActor(freccia);
		// The arrow starts fully transparent and is then tweened over 2 seconds.
		freccia.setColor(1,1,1,0);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback(){

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				
			}
			
		}).start(manager);
		
		// The listener removes itself on the first tap so the door close and level change cannot
		// be triggered twice.
		freccia.addListener(new ClickListener(){
            public void clicked(InputEvent event,float x,float y){
            	Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
            	freccia.removeListener(this);
            	
            	SuoniSingleton.getInstance().playPassi();
            	ScreenManager.getInstance().nextLevel(Scene37b.this, NUM_SCENA+1);
            }
        });
		
		// animazione
		Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
		.end()
		.repeat(-1, 0)
		.start(manager);
	}

	private int decodificaMovimento(){
    	float accX=Common.getAccelerometerX();
    	float accY=Common.getAccelerometerY();
    	
    	// The checks run in order and the first match wins; each compares one axis against about
    	// 10 or -10 and the other against 0 using the same tolerance.
    	if (Common.inRange(-10, accX, tolleranza) && Common.inRange(0, accY, tolleranza)){
    		return SINISTRA;
    	}
    	if (Common.inRange(0, accX, tolleranza) && Common.inRange(10, accY, tolleranza)){
    		return CENTRO;
    	}
    	if (Common.inRange(10, accX, tolleranza) && Common.inRange(0, accY, tolleranza)){
    		return DESTRA;
    	}
    	if (Common.inRange(0, accX, tolleranza) && Common.inRange(-10, accY, tolleranza)){
    		return BASSO;
    	}
    	
    	
    	return NIENTE;
    }

	@Override
	public void dispose () {
		super.dispose();
		
		// Both door halves are regions of portaTexture, so this single disposal covers both.
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		
		Common.dispose(stage);
		Common.dispose(batch);
		for (int i=0;i<coloriTexture.length;i++){
			Common.dispose(coloriTexture[i]);
		}
		
		Common.dispose(sinistraTexture);
		Common.dispose(destraTexture);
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
