/*
 * Runs a combination-lock puzzle. The player taps four digit labels, each cycling 0–9, and after
 * every tap checkOK compares all four with numeroRotazioni. show builds the stage (background, two
 * door halves, the labels and the arrow, which is not yet shown) and passes the door regions to
 * Common.apriPortaInizale. render advances the inherited tween manager and the stage each frame,
 * so no animation moves without it. When all digits match, the digits grow and fade, the door
 * halves shrink to zero width toward their outer edges, and apriPorta shows a pulsing arrow whose
 * tap leads to the next scene.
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
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene16b extends GameScreen{
	OrthographicCamera camera;
	SpriteBatch batch;
	
	int NUM_SCENA=16;
	/**
	 * Asset folder for this scene; with NUM_SCENA 16 it resolves to data/scene16b/.
	 */
	String PRE="data/scene"+NUM_SCENA+"b/";
	
	Image background;
	Texture backgroundTexture;
	
	Texture portaTexture;
    TextureRegion[] portaTextureRegions;
	Image[] porta=new Image[2];
	
	/**
	 * Stage coordinates of the four digits, index-aligned with numero, situazione and
	 * numeroRotazioni: two top digits at y 558 and two bottom digits at y 356.
	 */
	int[] posizioneNumeroX={162,290,162,290};
	int[] posizioneNumeroY={558,558,356,356};
	Label numero[]=new Label[4];
	int[] situazione=new int[4];
	/**
	 * Target digit for each label; the puzzle is solved only when situazione equals this array
	 * element by element, that is 5, 6, 4, 8.
	 */
	int[] numeroRotazioni={5,6,4,8};
	
	Texture frecciaTexture;
	Image freccia; 
	
	public Scene16b(){
		super();
		init();
	}
	@Override
	public void init() {
		super.init();
	}
	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
         
        if(manager!=null)manager.update(delta);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Stage actions get a frame time capped at 1/30 s so a long stall cannot jump actions
        // forward, while the tween manager above receives the raw delta.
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
		// The stretch viewport maps the fixed 480×800 layout onto any screen, so every hard-coded
		// position in this class is in that space.
		stage=new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);
        batch=new SpriteBatch();
        
        SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);
        
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Anchors the background's top edge to the top of the 800-unit viewport, whatever the
		// image height.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);
		
		portaTexture= new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Cuts the door image into two equal halves side by side and keeps row 0, giving exactly
		// the two regions used by porta.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
		for (int i=0; i< porta.length; i++){
			porta[i]= new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i==0){
				porta[i].setPosition(114, 316);
				// The left half pivots on its left edge and the right half on its right edge, so
				// the later scale-X-to-0 tween pulls each half toward the outer side of the frame.
				porta[i].setOrigin(0,0);
			}else{
				// The right half sits flush against the left half's right edge at the same height.
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(),0);
			}
			stage.addActor(porta[i]);
		}
		
		for (int i=0; i<numero.length; i++){
			// Copied into a final local so each click listener updates its own digit.
			final int indice=i;
			situazione[i]=0;
			numero[i]=new Label(""+situazione[i],new Label.LabelStyle(FontManager.getInstance().getD120(),Color.BLACK));
			numero[i].setPosition(posizioneNumeroX[i], posizioneNumeroY[i]);
			numero[i].addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Wraps from 9 back to 0, so reaching 5 from 0 takes five taps and
					// overshooting needs a full cycle.
					situazione[indice]=(situazione[indice]+1)%10;
					numero[indice].setText(""+situazione[indice]);
					checkOK();
				}
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
		}
		
		frecciaTexture= new Texture(Gdx.files.internal("data/freccia.png"));
		freccia= new Image(frecciaTexture);
		// The arrow is configured here but added to the stage only in apriPorta, after the door
		// has opened.
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		
	}

	private void checkOK(){
		boolean ok=true;
		for (int i=0; i<situazione.length; i++){
			// Any single mismatch fails the check; all four digits must match at once.
			if (situazione[i]!=numeroRotazioni[i]) ok=false;
		}
		if (ok){
			SuoniSingleton.getInstance().playCampanelle();
			Timeline seq=Timeline.createSequence().beginParallel();
			for (int i=0; i<numero.length; i++){
				// tween type 3: scale, 5: alpha
				seq.push(Tween.to(numero[i], 3, 2).target(15,15).ease(Linear.INOUT));
				seq.push(Tween.to(numero[i], 5, 2).target(0).ease(Linear.INOUT));
				// Labels stop taking taps as soon as the solution is reached, so the digits cannot
				// change while the win animation runs.
				numero[i].setTouchable(Touchable.disabled);
			}
			// Chained callbacks order the win: the digit animation finishes first, then the doors
			// shrink over 1.2 s, then apriPorta runs.
			seq.end().setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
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
			}).start(manager);
		}
	}
	
	private void apriPorta() {
		stage.addActor(freccia);
		// Starts fully transparent so the alpha tween below fades it in over 2 seconds.
		freccia.setColor(1,1,1,0);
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
                // Removing the listener on the first tap stops repeated taps from requesting the
                // level change again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                // Moves on to scene NUM_SCENA+1, here 17.
                ScreenManager.getInstance().nextLevel(Scene16b.this,NUM_SCENA+1);
            }
        });
    	
    	// Pulses the arrow between 90% and full size, 0.7 s each way, repeating with no end.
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
		// Releases every texture, the stage and the batch created in show, through Common.dispose.
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
	}
}
