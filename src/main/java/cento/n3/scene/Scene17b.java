/*
 * Runs an ordering puzzle. Five letter images bob in place, and the player drags them one at a
 * time into a mouth image. Each drop within deltaIngresso of the mouth point hides the letter and
 * records its index in stato at position contatore. Once five letters are recorded, checkFinito
 * compares the order with soluzione. A wrong order sends every letter back and clears the record.
 * The right order hides the mouth, shrinks the door halves and calls apriPorta, which shows a
 * pulsing arrow that leads to the next scene. All motion runs through the inherited tween manager,
 * which render advances each frame.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene17b extends GameScreen{
	OrthographicCamera camera;
	SpriteBatch batch;
	
	int NUM_SCENA=17;
	String PRE="data/scene"+NUM_SCENA+"b/";
	
	Image background;
	Texture backgroundTexture;
	
	Texture portaTexture;
    TextureRegion[] portaTextureRegions;
	Image[] porta=new Image[2];
	
	Image[] lettera=new Image[5];
	/**
	 * Order in which letters were swallowed; -1 marks an empty slot, and contatore is the next
	 * free index.
	 */
	int[] stato=new int[5];
	/**
	 * Required swallow order by letter index: letter 4 first, then 3, 2, 0 and finally 1.
	 */
	int[] soluzione={4,3,2,0,1};
	/**
	 * Half-width of the drop zone around (centroX, centroY), in stage units, checked separately on
	 * each axis.
	 */
	int deltaIngresso=70;
	int centroX=189;
	int centroY=447;
	/**
	 * Resting positions of the letters, indexed by letter; letters fly back here after a rejected
	 * drop or a wrong full order.
	 */
	float xLettera[]={28,84,146,162,220,264,312,367};
	float yLettera[]={243,219,201,259,223,190,240,200};
	TextureRegion[] letteraTextureRegions;
	Texture letteraTexture;
	int contatore=0;
	
	Image bocca;
	Texture boccaTexture;
	
	Texture frecciaTexture;
	Image freccia; 
	
	public Scene17b(){
		super();
		init();
	}
	@Override
	public void init() {
		super.init();
		// Resets the swallow counter so the puzzle starts with no letters recorded.
		contatore=0;
	}
	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
         
        if(manager!=null)manager.update(delta);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
    	stage.draw();
    	batch.end();
    	
    	if (Gdx.input.isKeyPressed(Keys.BACK)){
            ScreenManager.getInstance().nextLevel(this,-1);
       }
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera=new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		stage=new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);
        batch=new SpriteBatch();
        
        SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);
        
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture= new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0; i< porta.length; i++){
			porta[i]= new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0){
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0,0);
			}else{
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}
		
		boccaTexture= new Texture(Gdx.files.internal(PRE+"bocca.png"));
		bocca= new Image(boccaTexture);
		bocca.setPosition(112, 356);
		Common.centraOrigine(bocca);
		stage.addActor(bocca);
		
		letteraTexture=new Texture(Gdx.files.internal(PRE+"pesci.png"));
		// Splits the letter image into five equal columns from row 0, one region per letter index.
		letteraTextureRegions = TextureRegion.split(letteraTexture, letteraTexture.getWidth()/5, letteraTexture.getHeight())[0];
		for (int i=0; i<lettera.length; i++){
			final int indice=i;
			stato[i]=-1;
			lettera[i]=new Image(new TextureRegionDrawable(letteraTextureRegions[i])){ 
				{
					addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Accepting only the first pointer means a second finger cannot start
							// a drag or get the later touchUp.
							return pointer==0;
						}
						@Override
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							if (pointer!=0)return;
					    	// Uses the image centre, computed from the release point, as the drop
					    	// position, which matches where touchDragged placed the image.
					    	float newX=event.getStageX()-getWidth()/2;
							float newY=event.getStageY()-getHeight()/2;
							if (checkRange(newX,newY)){
								SuoniSingleton.getInstance().playIngoia();
								// tween type 3: scale
								Timeline.createSequence().beginSequence()
								.push(Tween.to(bocca, 3, 0.2f).target(0.95f,0.95f).ease(Linear.INOUT))
							    .push(Tween.to(bocca, 3, 0.2f).target(1,1).ease(Linear.INOUT))
							    .end()
							    .repeat(1, 0)
							    .start(manager);
								lettera[indice].setVisible(false);
								// Records which letter was swallowed in the next slot; for
								// example, dropping letter 4 first sets stato[0] to 4 and
								// contatore to 1.
								stato[contatore]=indice;
								contatore++;
								// The order is judged only after all five letters are swallowed,
								// never partway through.
								if (contatore==soluzione.length){
									checkFinito();
								}
							}else{
								SuoniSingleton.getInstance().playErrore();
								// tween type 1: position x,y
								Timeline.createSequence().beginSequence()
								.push(Tween.to(lettera[indice], 1,1).target(xLettera[indice],yLettera[indice]).ease(Linear.INOUT))
								.end()
								.start(manager);
							}
						}
						
						@Override
						public void touchDragged(InputEvent event, float x, float y,
								int pointer) {
							if (pointer!=0)return;
							float newX=event.getStageX()-getWidth()/2;
							float newY=event.getStageY()-getHeight()/2;
							// Keeps the letter centred under the finger while it is dragged.
							setPosition(newX,newY);
						}
					});
				}
			};
			Timeline.createSequence().beginSequence()
				.push(Tween.to(lettera[i], 3, (float)(i*0.2)+0.7f).target(0.8f,1).ease(Linear.INOUT))
				.push(Tween.to(lettera[i], 3, (float)(i*0.2)+0.7f).target(1,1).ease(Linear.INOUT))
				.end()
				.repeat(Tween.INFINITY, 0)
				.start(manager);
			lettera[i].setPosition(xLettera[i],yLettera[i]);
			Common.centraOrigine(lettera[i]);
			stage.addActor(lettera[i]);
		}
		
		frecciaTexture= new Texture(Gdx.files.internal("data/freccia.png"));
		freccia= new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	private boolean checkRange(float x, float y){
		// Passes the mouth centre, the drop point and the tolerance of 70 to Common.inRange, once
		// per axis; both axes must pass.
		return Common.inRange(centroX, x, deltaIngresso) && Common.inRange(centroY, y, deltaIngresso);
	}
	
	private void checkFinito(){
		boolean ok=true;
		for (int i=0; i<stato.length; i++){
			// One out-of-place index is enough to reject the whole sequence.
			if (stato[i]!=soluzione[i]){
				ok=false;
			}
		}
		if (!ok){
			SuoniSingleton.getInstance().playErrore();
			for (int i=0; i<lettera.length; i++){
				// On a wrong order every letter is shown again and slides home, and stato and
				// contatore are cleared so the player starts over.
				lettera[i].setVisible(true);
				Timeline.createSequence().beginSequence()
					.push(Tween.to(lettera[i], 1,1).target(xLettera[i],yLettera[i]).ease(Linear.INOUT))
					.end()
					.start(manager);
				stato[i]=-1;
			}
			contatore=0;
		}else{
			// The mouth is hidden before the doors open.
			bocca.setVisible(false);
			SuoniSingleton.getInstance().playAperturaporta();
			// Both door halves shrink to zero width over 1.2 s in parallel; apriPorta runs only
			// once they finish.
			Timeline.createSequence().beginParallel()
			   .push(Tween.to(porta[0], 3, 1.2f).target(0,1).ease(Linear.INOUT))
			   .push(Tween.to(porta[1], 3, 1.2f).target(0,1).ease(Linear.INOUT))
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
	
	private void apriPorta() {
		stage.addActor(freccia);
		freccia.setColor(1,1,1,0);
		// tween type 5: alpha
		Timeline.createSequence().beginSequence()
        .push(Tween.to(freccia, 5, 2).target(1).ease(Linear.INOUT))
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
                // Removed after the first tap so repeated taps do not request the level change
                // again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                // Leaves for scene NUM_SCENA+1, here 18.
                ScreenManager.getInstance().nextLevel(Scene17b.this,NUM_SCENA+1);
            }
        });
    	
    	// Pulses the arrow between 90% and full size, 0.7 s per step, repeating with no end.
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
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		// Also releases the letter and mouth textures, which only this scene loads.
		Common.dispose(letteraTexture);
		Common.dispose(boccaTexture);
	}
}
